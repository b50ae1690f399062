/*
 * Re-applies selections and pending UI actions stored on a BaseActivity after its screen has been
 * rebuilt. restoreState stores its arguments in fields, which loadBehaviours later uses to build
 * the Behaviour, so restoreState must come first. It replays saved list and radio selections,
 * reloads stored behaviours, shows header controls in a modal dialog, applies post-processor
 * values, and then moves rows between two lists. Each stored collection is cleared or replaced
 * after it is applied, so a later call does not replay it.
 */
package app.restore;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.dialog.ContentDialog;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import app.style.StyleSheet;
import logging.Logger;

/**
 * Helps to restore widgets on screen to it's previous states
 *
 */
public class ScreenStateRestorer {
	private Context context=null;
	private ViewGroup container;
	private StyleSheet listener = null;
	private int[] ids;
	/**
	 * Each map key is a view tag; the view's tag must be a HashMap holding its data type under
	 * "MleapDataType". For example, resultType "vi" with the entry ("acct","2") calls
	 * setValueIndexFromPostProcessor("2"), and any other resultType calls
	 * setIndexFromPostProcessor.
	 */
	private void applyPostProcessorValues(HashMap map,BaseActivity ca,String resultType){
		
		Iterator<Map.Entry<String, String>> iterator=map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> thisM=iterator.next();
			View widget=AppUtils.findViewByTag(thisM.getKey(), ca);
			HashMap dependentTable=(HashMap) widget.getTag();
			MleapDataTypeAbstract dependent=(MleapDataTypeAbstract) dependentTable.get("MleapDataType");
			if ("vi".equalsIgnoreCase(resultType)) {
				dependent.setValueIndexFromPostProcessor(thisM.getValue());
			}else {
				dependent.setIndexFromPostProcessor(thisM.getValue());
			}
		}
	}
	/**
	 * @param ca  caller activity
	 * @param context
	 */
	public void loadBehaviours(BaseActivity ca,Context context){
		
		// Built from the fields set by restoreState, not from the context argument.
		Behaviour behaviour=new Behaviour(this.context, ids,listener,container);
		Iterator<String> its=ca.getEntries().iterator();
		while (its.hasNext()) {
			String behaviourNode=its.next();
			try {
				// Blank entries and those containing "fireRequest" are not reloaded; a failing
				// entry is logged and the rest continue.
				if ((!AppUtils.isBlank(behaviourNode))&&!(behaviourNode.contains("fireRequest"))) {
					behaviour.loadBehaviour(behaviourNode,ca);	
				}
			
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}			
		}
	}
	public ScreenStateRestorer(){
	
	}
	/**
	 * Restores state of reused form with diff style taking
	 * settings from current response.
	 * 
	 * @param ca
	 * @param context
	 * @param ids
	 * @param listener
	 * @param container
	 */
	public void restoreState(BaseActivity ca,Context context,int[] ids,StyleSheet listener,ViewGroup container){
		this.listener = listener;
		this.ids = ids;
		this.context = context;
		this.container = container;
		ca.getLabels();

		 // Iterates over a copy, and the activity's labels map is cleared once the replay ends.
		 HashMap<View, Integer> labels=new HashMap<View, Integer>();
		 Iterator labelsIt=ca.getLabels().entrySet().iterator();
		 while (labelsIt.hasNext()) {
			 Map.Entry<View, Integer> thisM=(Map.Entry<View, Integer>) labelsIt.next();
			 labels.put(thisM.getKey(), thisM.getValue());
		}
		if (!labels.isEmpty()) {
			
			Iterator itLabels=labels.keySet().iterator();

			while (itLabels.hasNext()) {
				Object titem=itLabels.next();
				if (titem instanceof ListView) {
					ListView uilist=(ListView) titem;
					// Selects the saved position, then performItemClick with the adapter's view
					// for that position, so the list's item-click listener runs as if the row were
					// tapped.
					uilist.setSelection(labels.get(titem));
					uilist.performItemClick(((ListView)titem).getAdapter().getView(labels.get(titem), null, null),labels.get(titem), 
							((ListView)titem).getItemIdAtPosition(labels.get(titem)));
					
					
				}else if (titem instanceof Spinner) {
					
				}else if (titem instanceof RadioGroup) {
					// The group's parent must be a FrameLayout inside a RelativeLayout, or the
					// casts below throw ClassCastException.
					RadioGroup ulImit=(RadioGroup) titem;
					// a hidden group inside a hidden layout keeps its state
					if (((RelativeLayout)((FrameLayout)ulImit.getParent()).getParent()).getVisibility()==RadioGroup.GONE&&RadioGroup.GONE==ulImit.getVisibility()) {
					}else {
						// Clicks the child at the saved index, which fires the group's
						// checked-change handling.
						ulImit.getChildAt(labels.get(titem)).performClick();
					}
					
				}
			}
			ca.getLabels().clear();
		}
		
		if (ca.getEntries()!=null) {
			// Behaviours are reloaded, then suggestions are replaced with an empty list.
			loadBehaviours(ca,context);
			ArrayList<String> emptySuggestions=new ArrayList<String>();
			ca.setSuggestions(emptySuggestions);
		}
		if (ca.getHeaders()!=null) {
			showModalDialog(ca,context);
		}
		// Tag entries are applied as value indexes ("vi") and attribute-map entries as plain
		// indexes ("ix"); afterwards new empty maps are set through setItemMap and setSettings.
		if (ca.getTags()!=null&&!ca.getTags().isEmpty()) {
			applyPostProcessorValues(ca.getTags(), ca, "vi");
			HashMap<String, String> itemsMap1=new HashMap<String, String>();
			ca.setItemMap(itemsMap1);
		}
		if (ca.getAttributeMap()!=null&&!ca.getAttributeMap().isEmpty()) {
			
			applyPostProcessorValues(ca.getAttributeMap(), ca, "ix");
			HashMap<String, String> settings=new HashMap<String, String>();
			ca.setSettings(settings);
		}
		
		
		ArrayList<String> selectedRows=ca.getSections();
		ArrayList<String> selectedItems=ca.getHistory();
		
		
		
		if (ca.getItems()!=null&&ca.getItems().size()>0) {
			ArrayList<String> errorRows=ca.getItems();
			ArrayList<String> numDiff=new ArrayList<String>();
	
			
			// Any value in the error list for a name that is also in sections moves from sections
			// to history: sections [a,b] with errors [b,c] leaves sections [a] and adds b to
			// history.
			for (String name : errorRows) {
				for (String i : (ArrayList<String>) ca.getErrors().get(name)) {
					if( selectedRows.contains(i)){
						selectedRows.remove(i);	
						selectedItems.add(i);
					}
				}
			}
		}
		ca.setRows(selectedRows);
		ca.setSelectedEntries(selectedItems);
		
	
	}

	
	/**
	 * Shows each header control not yet marked visible in one full-size dialog whose background
	 * comes from a parameter; Color.parseColor throws IllegalArgumentException if that value is
	 * not a colour.
	 */
	public void showModalDialog(BaseActivity ca,Context context) {
		Hashtable<String, View> controls=ca.getHeaders();
		if ((controls!=null) && controls.size()>0){
			RelativeLayout dialogLayout = new RelativeLayout(context);
			String bgclr = AppUtils.getParam("PARAM.VALUE.MODALDIALOGBACKGROUNDCOLOR",context);
			dialogLayout.setBackgroundColor(Color.parseColor(bgclr)); 
			dialogLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
			Enumeration<String> keys=controls.keys();
		
			while (keys.hasMoreElements()) {
				String thisKey=keys.nextElement();
				View thisView=controls.get(thisKey);
				HashMap m = null;
				try{
					m = (HashMap)thisView.getTag();
					// A control whose map already has isVisible "Y" is skipped, so it is not added
					// to a second dialog.
					if(AppUtils.isBlank((String)m.get("isVisible")) || !m.get("isVisible").equals("Y")){
						m.put("isVisible", "Y");
					}else{
						continue;
					}
				}catch (Exception e) {
					// A view whose tag is not a map is still added unless it already has a parent,
					// but its visibility flag is not recorded.
					Logger.log(Log.getStackTraceString(e));
					if (thisView.getParent()!=null) {
						continue;
					}
					m= new HashMap();
					m.put("isVisible", "Y");
				}
				
				dialogLayout.addView(thisView);
			}
			Dialog dialog = new ContentDialog(context, ca, dialogLayout);
			dialog.show();
			// The shown dialog is recorded in the activity's rows list.
			ca.getRows().add((Dialog) dialog);
		}
	}

}
