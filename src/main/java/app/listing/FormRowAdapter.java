/*
 * Turns each row map into a horizontal row view of field controls, laid out in lines of a fixed
 * column count, with an optional photo beside the first line. The constructor reads column keys,
 * column count, width budget, photo settings and styles from the values map. The first getView
 * call builds one prototype control per node. Each newly built row then creates fresh control
 * instances from the prototypes' classes, binds them to the row map and groups them into lines,
 * showing only the first line. A recycled row is rebound by finding its fields and photo through
 * ids derived from key positions, then tagged and possibly highlighted.
 */
package app.listing;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.image.ImageFetcher;
import logging.Logger;
import app.lookup.ResourceLoader;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCListLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * This class is responsible of rendering view components in a listing.
 *
 */
public class FormRowAdapter extends BaseAdapter {

    /**
     * Each element is a HashMap for one row; getView reads field values from it with upper-cased
     * keys, and reads its Value, PHOTO and FBUSERIMAGE entries.
     */
    private ArrayList rows = new ArrayList();
    private Context context;
    public ImageFetcher imageFetcher;
    private BaseActivity activity;
    private ViewGroup parentView;
    /**
     * Settings read once in the constructor: n, seq, v, og, nc, g and dW, plus hp, and pH, pW and
     * pO when a photo is shown.
     */
    private Map values = new HashMap();
    private StyleSheet layoutSpecs;
    private ArrayList nodes;
    private int[] dimensions;
    /**
     * Column keys from seq; position i pairs a key with entry i of nodes and controls, and with
     * the view ids i + 15555 and i + 14444.
     */
    private String[] keys;
    /**
     * Keys from v whose row values are joined with ~ into the row tag when useFacebookImage is
     * set.
     */
    private String[] valueKeys;
    private CssAttributes rowSpec;
    private CssAttributes groupSpec;
    /**
     * Fields per visual line; for example, 3 means every third field closes a line and the next
     * field starts a new one.
     */
    private int columnCount;
    /**
     * Pixel budget for one line; once the summed field widths exceed it, that line stacks its
     * fields vertically.
     */
    private int maxRowWidth;
    /**
     * Fixed from rows.size() in the constructor, so the reported count does not follow later
     * changes to the rows list.
     */
    private int count;
    private boolean useFacebookImage;
    /**
     * Prototype controls, one per node, built on the first getView call and reused for every later
     * row.
     */
    private ArrayList controls = new ArrayList();
    private boolean hasImage = false;
    private int imageHeight = 0;
    private int imageWidth = 0;
    private String photoAlign = null;
    private String keyName;
    /**
     * provider object for drawables used in the list display
     */
    private ResourceLoader stubProvider = null;


    /**
     * Constructor for the FormRowAdapter class.
     * 
     * @param ctx  Application context.
     * @param useFacebookImage Whether row images are fetched from the FBUSERIMAGE value.
     * @param rows The list for binding with the adapter.
     * @param nodes  Array list for the nodes in the data structure.
     * @param values  Map of attribute values for the listing.
     * @param layoutSpecs   Instance of style sheet.
     * @param activity  Instance of the current activity.
     * @param parentView  View object for the container of this view.
     * @param dimensions  Integer array of dimensions passed to the created controls.
     */
    public FormRowAdapter(Context ctx, boolean useFacebookImage, ArrayList rows, ArrayList nodes,
                          Map values, StyleSheet layoutSpecs,
                          BaseActivity activity, ViewGroup parentView, int[] dimensions) {
        this.context = ctx;
        this.useFacebookImage = useFacebookImage;
        this.rows = rows;
        this.values = values;
        this.layoutSpecs = layoutSpecs;
        this.activity = activity;
        this.parentView = parentView;
        this.dimensions = dimensions;
        this.imageFetcher = new ImageFetcher(activity.getApplicationContext());
        this.nodes = nodes;
        // Config key whose value marks the selected row: a row whose Value equals it gets the
        // highlighted background.
        keyName = (String) this.values.get("n");
        keys = this.values.get("seq").toString().split("~");
        valueKeys = this.values.get("v").toString().split("~");
        rowSpec = this.layoutSpecs.getCssAttributes((String) this.values.get("og"));
        // nc must be a decimal integer string; otherwise parseInt throws and construction fails.
        columnCount = Integer.parseInt((String) this.values.get("nc"));
        groupSpec = this.layoutSpecs.getCssAttributes((String) this.values.get("g"));
        maxRowWidth = groupSpec.parseWidth((String) this.values.get("dW"));
        // An image column is shown when hp is "Y" or when the row image comes from FBUSERIMAGE;
        // either way pH, pW and pO must then be present.
        if ("Y".equals(this.values.get("hp")))
            hasImage = true;
        if (this.useFacebookImage)
            hasImage = true;
        // photoAlign stays null when no photo is shown; getView reads it only when hasImage is
        // true.
        if (hasImage) {
            imageHeight = groupSpec.parseHeight((String) this.values.get("pH"));
            imageWidth = groupSpec.parseWidth((String) this.values.get("pW"));
            photoAlign = this.values.get("pO").toString();
        }
        count = this.rows.size();
        stubProvider = new ResourceLoader(ctx);
    }

    public int getCount() {
        return count;
    }

    /**
     * Get the item at the index specified.
     *
     * @param index Index of the item to return.
     * @return Object  The list item.
     */
    public Object getItem(int index) {
        return rows.get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * This is method called by the container for initializing and setting values to each item.
     *
     * @param position    Position of the item
     * @param convertView View object for this item.
     * @param parent      Parent layout view for this view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout rowLayout = null;
        LinearLayout lConvertView = (LinearLayout) convertView;
        HashMap row = (HashMap) rows.get(position);
        // Built once: for each node a data type is created from the node name, and the result of
        // its createObject call is kept as the prototype.
        if (controls.isEmpty()) {
            for (int index = 0; index < nodes.size(); index++) {
                Node node = (Node) nodes.get(index);
                MleapDataTypeAbstract mleapDataType = AppUtils.createDataType(node.getNodeName(), context);
                mleapDataType = (MleapDataTypeAbstract) mleapDataType.createObject(parentView, node, dimensions, layoutSpecs, activity);
                controls.add(mleapDataType);
            }
        }


        View rowContainer = null;
        ArrayList viewControls = new ArrayList();
        int no_of_pixel = 0;
        // A fresh ImageView is made on each call; on the recycled path it is replaced by the one
        // found inside convertView.
        ImageView photoView = new ImageView(context);
        // There is no view to recycle, so the whole row is built here; otherwise convertView is
        // rebound below.
        if (lConvertView == null) {
            lConvertView = new FCLinearLayout(context, rowSpec);
            FCListLayoutParams layout_params = new FCListLayoutParams(
                    FCListLayoutParams.matchParent, FCListLayoutParams.wrapContent);
            lConvertView.setId(3333);
            lConvertView.setLayoutParams(layout_params);
            lConvertView.setOrientation(LinearLayout.HORIZONTAL);
            lConvertView.setPadding(10, 15, 0, 15);
            int nodeIndex = 0;
            rowLayout = null;
            int columnIndex = 0;
            int rowNumber = 1;
            // Photo source, in order: the FBUSERIMAGE URL through imageFetcher, else the PHOTO
            // Uri, else the stub bitmap.
            if (hasImage) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageWidth, imageHeight);
                photoView.setLayoutParams(params);
                if (useFacebookImage) {
                    imageFetcher.fetch(((HashMap) getItem(position)).get("FBUSERIMAGE").toString(), photoView);
                } else {
                    if (((HashMap) getItem(position)).get("PHOTO") != null) {
                        photoView.setImageURI(((Uri) ((HashMap) getItem(position)).get("PHOTO")));
                    } else {
                        if (((position + 1) % 2) == 0)
                            photoView.setImageDrawable(new BitmapDrawable(stubProvider.loadBitmap("stub", context)));
                        else
                            photoView.setImageDrawable(new BitmapDrawable(stubProvider.loadBitmap("stub", context)));
                    }
                }
            }

            // View ids derive from key positions so that recycled rows can look them up again.
            photoView.setId((keys.length - 1) + 66666);
            MleapDataTypeAbstract mleapDataType = null;
            // Walks keys rather than nodes, so nodes and controls need at least keys.length
            // entries.
            for (; nodeIndex < keys.length; nodeIndex++) {
                row.get(keys[nodeIndex].toUpperCase());
                MleapDataTypeAbstract protoMleapDataType = (MleapDataTypeAbstract) controls.get(nodeIndex);
                try {
                    // A new instance per row keeps each row's views separate from the prototype's;
                    // the prototype class needs an accessible no-argument constructor.
                    mleapDataType = protoMleapDataType.getClass().newInstance();
                } catch (Exception e) {
                    Logger.error(Log.getStackTraceString(e));
                }
                mleapDataType.createObject(parentView,
                        (Node) nodes.get(nodeIndex), dimensions, layoutSpecs, activity);
                View fieldControl = mleapDataType.getView();
                // Fixed id so the recycled path can find this field again; for example, key 2 gets
                // 15557.
                fieldControl.setId(nodeIndex + 15555);
                mleapDataType.setValues(row, keys[nodeIndex].toUpperCase());
                if (columnIndex < (columnCount - 1)) {
                    if (columnIndex == 0) {
                        rowLayout = new LinearLayout(context);
                        rowLayout.setId(nodeIndex + 14444);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        if (AppUtils.isRightToLeft(context))
                            rowLayout.setGravity(Gravity.RIGHT);
                        // The width sum restarts for each new line.
                        no_of_pixel = 0;
                    }
                    rowLayout.addView(fieldControl);
                    viewControls.add(fieldControl);
                    no_of_pixel += mleapDataType.width;
                    // Example: with maxRowWidth 250, widths 120 and then 150 sum to 270, so this
                    // line switches to vertical stacking.
                    if (no_of_pixel > maxRowWidth) {
                        rowLayout.setOrientation(LinearLayout.VERTICAL);
                        rowLayout.invalidate();
                    }

                    columnIndex++;
                } else {
                    if (columnIndex == 0) {
                        rowLayout = new LinearLayout(context);
                        rowLayout.setId(nodeIndex + 14444);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        if (AppUtils.isRightToLeft(context))
                            rowLayout.setGravity(Gravity.RIGHT);
                        no_of_pixel = 0;
                    }
                    rowLayout.addView(fieldControl);
                    viewControls.add(fieldControl);
                    MleapDataTypeAbstract _mleapDataType = (MleapDataTypeAbstract) controls.get(nodeIndex);
                    // The closing field's width is taken from its prototype, not from the new
                    // instance.
                    no_of_pixel += _mleapDataType.width;
                    if (no_of_pixel > maxRowWidth) {
                        rowLayout.setOrientation(LinearLayout.VERTICAL);
                        rowLayout.invalidate();
                    }
                    if (hasImage && photoAlign.equals("L") && rowNumber == 1) {
                        lConvertView.addView(photoView);
                    }
                    lConvertView.addView(rowLayout);

                    if (hasImage && photoAlign.equals("R") && rowNumber == 1) {
                        lConvertView.addView(photoView);
                    }

                    if (rowNumber > 1)
                        rowLayout.setVisibility(View.GONE);
                    columnIndex = 0;
                    rowNumber++;
                }
            }
            lConvertView.setMinimumHeight(50);
            rowContainer = lConvertView;
            if (useFacebookImage) {
                String lbl = "";
                for (int index = 0; index < valueKeys.length; index++) {
                    if (index != valueKeys.length - 1)
                        lbl += row.get(valueKeys[index].toUpperCase()) + "~";
                    else
                        lbl += row.get(valueKeys[index].toUpperCase());
                }
                rowContainer.setTag(lbl);
            } else {
                rowContainer.setTag(row.get("Value"));
            }
        } else {
            rowContainer = convertView;
            // Resets the plain row background so that a highlight left by the row this view showed
            // before is cleared; the check below may apply the highlight again.
            AppUtils.applyBackground(context, rowContainer, rowSpec, false);
            if (hasImage) {
                // Uses the same id formula as the build path; with 4 keys, the photo is found at
                // 66669.
                photoView = (ImageView) rowContainer.findViewById((keys.length - 1) + 66666);
                if (photoView != null) {
                    // Images loaded through imageFetcher are fetched again for the row now shown.
                    if (useFacebookImage) {
                        imageFetcher.fetch(((HashMap) getItem(position)).get("FBUSERIMAGE").toString(), photoView);
                    } else {
                        if (((HashMap) getItem(position)).get("PHOTO") != null) {
                            photoView.setImageURI(((Uri) ((HashMap) getItem(position)).get("PHOTO")));
                        } else {
                            if (((position + 1) % 2) == 0)
                                photoView.setImageDrawable(new BitmapDrawable(stubProvider.loadBitmap("stub", context)));
                            else
                                photoView.setImageDrawable(new BitmapDrawable(stubProvider.loadBitmap("stub", context)));
                        }
                    }
                    photoView.invalidate();
                }
            }
            int childCount = lConvertView.getChildCount();
            // Hides every child after the first line and the photo, which matches the first-built
            // layout where only the first line is shown.
            if ((childCount > 2 && hasImage) || (childCount > 1 && !hasImage)) {
                // Without a photo, index 0 is kept; with a photo, indexes 0 and 1 are kept.
                for (int index = hasImage ? 2 : 1; index < childCount; index++) {
                    lConvertView.getChildAt(index).setVisibility(View.GONE);
                }
            }
            int colPos = 0;
            MleapDataTypeAbstract mleapControl = null;
            for (int index = 0; index < keys.length; index++) {
                MleapDataTypeAbstract protoMleapDataType = (MleapDataTypeAbstract) controls.get(index);
                int controlId = index + 15555;
                View fieldControl = rowContainer.findViewById(controlId);
                // The bound data type is read from the field view's tag, which must be a HashMap
                // holding it under MleapDataType; a lookup failure is logged.
                try {
                    HashMap tagInfo = (HashMap) fieldControl.getTag();
                    mleapControl = (MleapDataTypeAbstract) tagInfo.get("MleapDataType");
                } catch (Exception e) {
                    Logger.error(Log.getStackTraceString(e));
                }
                mleapControl.setValues(row, keys[index].toUpperCase());
                // colPos cycles from 0 to columnCount - 1 as columnIndex does when building, for
                // example 0, 1, 2, 0 for columnCount 3.
                if (colPos < (columnCount - 1)) {
                    colPos = colPos + 1;
                } else {
                    colPos += 1;
                    if (colPos == columnCount) {
                        colPos = 0;
                    }
                }
            }
        }

        // Highlight: when the config holds a non-blank value for keyName that equals this row's
        // Value, the groupSpec background is applied with the flag true.
        if (!AppUtils.isBlank(activity.getConfig().get(keyName))) {
            if (activity.getConfig().get(keyName).equals((String) row.get("Value"))) {
                AppUtils.applyBackground(context, rowContainer, groupSpec, true);
            }
        }

        // Tags the row. With useFacebookImage, the tag is the valueKeys values joined by ~: keys
        // id and name with ID 7 and NAME Ann give 7~Ann, and a missing entry appears as null.
        // Otherwise the tag is the row's Value entry.
        if (useFacebookImage) {
            String lbl = "";
            for (int index = 0; index < valueKeys.length; index++) {
                if (index != valueKeys.length - 1)
                    lbl += row.get(valueKeys[index].toUpperCase()) + "~";
                else
                    lbl += row.get(valueKeys[index].toUpperCase());
            }
            rowContainer.setTag(lbl);
        } else {
            rowContainer.setTag(row.get("Value"));
        }
        rowContainer.invalidate();
        return rowContainer;
    }
}
