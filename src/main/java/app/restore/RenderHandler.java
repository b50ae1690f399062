/*
 * Turns a list of parsed response nodes into views inside a container, running on the thread whose
 * Looper this Handler is bound to. handleMessage takes the list from the message and hands it to
 * processNodes. In processNodes, "H" nodes are headers: they copy login details into the shared
 * AppConfig and may clear the container and the activity's properties. Every other node becomes a
 * widget through AppUtils.createDataType. After the loop it may restore earlier screen state with
 * ScreenStateRestorer, then dismisses dialogs and, for action id "D", either resends a stored
 * request or opens the next screen. processNodes calls activity.getDialog() first, so it needs a
 * handler built with one of the constructors that take an activity.
 */
package app.restore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.AnimatedActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.rms.util.RMSService;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

import app.state.AppConfig;
import app.style.StyleSheet;
import logging.Logger;

/**
 * Handles part of business logic for response parsing: creates the data type
 * widgets for the parsed nodes and processes the header node.
 *
 */
public class RenderHandler extends Handler{
	private Context context ;
	private int[] screenSize = new int[2];
	private ViewGroup container;
	private StyleSheet styleSheet = null;
	private BaseActivity activity = null;
	/**
	 * Defaults to true, so a header clears the activity's properties and session data unless a
	 * constructor passes false.
	 */
	private Boolean resetOnFinish = true;
	private Boolean sawHeader = false;
	/**
	 * Copied from resetOnFinish when the field is initialised, before any constructor runs, so it
	 * starts true; only the seven-argument constructor changes it.
	 */
	private Boolean shouldRestore = resetOnFinish;
	private AppConfig session = AppConfig.getInstance();
	private Dialog dialog = null;
	/**
	 * Holds the actid of the last header read; it is checked after the loop to decide navigation.
	 */
	private String actionId = null;
	
	
	public RenderHandler(Context context, int[] screenSize,ViewGroup container, StyleSheet styleSheet){
		this.context = context;
		this.screenSize = screenSize;
		this.container = container;
		this.styleSheet = styleSheet;
	}
	public RenderHandler(Context context, int[] screenSize,ViewGroup container, StyleSheet styleSheet,BaseActivity activity,Dialog dialog){
		this.context = context;
		this.screenSize = screenSize;
		this.container = container;
		this.styleSheet = styleSheet;
		this.activity = activity;
		this.dialog = dialog;
	}
	public RenderHandler(Context context, int[] screenSize,ViewGroup container, StyleSheet styleSheet,BaseActivity activity){
		this.context = context;
		this.screenSize = screenSize;
		this.container = container;
		this.styleSheet = styleSheet;
		this.activity = activity;
	}
	public RenderHandler(Context context, int[] screenSize,ViewGroup container, StyleSheet styleSheet,BaseActivity activity, Boolean resetOnFinish){
		this.context = context;
		this.screenSize = screenSize;
		this.container = container;
		this.styleSheet = styleSheet;
		this.activity = activity;
		this.resetOnFinish = resetOnFinish;
	}
	public RenderHandler(Context context, int[] screenSize,ViewGroup container, StyleSheet styleSheet,BaseActivity activity, Boolean resetOnFinish, Boolean shouldRestore){
		this.context = context;
		this.screenSize = screenSize;
		this.container = container;
		this.styleSheet = styleSheet;
		this.activity = activity;
		this.resetOnFinish = resetOnFinish;
		this.shouldRestore = shouldRestore;
	}
	

	public void processNodes(ArrayList<Node> al) {
		// Read before the loop so that the activity's current dialog can be dismissed once every
		// node is handled.
		Dialog tdialog = activity.getDialog();
		for (int i=0 ; i<al.size() ;i++) {
			Node node = al.get(i) ;
			if (node.getNodeName().equals("H")) {
				sawHeader = true;
				Node attrNode = node.getAttributes().getNamedItem("actid");
				if(attrNode != null){
					actionId = node.getAttributes().getNamedItem("actid").getNodeValue();
					// For a "D" header the fn, lf and tz attributes are read without a null check,
					// so they must be present; ut is optional and guarded.
					if(actionId.equalsIgnoreCase("D")){
						if (!AppUtils.isBlank(node.getAttributes().getNamedItem("fn").getNodeValue())) {
							session.userName = node.getAttributes().getNamedItem("fn").getNodeValue();
						}
						if (!AppUtils.isBlank(node.getAttributes().getNamedItem("fn").getNodeValue())) {
							session.lastSuccessLogin = node.getAttributes().getNamedItem("ls").getNodeValue();
						}
						if (!AppUtils.isBlank(node.getAttributes().getNamedItem("lf").getNodeValue())) {
							session.lastFailedLogin = node.getAttributes().getNamedItem("lf").getNodeValue();
						}
						if (!AppUtils.isBlank(node.getAttributes().getNamedItem("tz").getNodeValue())) {
							session.currentLogin = node.getAttributes().getNamedItem("tz").getNodeValue();							}
						// When ut is present the user category goes to the RMS service as a
						// USER_TYPE extra, even if ut was blank and the earlier category was kept.
						if(node.getAttributes().getNamedItem("ut") != null){
							if (!AppUtils.isBlank(node.getAttributes().getNamedItem("ut").getNodeValue())) {
								session.userCategory = node.getAttributes().getNamedItem("ut").getNodeValue();
							}
							//Sending user type to the RMS service.
							Intent fontIntent = new Intent();
							fontIntent.putExtra("USER_TYPE", session.userCategory);
							RMSService rmsService = RMSService.getInstance(activity,AppUtils.getParam("PARAM.VALUE.FCDBURL",activity), AppUtils.getParam("PARAM.VALUE.RMSSERVERURL",activity));
							rmsService.dispatch(fontIntent);
						}
					}
				}				
			
				// The t and er attributes decide whether the header continues: with t="5" and
				// er="false" the loop breaks, skipping the remaining nodes but still running the
				// restore, dismiss and navigation steps; with t="0" or er="true" the container is
				// cleared and later nodes are rendered.
				if (!node.getAttributes().getNamedItem("t").getNodeValue().equals("0") &&
						!node.getAttributes().getNamedItem("t").getNodeValue().equals("") &&
						!node.getAttributes().getNamedItem("er").getNodeValue().equals("true")) {
					break ;
				}

				// Clearing here removes the old screen's widgets before the nodes that follow the
				// header add new ones.
				container.removeAllViews();
				if(resetOnFinish){
					Hashtable h = activity.getProperties() ;
					h.clear();
					activity.setTable(h);
					AppUtils.clearSessionData(activity);
				}
			} else {
				try {
					// One widget per node, chosen by the node name; an exception is logged and
					// only that node is skipped, so the rest of the list still renders.
					MleapDataTypeAbstract dataType = AppUtils.createDataType(node.getNodeName(),context);
					dataType.createObject(container ,node,screenSize,styleSheet,activity);
					View v = dataType.getView();
					
					// The view is added only if it has no parent, because createObject may already
					// have attached it, and adding a view that has a parent throws
					// IllegalStateException.
					if(v != null && v.getParent()==null)
						container.addView(v);
				
				} catch (Exception e) {
					Logger.log(Log.getStackTraceString(e));							
				}
			}

			
			
		}
		// Restoring runs after every widget exists, since the restorer finds views by tag;
		// sawHeader is never reset, so once a header is seen it stays true for this handler.
		if(sawHeader && shouldRestore){
			try{
				ScreenStateRestorer restorer = new ScreenStateRestorer();
				restorer.restoreState(activity, context, screenSize,styleSheet,container); 
			}catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
		}
		
		if(tdialog != null)
			tdialog.dismiss();
		if(dialog != null)
			dialog.dismiss();
		// For action "D" there are three outcomes: resend the kept post-login request, open the
		// screen mapped to the action, or, on the first pass, resend with the pending parameters.
		if(!AppUtils.isBlank(actionId) && actionId.equalsIgnoreCase("D")){
			Class<?> nextScreen = null;
			try{
				if(session.postLoginReady){
					// The request Behaviour.navPostLogin kept is sent once; its reply opens the dashboard and its screen.
					session.postLoginReady = false;
					session.requestParams = new Hashtable<String, String>(session.postLoginParams);
					AppUtils.resendRequest(context, activity);
				}
				else if(!session.fresh){
					// The screen class name comes from the action id; CLEAR_TOP reuses an existing
					// instance, and the activity must be an AnimatedActivity for the cast to
					// succeed.
					nextScreen = Class.forName(AppUtils.getScreenClassName(actionId, context));
					Intent nextIntent = new Intent(context, nextScreen);
					nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
					((AnimatedActivity) activity).openScreen(nextIntent, context);
				}
				else{
					// Pending parameters move to savedParams and fresh becomes false, so the next
					// "D" reply takes the branch that opens a screen (unless postLoginReady is
					// set).
					session.savedParams = new Hashtable<String, String>(session.pendingParams);
					session.pendingParams = new Hashtable<String, String>();
					session.fresh = false;
					AppUtils.resendRequest(context, activity);
				}
			}catch (ClassNotFoundException cnf) {
				Logger.log(Log.getStackTraceString(cnf));
			}
		}	
		System.gc();
	}
	
	
	
	/** Processes the node list carried by the message.
	 *
	 */
	@Override
	public void handleMessage(Message msg){
		// msg.obj must be an ArrayList of DOM nodes; the cast is unchecked and fails only when an
		// element is used.
		ArrayList<Node> al = (ArrayList<Node>) msg.obj;
		processNodes(al);
	}
	
}
