/*
 * Builds a reminder day screen: a header row with back and forward image buttons around a centered
 * title, above a black area that holds a ListView. The list's ReminderSubAdapter is given today's
 * date, formatted as day-month-year. The constructor loads the "ReminderTitle" and
 * "ReminderNavigate" styles from the shared AppConfig stylesheet, and createLayout uses them to
 * size and style the header controls. After createLayout, the public fields expose the buttons,
 * title and list.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.state.AppConfig;
import app.style.CssAttributes;
import app.ui.AppUtils;
import app.lookup.ResourceLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Day view for reminders, built through a Context constructor; it only uses createLayout, and the
 * methods left from its activity form are empty or return null or 0.
 */
public class Today
{
  AppUtils screenUtils;
  Context context;
  AppConfig appConfig;
  /**
   * Only titleParams, nextButtonParams and listParams are passed to addView in createLayout.
   */
  RelativeLayout.LayoutParams listParams;
  RelativeLayout.LayoutParams titleParams;
  RelativeLayout.LayoutParams nextButtonParams;
  RelativeLayout.LayoutParams endParams;
  RelativeLayout.LayoutParams centerTopParams;
  RelativeLayout.LayoutParams rightEdgeParams;
  /**
   * Filled in the constructor; createLayout dereferences both, so the stylesheet must return
   * non-null styles for those names.
   */
  CssAttributes titleAttrs;
  CssAttributes navigateAttrs;
  /**
   * The public views are null until createLayout runs, and each later call replaces them with new
   * instances.
   */
  public Button backButton;
  public TextView titleView;
  public Button forwardButton;
  private Calendar calendar;
  /**
   * Pattern gives a two-digit day, two-digit month and four-digit year joined by hyphens; the
   * adapter receives this string as the selected day.
   */
  private SimpleDateFormat dateFormat;
  ReminderSubAdapter adapter;
  public ListView dayList;

  /**
   * The context passed here is not stored; createLayout takes its own context.
   */
  public Today(Context context)
  {
    this.calendar = Calendar.getInstance();
    this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    this.appConfig = AppConfig.getInstance();
    // Reads the singleton's styleSheet, so it must already be loaded when a Today is constructed.
    this.titleAttrs = this.appConfig.styleSheet.getStyle("ReminderTitle");

    this.navigateAttrs = this.appConfig.styleSheet.getStyle("ReminderNavigate");

    new Reminder();
  }

  public void setCaptchaType(CaptchaType ct)
  {
  }

  public void setEntries(ArrayList alist)
  {
  }

  public void setLabel(String string)
  {
  }

  public void setSelectedEntries(ArrayList list)
  {
  }

  public void setKeyValue(String key, String value)
  {
  }

  public void setFlagMap(HashMap<String, ArrayList<Boolean>> map)
  {
  }

  public void setTable(Hashtable table)
  {
  }

  public void setCount(int count)
  {
  }

  public void setItemMap(HashMap hashMap)
  {
  }

  public void setNamedList(String key, ArrayList<String> list)
  {
  }

  public void setSections(ArrayList sections)
  {
  }

  public void setHeaders(Hashtable headers)
  {
  }

  public void setBtType(BTType btType)
  {
  }

  public void setPasswordStrength(PasswordStrengthType passwordStrength)
  {
  }

  public void setRows(ArrayList rows)
  {
  }

  public void setSuggestions(ArrayList list)
  {
  }

  public ArrayList getRecords2()
  {
    return null;
  }

  public String getLabel()
  {
    return null;
  }

  public ArrayList getEntries()
  {
    return null;
  }

  public BTType getBtType()
  {
    return null;
  }

  public CaptchaType getCaptchaType()
  {
    return null;
  }

  public HashMap<String, ArrayList<Boolean>> getFlagMap()
  {
    return null;
  }

  public int getCount()
  {
    return 0;
  }

  public HashMap getIndexMap()
  {
    return null;
  }

  public Hashtable getTable()
  {
    return null;
  }

  public HashMap getDetailMap()
  {
    return null;
  }

  public ArrayList getItems()
  {
    return null;
  }

  public HashMap getOptionMap()
  {
    return null;
  }

  public View getMainView()
  {
    return null;
  }

  public Hashtable getProperties()
  {
    return null;
  }

  public PasswordStrengthType getPasswordStrength()
  {
    return null;
  }

  public Dialog getDialog()
  {
    return null;
  }

  public Hashtable getParams()
  {
    return null;
  }

  public HashMap getAttributeMap()
  {
    return null;
  }

  public HashMap getCounters()
  {
    return null;
  }

  public HashMap getErrors()
  {
    return null;
  }

  public void setAttribute(String s, Object object)
  {
  }

  public String getMessage()
  {
    return null;
  }

  public ArrayList getSuggestions()
  {
    return null;
  }

  public ArrayList getHistory()
  {
    return null;
  }

  public HashMap getSettings()
  {
    return null;
  }

  public void setIndex(int index)
  {
  }

  public void setMap(HashMap map)
  {
  }

  public void setHeading(String text)
  {
  }

  public HashMap getLabels()
  {
    return null;
  }

  public HashMap getConfig()
  {
    return null;
  }

  public int getIndex()
  {
    return 0;
  }

  public HashMap getTags()
  {
    return null;
  }

  public void setTextView(FCTextView textView)
  {
  }

  public void setGroupedList(String key, ArrayList<String> list)
  {
  }

  public ArrayList getValues()
  {
    return null;
  }

  public ArrayList getRecords()
  {
    return null;
  }

  public ArrayList getSelectedEntries()
  {
    return null;
  }

  public Hashtable getHeaders()
  {
    return null;
  }

  public FCTextView getTextView()
  {
    return null;
  }

  public ArrayList getRows()
  {
    return null;
  }

  public void setMessage(String message)
  {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
  }

  public void setCounters(HashMap map)
  {
  }

  public void setSettings(HashMap map)
  {
  }

  public void setTags(HashMap map)
  {
  }

  /**
   * Builds a new view tree on each call and overwrites the view and adapter fields; the context
   * must be a BaseActivity, or the cast for the adapter throws ClassCastException.
   */
  public RelativeLayout createLayout(Context context)
  {
    this.screenUtils = new AppUtils();
    this.context = context;
    this.adapter = new ReminderSubAdapter(context, (BaseActivity) context);
    this.dayList = new ListView(context);
    new ArrayList();

    RelativeLayout parent = new RelativeLayout(context);
    RelativeLayout header = new RelativeLayout(context);

    RelativeLayout middle = new RelativeLayout(context);

    parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    parent.setBackgroundColor(Color.BLACK);
    // The fixed ids matter: listParams places the list area below the header by the header's id.
    parent.setId(1013);

    // The constructor takes width first, so the header width comes from percentOfHeight(99) and
    // its height from percentOfWidth(5).
    RelativeLayout.LayoutParams midlayoutParams = new RelativeLayout.LayoutParams(
      this.screenUtils.percentOfHeight(99),
      this.screenUtils.percentOfWidth(5));
    midlayoutParams.topMargin = this.screenUtils.percentOfHeight(2);
    header.setLayoutParams(midlayoutParams);

    // Color.parseColor throws IllegalArgumentException when the parameter string is not a
    // recognised color, so this setting must hold a valid color value.
    header.setBackgroundColor(
      Color.parseColor(AppUtils.getParam("PARAM.HEADER.DATE.BG", 
      context)));
    header.setId(1014);

    // These params are replaced when middle is added to parent with listParams.
    middle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
      this.screenUtils.percentOfWidth(80)));

    middle.setBackgroundColor(Color.BLACK);
    middle.setId(1015);

    ResourceLoader rl = new ResourceLoader(context);

    // Both navigation buttons use the same size strings through the navigate style's parsers; only
    // the back button is vertically centered, since nextButtonParams add just the right-edge rule.
    RelativeLayout.LayoutParams leftEdgeParams = new RelativeLayout.LayoutParams(
      this.navigateAttrs.parseWidth("0.0625"), 
      this.navigateAttrs.parseDimension("0.040"));

    leftEdgeParams.addRule(RelativeLayout.CENTER_VERTICAL);

    this.backButton = new FCButton(context, this.navigateAttrs);
    this.backButton.setId(1);
    this.backButton.setClickable(true);

    // The arrow bitmaps are loaded by resource name through ResourceLoader and wrapped as the
    // button backgrounds.
    this.backButton.setBackgroundDrawable(new BitmapDrawable(
      rl.loadBitmap("arrow_left", context)));

    this.backButton.setLayoutParams(leftEdgeParams);

    this.titleView = new FCTextView(context, this.titleAttrs);
    this.titleView.setId(2);
    this.titleView.setClickable(false);
    // The title starts with the literal text "TITLE"; createLayout never sets it from the date.
    this.titleView.setText("TITLE");

    this.forwardButton = new FCButton(context, this.navigateAttrs);
    this.forwardButton.setId(3);
    this.forwardButton.setClickable(true);

    this.forwardButton.setBackgroundDrawable(new BitmapDrawable(
      rl.loadBitmap("arrow_right", context)));

    // The forward button is given the same params object as the back button, but it is re-added
    // later with nextButtonParams, which replace these.
    this.forwardButton.setLayoutParams(leftEdgeParams);

    this.listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
      ViewGroup.LayoutParams.WRAP_CONTENT);

    // The list area sits under the header; this relies on the header id having been set above.
    this.listParams.addRule(RelativeLayout.BELOW, header.getId());

    this.centerTopParams = new RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, 
      ViewGroup.LayoutParams.WRAP_CONTENT);

    this.centerTopParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

    this.endParams = new RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, 
      ViewGroup.LayoutParams.WRAP_CONTENT);

    this.endParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

    this.titleParams = new RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, 
      ViewGroup.LayoutParams.WRAP_CONTENT);

    this.titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

    this.nextButtonParams = new RelativeLayout.LayoutParams(
      this.navigateAttrs.parseWidth("0.0625"), 
      this.navigateAttrs.parseDimension("0.040"));

    this.nextButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

    this.rightEdgeParams = new RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, 
      ViewGroup.LayoutParams.WRAP_CONTENT);

    this.rightEdgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

    // The list is added to middle without params, so these stay in force: width from
    // percentOfHeight(99), full parent height, and a top margin.
    RelativeLayout.LayoutParams midlayoutParams2 = new RelativeLayout.LayoutParams(
      this.screenUtils.percentOfHeight(99), 
      ViewGroup.LayoutParams.MATCH_PARENT);

    midlayoutParams2.topMargin = this.screenUtils.percentOfHeight(2);
    this.dayList.setLayoutParams(midlayoutParams2);

    this.dayList.setBackgroundColor(
      Color.parseColor(
      AppUtils.getParam("PARAM.DAYLIST", context)));

    this.dayList.setId(55);

    // A zero cache color hint stops the ListView from drawing an opaque cache color while
    // scrolling, so its background color shows through.
    this.dayList.setCacheColorHint(0);

    this.screenUtils.getRequestDate();

    // Read again here so the selected day reflects when createLayout runs, not when the object was
    // built.
    this.calendar = Calendar.getInstance();

    String todayString = this.dateFormat.format(this.calendar.getTime());
    // The selected day is set before the adapter is attached to the list.
    this.adapter.setSelectedDay(todayString);
    this.dayList.setAdapter(this.adapter);

    // The back button keeps its own leftEdgeParams, the title is centered by titleParams, and the
    // forward button is pinned to the right edge.
    header.addView(this.backButton);
    header.addView(this.titleView, this.titleParams);
    header.addView(this.forwardButton, this.nextButtonParams);

    // The header keeps midlayoutParams, and middle is placed under it by listParams.
    parent.addView(header);
    parent.addView(middle, this.listParams);

    middle.addView(this.dayList);

    return parent;
  }
}
