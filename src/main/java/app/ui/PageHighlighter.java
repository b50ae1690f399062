/*
 * Drives a multi-page form on a BaseActivity. addPageValue records which entries belong to each
 * page. advanceStep checks that the page's entries also named in the activity's sections list have
 * values, then highlights the next step indicator, moves the progress bar and enables the next
 * page's views. Page lists live in the activity's option map and step completion in the BTType
 * status map, so both methods work on the activity's state.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.lookup.ResourceLoader;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class PageHighlighter {

    private BaseActivity activity;
    private Context      context;

    public PageHighlighter(BaseActivity screen, Context ctx) {
        activity = screen;
        context = ctx;
    }

    /**
     * Appends the entry to the page's list, creating the list on the first entry, and stores the
     * whole map back through setErrors.
     */
    public void addPageValue(int pageNo, String bt) {

        HashMap<Integer, ArrayList<String>> optionMap = activity.getOptionMap();

        ArrayList<String> pageValue = optionMap.get(pageNo);

        if (pageValue == null) {

            pageValue = new ArrayList<String>();
        }

        pageValue.add(bt);
        optionMap.put(pageNo, pageValue);
        activity.setErrors(optionMap);

    }

    public void advanceStep(int pageNo, String buttonTag) {
        activity.getOptionMap();
        ArrayList<String> pageValue = activity.getOptionMap().get(pageNo);
        ArrayList<String> errors = activity.getSections();
        ArrayList<String> errorValue = new ArrayList<String>();
        // Keeps only the page entries that also appear in the sections list; the break stops a
        // repeated section name from adding an entry twice.
        for (String strVal : pageValue) {

            for (String errorStrVal : errors) {

                if (strVal.equals(errorStrVal)) {

                    errorValue.add(strVal);
                    break;
                }

            }

        }

        Hashtable<String, String> properties = activity.getProperties();

        boolean noErrors = false;

        // The page passes when it has no such entries or when each one has a non-blank value in
        // the properties table; a single blank value blocks the step.
        if (errorValue.isEmpty()) {

            noErrors = true;

        } else {
            noErrors = true;
            for (String error : errorValue) {

                if (AppUtils.isBlank(properties.get(error))) {

                    noErrors = false;
                    break;

                }

            }

        }

        if (noErrors) {

            BTType button = activity.getBtType();
            ArrayList<Object> listOfObjects = button.getListOfObjects();

            HashMap<Integer, Boolean> statusMap = button.getStatusMap();

            int currentHighlight = 0;
            int total = button.getTotalSteps();
            // Highlights the indicator at index pageNo only if step pageNo + 1 is not yet marked
            // done and lies below the total step count.
            if (!listOfObjects.isEmpty() && !statusMap.get(pageNo + 1)
                    && (pageNo + 1) < button.getTotalSteps()) {

                FCTextView view = (FCTextView) listOfObjects.get(pageNo);

                ResourceLoader loader = new ResourceLoader(context);
                Bitmap bit = loader.loadBitmap("highlighted", context);
                BitmapDrawable drawable = new BitmapDrawable(bit);

                view.setBackgroundDrawable(drawable);
                view.setText((pageNo + 1) + "");
                view.setGravity(Gravity.CENTER);

                // Example: a leftMargin of 300 and a background 84 pixels wide give (300 + 84) *
                // 100 / 1280 = 30 percent.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

                // Removing and re-adding the same view keeps it at the same index.
                listOfObjects.remove(pageNo);
                listOfObjects.add(pageNo, view);

                // progress up to the right edge of the highlighted step, in percent of 1280
                currentHighlight = (params.leftMargin + view.getBackground().getIntrinsicWidth()) * 100 / 1280;
                total = button.getTotalSteps();

            }

            ProgressBar seekBar = button.getSeekBar();

            if (!statusMap.get(pageNo + 1)
                    && (pageNo + 1) < button.getTotalSteps()) {

                // The first page sets the bar from that pixel position, or to 0 if no indicator
                // was highlighted; later pages add an even share, for example 100 / 6 = 16 with
                // six steps.
                if (pageNo == 0) {

                    seekBar.setProgress(currentHighlight);

                } else {

                    // total is the step count, which is above zero here since pageNo + 1 is
                    // below it.
                    seekBar.setProgress(seekBar.getProgress() + 100 / total);

                }

                // Marking the step done makes a repeated call for the same page skip the highlight
                // and the progress change.
                activity.setCount(activity.getCount() + 1);
                statusMap.put(pageNo + 1, true);

            }

            // Re-enables the views tied to the next page's entries, and skips a page with no
            // list.
            ArrayList<String> nextPageValues = activity.getOptionMap().get(pageNo + 1);
            for (String nextPageVal : nextPageValues != null ? nextPageValues : new ArrayList<String>()) {

                // Each key returned for this entry is used as a view tag, and the MleapDataType
                // stored in each found view's tag map is enabled.
                ArrayList<String> errorVals = AppUtils.getKeysByValue(
                        nextPageVal, activity);

                if (!errorVals.isEmpty()) {

                    for (String errKey : errorVals) {

                        View view = AppUtils.findViewByTag(errKey, activity);

                        if (view != null) {

                            HashMap mp = (HashMap) view.getTag();

                            MleapDataTypeAbstract mleap = (MleapDataTypeAbstract) mp
                                    .get("MleapDataType");

                            mleap.enableView();

                        }
                    }
                }
            }

        }

    }

}
