/*
 * Turns a table element of the XML layout into an Android container and renders the element's
 * child nodes into it. createObject reads the node's attributes (style class, scroll flag, height
 * ratio, ATM flag, ids and type code) and resolves the style. getView then builds a view flipper
 * for type HS, a vertical FCLinearLayout for type W or an FCRelativeLayout otherwise, and can nest
 * a ScrollView inside it. It records child names in the activity's lists and hands the children to
 * RenderHandler. Types M and P are parked in activity tables, and H is added hidden. With the ATM
 * flag set, the first location update starts a background request whose handler appends nearest
 * ATM and branch labels.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.helpers.BranchLocator;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

import app.restore.RenderHandler;

import app.ui.AppUtils;
import app.ui.HttpClient;
import app.ui.LocationCallback;

import app.ui.listeners.ActivityInitializer;

/**
 * Builds a table container from an XML node: a view flipper, a vertical linear layout or a
 * relative layout, optionally wrapped in a scroll view, whose children are built through
 * RenderHandler. When flagged for ATM/branch lookup it also receives location updates and shows
 * the nearest ATM and branch.
 */
public class TableType extends MleapDataTypeAbstract implements LocationCallback
{
  
  /**
   * Built only for type HS.
   */
  private FCViewFlipper vf;
  
  /**
   * Container found by the pid tag in getView; a table with a pid attaches itself to it instead of
   * being returned.
   */
  private ViewGroup parentView = null;
  
  /**
   * Shared singleton configuration, read here for densityDpi and resetHiddenViews.
   */
  private AppConfig state = AppConfig.getInstance();
  
  /**
   * Value of the t attribute; it selects the container kind (HS, W) and where the finished view
   * goes (M, P, H).
   */
  private String typeCode;
  
  /**
   * Container built in getView. resetView walks its direct children and the location response adds
   * labels to it.
   */
  private ViewGroup contentView = null;
  
  private BaseActivity activity = null;
  
  private Node node = null;
  
  private StyleSheet styleSheet = null;
  
  private String parentId = null;
  
  /**
   * Set from the s attribute, and also forced on in getView for a top-level table at densityDpi
   * 120 with the height ratio "1.000000".
   */
  private boolean scrollable = false;
  
  /**
   * Only while this is true does onLocationUpdate send a request.
   */
  private boolean atmBranch = false;
  
  /**
   * Raw dH string, compared as text with "1.000000" and never parsed.
   */
  private String heightRatio = null;
  
  private Context context;
  
  /**
   * Passed unchanged to RenderHandler.
   */
  private int[] indices;
  
  private String cssClass;
  
  private String elementId;

  private ViewGroup parentGroup;
  
  /**
   * Blocks every location update after the first from sending another request; nothing clears it.
   */
  private Boolean locationRequested = false;

  /**
   * Popups table of the activity, where type P tables are stored under elementId.
   */
  private Hashtable pageViews;

  /**
   * Headers table of the activity, where type M tables are stored under elementId.
   */
  private Hashtable mapViews;
  
  public boolean isAtmBranch()
  {
    return atmBranch;
  }
  
  public void setAtmBranch(boolean atmBranch)
  {
    this.atmBranch = atmBranch;
  }
  
  public boolean isScrollable()
  {
    return scrollable;
  }
  
  public void setScrollable(boolean scrollable)
  {
    this.scrollable = scrollable;
  }
  
  public String getCss()
  {
    return cssClass;
  }
  
  public void setCss(String css)
  {
    this.cssClass = css;
  }
  
  @Override
  public TableType createObject(ViewGroup parentView, Node node, int[] indices, StyleSheet styleSheet, BaseActivity activity)
  {
    try
    {
      this.parentGroup = parentView;
      this.context = parentView.getContext();
      this.indices = indices;
      this.activity = activity;
      this.node = node;
      this.styleSheet = styleSheet;
      NamedNodeMap attributes = node.getAttributes();
      if (attributes.getNamedItem("g") != null)
      {
        setCss(attributes.getNamedItem("g").getNodeValue());
      }
      if (attributes.getNamedItem("s") != null)
      {
        // Only the exact values Y and N change scrolling; any other value keeps the current
        // setting, false by default.
        if (attributes.getNamedItem("s").getNodeValue().equals("Y"))
          setScrollable(true);
        else if (attributes.getNamedItem("s").getNodeValue().equals("N"))
        {
          setScrollable(false);
        }
      }
      if (attributes.getNamedItem("dH") != null)
      {
        heightRatio = attributes.getNamedItem("dH").getNodeValue();
      }
      if (attributes.getNamedItem("a") != null)
      {
        // Y in any case enables the ATM lookup and registers this object for location callbacks;
        // any other value disables it without unregistering.
        if (attributes.getNamedItem("a").getNodeValue().equalsIgnoreCase("Y"))
        {
          setAtmBranch(true);
          ActivityInitializer.register(this, context);
        }
        else
        {
          setAtmBranch(false);
        }
      }
      if (attributes.getNamedItem("id") != null)
      {
        elementId = attributes.getNamedItem("id").getNodeValue();
      }
      if (attributes.getNamedItem("pid") != null)
      {
        parentId = attributes.getNamedItem("pid").getNodeValue();
      }
      if (attributes.getNamedItem("t") != null){
        typeCode = attributes.getNamedItem("t").getNodeValue();
        }
      
      // These dimensions supply the gravity read in getView and the scaling used by the location
      // handler.
      dimensions = styleSheet.getStyle(cssClass);
      // A top-level table (blank pid) with dH exactly "1.000000" goes through
      // applyAttributesWithFlag with FALSE; every other table uses applyAttributes. Both receive
      // the right-to-left flag.
      if ((AppUtils.isBlank(parentId)) && ("1.000000".equals(heightRatio)))
        applyAttributesWithFlag(attributes, AppUtils.isRightToLeft(context), Boolean.FALSE);
      else
        applyAttributes(attributes, AppUtils.isRightToLeft(context));
      // Kept so that getView can store type P tables in the popups table and type M tables in the
      // headers table.
      this.pageViews = this.activity.getPopUps();
      this.mapViews = this.activity.getHeaders();
    }
    catch (Exception e) { Logger.log(Log.getStackTraceString(e));
    }
    return this;
  }
  
  @Override
  public void setValues(Node n) {}
  
  @Override
  public void disableView() {}
  
  @Override
  public void enableView() {}
  
  @Override
  public void resetView() { ArrayList<String> errorlist = (ArrayList)activity.getErrors().get(elementId);
    ArrayList<String> groupedList = (ArrayList)activity.getCounters().get(elementId);
    int c = contentView.getChildCount();
    for (String s : errorlist) {
     
      // Each name is mapped back to the ids of the views that carry it.
      ArrayList<String> idList = AppUtils.getKeysByValue(s, activity);
      
      resetNamedViews(idList);
    }
    for (int j = 0; j < c; j++) {
      View v = contentView.getChildAt(j);
      // Children without a tag are skipped.
      if ((HashMap)v.getTag() != null) {
        MleapDataTypeAbstract dataObj = (MleapDataTypeAbstract)((HashMap)v.getTag()).get("MleapDataType");
        
        if (!(dataObj instanceof LabelType)) {
          dataObj.resetView();
        }
      }
    }
  }
  
  public void resetWithLabels()
  {
    ArrayList<String> errorlist = (ArrayList)activity.getErrors().get(elementId);
      ArrayList<String> groupedList = (ArrayList)activity.getCounters().get(elementId);
    for (String s : errorlist) {
      ArrayList<String> idList = AppUtils.getKeysByValue(s, activity);
      
      for (String id : idList) {
        View view = AppUtils.findViewByTag(id, activity);
        MleapDataTypeAbstract dataObj = (MleapDataTypeAbstract)((HashMap)view.getTag()).get("MleapDataType");
        
        dataObj.resetView();
      }
    }
    if (groupedList != null) {
      for (String id : groupedList) {
        View v = AppUtils.findViewByTag(id, activity);
        MleapDataTypeAbstract dataObj = (MleapDataTypeAbstract)((HashMap)v.getTag()).get("MleapDataType");
        dataObj.resetView();
      }
    }
  }
  

  @Override
  public View getView() 
  {
      // Type HS returns a bare FCViewFlipper with the computed height, added to the pid parent
      // when one is found. No child nodes are rendered into it here.
      if ("HS".equalsIgnoreCase(typeCode))
      {
          vf = new FCViewFlipper(context);
          vf.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
          parentView = (ViewGroup)AppUtils.findViewByTag(parentId, activity);
          
          if (parentView != null) {
              parentView.addView(vf);
          }
          if (AppUtils.isBlank(elementId) == false) {
              AppUtils.assignViewId(vf, activity, elementId);
          }
          attachmentList = new HashMap();
          attachmentList.put("MleapDataType", this);
          attachmentList.put("Height", height);
          attachmentList.put("Width", width);
          attachmentList.put("isScrollable", scrollable);
          return vf;
      }
      // Makes the table scrollable regardless of its s attribute.
      if ((AppUtils.isBlank(parentId)) && (state.densityDpi == 120) && ("1.000000".equals(heightRatio))) {
          scrollable = true;
      }
   
      if ((!AppUtils.isBlank(typeCode)) && (typeCode.equalsIgnoreCase("W")))
          {
          this.contentView = new FCLinearLayout(this.context, this);
          ((LinearLayout)this.contentView).setOrientation(LinearLayout.VERTICAL);
          // In right-to-left layouts only centred content keeps the regular gravity handling
          if ((AppUtils.isRightToLeft(context)) && (dimensions.gravity != Gravity.CENTER)) {
              // RIGHT is mirrored to LEFT with vertical centring. Any other non-centre gravity
              // becomes RIGHT with vertical centring.
              if (Gravity.RIGHT == dimensions.gravity) {
                  ((LinearLayout)this.contentView).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
              } else {
                  ((LinearLayout)this.contentView).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
              }
          } else if (((LinearLayout)this.contentView).getOrientation() == LinearLayout.VERTICAL) {
              // Horizontal centring is added to the style gravity. LEFT with vertical centring is
              // replaced by horizontal centring alone.
              if (dimensions.gravity != (Gravity.LEFT | Gravity.CENTER_VERTICAL))
              {
                  ((LinearLayout)this.contentView).setGravity(Gravity.CENTER_HORIZONTAL | dimensions.gravity );
              } else {
                  ((LinearLayout)this.contentView).setGravity(Gravity.CENTER_HORIZONTAL);
              }
          } else {
              ((LinearLayout)this.contentView).setGravity(Gravity.CENTER_VERTICAL | dimensions.gravity);
          }
      } else {
          // Every type other than W, blank included, gets a relative layout.
          this.contentView = new FCRelativeLayout(this.context, this);
      }

      ViewGroup contentScroll = null;

      // When scrolling, the ScrollView sits inside contentView, and the children go into an inner
      // layout, contentScroll, of the same kind as contentView. contentScroll then takes the id
      // and tag in place of contentView.
      if (scrollable) {
          ScrollView sv;
          if ((AppUtils.isBlank(typeCode)) || (!typeCode.equalsIgnoreCase("W")))
          {
              sv = new ScrollView(this.context);
              sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
              contentScroll = new RelativeLayout(this.context);
              contentScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          } else {
              sv = new ScrollView(this.context);
              sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
              contentScroll = new LinearLayout(this.context);
              ((LinearLayout)contentScroll).setOrientation(LinearLayout.VERTICAL);
              contentScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          }

          // Colour 0 is fully transparent in ARGB.
          contentScroll.setBackgroundColor(0);
          sv.addView(contentScroll);
          this.contentView.addView(sv);
      }

      RenderHandler respHandle;
      // A fresh empty named list is stored under activity.getMessage() before the children are
      // scanned.
      activity.setHeading(elementId);
      activity.setNamedList(activity.getMessage(), new ArrayList());

      // A child table appends its own id to the grouped list of its pid, creating the list on
      // first use. resetWithLabels on the parent reads that list back through getCounters.
      if (!AppUtils.isBlank(parentId)) {
          ArrayList<String> groupedStrings = (ArrayList)activity.getCounters().get(parentId);
          if (groupedStrings == null) {
              groupedStrings = new ArrayList();
          }
          groupedStrings.add(elementId);
          activity.setGroupedList(parentId, groupedStrings);

      }

      // A pending group id left in AppConfig gets a grouped list, possibly empty, and is then
      // cleared so that only this table consumes it.
      if (AppConfig.getInstance().pendingGroupId != null) {
          ArrayList<String> groupedStrings = (ArrayList)activity.getCounters().get(AppConfig.getInstance().pendingGroupId);
          if (groupedStrings == null) {
              groupedStrings = new ArrayList();
          }
          activity.setGroupedList(AppConfig.getInstance().pendingGroupId, groupedStrings);
          AppConfig.getInstance().pendingGroupId = null;
      }

      ArrayList<String> errorList = new ArrayList();
      // Each child with an n attribute adds that name to the named list, and when it also has an
      // id, the detail map records id to name. Children without attributes, such as text nodes
      // whose getAttributes is null, throw inside the try and are passed over, but every child
      // still goes to RenderHandler.
      if (node.hasChildNodes()) {
          errorList = new ArrayList();
          ArrayList<Node> list = new ArrayList();
          // The list the activity holds under the message key is reused, so names are appended to
          // that held list.
          errorList = (ArrayList)activity.getErrors().get(activity.getMessage());

          HashMap<String, String> detailMap = activity.getDetailMap();
          int size = node.getChildNodes().getLength();
          for (int i = 0; i < size; i++) {
              try
              {
                  if (node.getChildNodes().item(i).getAttributes().getNamedItem("n") != null) {
                      errorList.add(node.getChildNodes().item(i).getAttributes().getNamedItem("n").getNodeValue());

                      if (node.getChildNodes().item(i).getAttributes().getNamedItem("id") != null) {
                          detailMap.put(node.getChildNodes().item(i).getAttributes().getNamedItem("id").getNodeValue(), node.getChildNodes().item(i).getAttributes().getNamedItem("n").getNodeValue());
                      }
                  }
              }
              catch (Exception e)
              {

              }

              list.add(node.getChildNodes().item(i));
          }

          activity.setNamedList(activity.getMessage(), errorList);
          activity.setAttributeMap(detailMap);
          // Children render into contentScroll when scrolling, otherwise straight into
          // contentView.
          if (scrollable) {
              respHandle = new RenderHandler(context, indices, contentScroll, styleSheet, activity, false);
          } else {
              respHandle = new RenderHandler(context, indices, contentView, styleSheet, activity, false);
          }

          respHandle.processNodes(list);
      }


      if (!AppUtils.isBlank(elementId)) {
          if (scrollable) {
              AppUtils.assignViewId(contentScroll, activity, elementId);
          } else {
              AppUtils.assignViewId(contentView, activity, elementId);
          }

      }

      // The tag map lets other code find this object from its view; resetView and resetNamedViews
      // read MleapDataType from it.
      attachmentList = new HashMap();

      attachmentList.put("MleapDataType", this);
      attachmentList.put("Height", height);
      attachmentList.put("Width", width);
      attachmentList.put("isScrollable", scrollable);

      if (scrollable) {
          contentScroll.setTag(attachmentList);
      } else
          contentView.setTag(attachmentList);

      activity.getTable();

      // Type M and P tables are only stored under elementId and restored, never attached to a
      // parent, and getView returns null for them.
      if ("M".equalsIgnoreCase(typeCode)) {
          mapViews.put(this.elementId,this.contentView);

          restoreFormValues();
          return null;
      }

      if ("P".equalsIgnoreCase(typeCode)) {
          this.pageViews.put(this.elementId, this.contentView);
              restoreFormValues();
          return null;
      } else if ("H".equalsIgnoreCase(typeCode)) {
          // A type H id is added to the activity's item list once. The view is restored and set to
          // GONE. With a pid it joins the parent found by tag and null is returned; without one
          // the caller receives it.
          if (activity.getItems().contains(elementId) == false) {
              activity.getItems().add(elementId);
          }

          restoreFormValues();

          // Hidden tables start out gone
          if (!AppUtils.isBlank(parentId)) {
              parentView = ((ViewGroup)AppUtils.findViewByTag(parentId, activity));
              if (parentView != null) {
                  if (scrollable) {
                      contentScroll.setVisibility(View.GONE);
                  } else {
                      contentView.setVisibility(View.GONE);
                  }
                  parentView.addView(contentView);
              }
              return null;
          }
          if (scrollable) {
              contentScroll.setVisibility(View.GONE);
          } else {
              contentView.setVisibility(View.GONE);
          }
          return contentView;
      }

      // Other tables with a pid attach to that parent and return null, even when no parent is
      // found; a top-level table returns contentView for the caller to place.
      if (!AppUtils.isBlank(parentId)) {
          parentView = ((ViewGroup)AppUtils.findViewByTag(parentId, activity));
          if (parentView != null)
              parentView.addView(contentView);
          return null;
      }
      

      return contentView;
  }
  
  /**
   * Resets each view in idList except labels. Normally only VISIBLE (0) views are reset; with
   * resetHiddenViews set, only GONE (8) views are reset instead. INVISIBLE views are skipped in
   * both modes, and ids with no matching view are ignored.
   */
  private void resetNamedViews(ArrayList<String> idList) { for (String id : idList) {
      View view = AppUtils.findViewByTag(id, activity);

      if ((view == null) || (!state.resetHiddenViews)) {
          if ((view != null) && (view.getVisibility() == 0)) {
              MleapDataTypeAbstract dataObj = (MleapDataTypeAbstract)((HashMap)view.getTag()).get("MleapDataType");
              
              if (!(dataObj instanceof LabelType)) {
                  dataObj.resetView();
              }
          }
      }
      else {
          if (8 == view.getVisibility()) {
              MleapDataTypeAbstract dataObj = (MleapDataTypeAbstract)((HashMap)view.getTag()).get("MleapDataType");
              if (!(dataObj instanceof LabelType)) {
                  dataObj.resetView();
              }
          }
      }
    } }
  
  @Override
  public void onProviderDisabled(String arg0) {}
  
  public CssAttributes getCssAttributes() { return dimensions; }

  @Override
  public void onProviderEnabled(String arg0) {}

  @Override
  public void onLocationUpdate(Location location) { if (isAtmBranch()) {
      String postData = "&" + AppUtils.getParam("PARAM.NAME.REQUESTID", context) + "=" + AppUtils.getParam("PARAM.VALUE.BRANCHLOCATOR", context) + "&" + AppUtils.getParam("PARAM.NAME.FLDRANGE", context) + "=" + AppUtils.getParam("PARAM.VALUE.RANGE", context) + "&" + AppUtils.getParam("PARAM.NAME.LONGITUDE", context) + "=" + location.getLongitude() + "&" + AppUtils.getParam("PARAM.NAME.LATITUDE", context) + "=" + location.getLatitude();
      
      if (!locationRequested.booleanValue()) {
          requestBranches(postData);
          locationRequested = true;
      }
    }
  }
  
  private void requestBranches(final String url)
  {
    new Thread(new Runnable()
    {
      @Override
      public void run() {
        HttpClient httpUtils = new HttpClient();
        
        Object response = httpUtils.sendRequest(url, context);

        Message msg = responseHandler.obtainMessage();
        msg.obj = response;
        responseHandler.sendMessage(msg);
      }
    }).start();
  }
  
  private Handler responseHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg) {
      ArrayList<HashMap<String, String>> pins = new ArrayList();
      
      BranchLocator branchLocator = new BranchLocator(context, activity);
      
      Object response = msg.obj;
      // Only a JSONObject response is processed; null and other response types are ignored.
      if ((response != null) && (response.getClass().isAssignableFrom(JSONObject.class)))
      {
        try {
          JSONObject addrJO = (JSONObject)response;
          // A non-null message from getBranchLocatorMessage is shown as a long toast in place of
          // the results.
          String errorCode = AppUtils.getBranchLocatorMessage(addrJO, context);
          
          if (errorCode != null) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG)
              .show();
          }
          else
          {
            activity.json = addrJO;
            // The array at position 7 inside LV1 is handed to parseBranches. The first parsed list
            // feeds the ATM label and the second feeds the branch label.
            JSONArray branchList = addrJO.getJSONArray("LV1");
            branchList = branchList.getJSONArray(7);
            
            ArrayList<ArrayList<HashMap<String, String>>> branches = branchLocator.parseBranches(branchList);
            HashMap<String, String> atmNearest = branchLocator.findNearest((ArrayList)branches.get(0));
            HashMap<String, String> branchNearest = branchLocator.findNearest((ArrayList)branches.get(1));
            
            // Both widths come from the first style's scaleWidth("0.20"). Heights and margins are
            // scaled against this table's dimensions, and the second label is taller (0.1 against
            // 0.03).
            CssAttributes cssObject = styleSheet.getStyle("LoginPopUPText");
            cssObject.width = cssObject.scaleWidth("0.20");
            cssObject.height = dimensions.scaleHeight("0.03");
            cssObject.marginLeft = dimensions.scaleWidth("0.3");
            cssObject.marginTop = dimensions.scaleHeight("0.04");
            CssAttributes cssObject1 = styleSheet.getStyle("LoginPopUPText1");
            cssObject1.width = cssObject.scaleWidth("0.20");
            cssObject1.height = dimensions.scaleHeight("0.1");
            cssObject1.marginLeft = dimensions.scaleWidth("0.3");
            cssObject1.marginTop = dimensions.scaleHeight("0.04");
    
            FCTextView atmLabel = new FCTextView(context, cssObject);
            // Shows label3 and label1 joined by a space; a missing key prints as null.
            atmLabel.setText((String)atmNearest.get("label3") + " " + (String)atmNearest.get("label1"));
            FCTextView branchLabel = new FCTextView(context, cssObject1);
            branchLabel.setText((String)branchNearest.get("label3") + " " + (String)branchNearest.get("label1"));
            
            // The labels go into contentView itself, not into contentScroll, even for a scrollable
            // table.
            contentView.addView(atmLabel);
            contentView.addView(branchLabel);
          }
        }
        catch (Exception e)
        {
          Logger.log(Log.getStackTraceString(e));
        }
      }
    }
  };
  
  private void restoreFormValues() {
    // Each name in this table's list is copied from the properties table back into the activity
    // through setAttribute and then removed. Later calls therefore no longer find it.
    Hashtable properties = activity.getProperties();
    ArrayList<String> list = (ArrayList)activity.getErrors().get(elementId);
    
    for (String key : list) {
      activity.setAttribute(key, properties.get(key));
      properties.remove(key);
    }
  }
}
