/*
 * Turns one XML button node into an image button and runs its click actions. createObject copies
 * the node's attributes into fields, and for type "c" it registers an audio receiver. getView then
 * builds the button once and installs a click listener that dispatches on type: dialing, mail,
 * downloads, attachments, rebuilding a list, expand and collapse, loading a local page, or server
 * requests. createObject must run before getView, because getView and the listener read context,
 * activity, type and the ids it stores. enableView and disableView need the button that getView
 * creates.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.AddAttachment;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageConnect;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import app.listing.ChildGroup;
import app.listing.GroupedListAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;

import app.ui.AppUtils;
import app.ui.HttpClient;
import app.ui.MapParcelable;
import app.ui.PageHighlighter;

import app.xml.XmlFieldNodes;

import android.support.v4.content.LocalBroadcastManager;

import logging.Logger;

/**
 * One instance per button node: createObject fills the fields, and getView and its click listener
 * read them and update requestId, params, bitmap, expanded and expandLayout.
 */
public class ImageButtonType extends MleapDataTypeAbstract {
	private String notificationName;
	private String listToEnable;
	private Context context; // context of the parent view
	private String fieldName = null; // field name
	private String css; // style
	private String label; // Label of the field
	private String fieldValue; // value of the field
	private String value; // value
	private String type; // type of the field
	private FCImageButton button = null;
	/**
	 * Registered in createObject for type "c", registered again when the button is attached to a
	 * window, and unregistered when it is detached.
	 */
	private LocalBroadcast audioReceiver = null;
	/**
	 * Stays null unless the node gives a non-blank tgtid; the click handler uses it to choose
	 * which view a response is rendered into.
	 */
	private String targetViewId = null;
	private String behaviour = null;
	private BaseActivity activity = null;
	/**
	 * The table from activity.getProperties(), fetched when getView first builds the button;
	 * clicks put values into it and pass it back with activity.setTable.
	 */
	private Hashtable params = null;
	private String requestId = null;
	private String actId = null;
	private StyleSheet pageData;
	private ViewGroup parentView;
	private String length; // field length
	private String id;
	private int stepNumber;
	private int[] viewIds;
	private String badgeText = null;
	private String badgePosition = null;
	private String bgImageName;
	private String refName;
	private String emailData = null;
	private AppConfig appState = AppConfig.getInstance();
	/**
	 * Created on the first expand click and reused by later expand clicks.
	 */
	RelativeLayout expandLayout = null;
	/**
	 * Starts true, and while it is true the next expand click opens the extra content; each expand
	 * click flips it.
	 */
	private boolean expanded =true;
	/**
	 * Holds the image last set on the button, so an expand click can rotate it and set it again.
	 */
	private Bitmap bitmap = null;


	@Override
	public String getType() {
		return type;
	}

	public String getFieldvalue() {
		return fieldValue;
	}
	
	public String getLength() {
		return length;
	}

	public String getId() {
		return id;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public String getCss() {
		return css;
	}

	public CssAttributes getCssAttributes() {
		return dimensions;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
	
	public String getBadgeText() {
        return badgeText;
    }
	
	public String getNotificationName() {
		return this.notificationName;
	}
	
	public String getListtoenable() {
		return this.listToEnable;
	}

	public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }
	
	public void setNotificationName(String notificationName) {
		this.notificationName = notificationName;
	}
	
	public void setListtoenable(String listToEnable) {
		this.listToEnable = listToEnable;
	}

	public String getBadgePostion() {
        return badgePosition;
    }

    public void setBadgePostion(String badgePosition) {
        this.badgePosition = badgePosition;
    }
    
    public String getbgImageName() {
        return bgImageName;
    }

    public void setbgImageName(String bgImageName) {
        this.bgImageName = bgImageName;
    }
    
    public String getRequestId() {
		return this.requestId;
	}
    
    public String getEmailData() {
		return this.emailData;
	}
    
    public void setEmailData(String emailData) {
		this.emailData = emailData;
	}
    
    public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	@Override
	public ImageButtonType createObject(ViewGroup currentViewGroup, Node node,
			int[] viewIds, StyleSheet pageAttributes, BaseActivity activity) {
		// Any exception in parsing or registration is logged and the partly filled object is still
		// returned.
		try{
		// These references must be stored first, because the later steps and getView read context,
		// viewIds, pageData and activity.
		this.parentView = currentViewGroup;
		this.context = currentViewGroup.getContext();
		this.viewIds = viewIds;
		this.pageData = pageAttributes;
		this.activity = activity;
		NamedNodeMap inputAttributes = node.getAttributes();
		if (inputAttributes.getNamedItem("g") != null) {
			this.setCss(inputAttributes.getNamedItem("g").getNodeValue());
		}
		if (inputAttributes.getNamedItem("n") != null) {
			this.setFieldName((inputAttributes.getNamedItem("n").getNodeValue()));
		}
		if (inputAttributes.getNamedItem("t") != null) {
			this.setType(inputAttributes.getNamedItem("t").getNodeValue());
		}
		if (inputAttributes.getNamedItem("v") != null) {
			this.setValue(inputAttributes.getNamedItem("v").getNodeValue());
		}
		if (inputAttributes.getNamedItem("s") != null) {
			this.setLength(inputAttributes.getNamedItem("s").getNodeValue());
		}
		if (inputAttributes.getNamedItem("mail") != null) {
			this.setEmailData(inputAttributes.getNamedItem("mail").getNodeValue());
		}
		if (inputAttributes.getNamedItem("l") != null) { 
			this.setLabel(inputAttributes.getNamedItem("l").getNodeValue());
		}
		if (inputAttributes.getNamedItem("r") != null) {
			this.setRequestId(inputAttributes.getNamedItem("r").getNodeValue());			
		}
		if (inputAttributes.getNamedItem("bgi") != null) {
			this.setbgImageName(inputAttributes.getNamedItem("bgi").getNodeValue());			
		}
		if (inputAttributes.getNamedItem("h") != null) {
			this.setFieldvalue(inputAttributes.getNamedItem("h").getNodeValue());			
		}
		if (inputAttributes.getNamedItem("id") != null) {
			this.setId(inputAttributes.getNamedItem("id").getNodeValue());
		}
		// A bt value that is not an integer gives step 0; a missing bt leaves the int field at its
		// default of 0.
		if(inputAttributes.getNamedItem("bt") !=null){
			try{
				this.setStepNumber(Integer.parseInt(inputAttributes.getNamedItem("bt").getNodeValue()));
			}
			catch(Exception ex){
				this.setStepNumber(0);
			}
		}
		
		if (inputAttributes.getNamedItem("b") != null) {
			this.setBehaviour(inputAttributes.getNamedItem("b").getNodeValue());
		}
		
		if (inputAttributes.getNamedItem("no") != null) {
			this.setNotificationName(inputAttributes.getNamedItem("no").getNodeValue());
		}
		if (inputAttributes.getNamedItem("n1") != null) {
			this.setListtoenable(inputAttributes.getNamedItem("n1").getNodeValue());
		}
		
		if (inputAttributes.getNamedItem("ref") != null) {
			refName = inputAttributes.getNamedItem("ref").getNodeValue();
		}
		
		// Uses css as read from attribute g above, so this must follow setCss; with no g attribute
		// the lookup is made with null.
		this.dimensions = pageAttributes.getStyle(css);
		this.applyAttributes(inputAttributes,AppUtils.isRightToLeft(context));

		// tgtid and actid are kept only when non-blank, so a blank attribute leaves the field
		// null.
		if (inputAttributes.getNamedItem("tgtid") != null && !AppUtils.isBlank(inputAttributes.getNamedItem("tgtid").getNodeValue())) {
			this.targetViewId = inputAttributes.getNamedItem("tgtid").getNodeValue();
		}

		if (inputAttributes.getNamedItem("actid") != null && !AppUtils.isBlank(inputAttributes.getNamedItem("actid").getNodeValue())) {
			this.actId = inputAttributes.getNamedItem("actid").getNodeValue();
		}
		if (inputAttributes.getNamedItem("bd") != null) {
			this.setBadgeText(inputAttributes.getNamedItem("bd").getNodeValue());
		}
		// Right-to-left layouts take the badge position from brpos, others from bpos; the other
		// attribute is ignored.
		if (AppUtils.isRightToLeft(context)) {
			if (inputAttributes.getNamedItem("brpos") != null) {
				String Position=inputAttributes.getNamedItem("brpos").getNodeValue();		
				this.setBadgePostion(Position);

			}

		} else {
			if (inputAttributes.getNamedItem("bpos") != null) {
				String Position=inputAttributes.getNamedItem("bpos").getNodeValue();	
				this.setBadgePostion(Position);

			}
		}
		
		// Tags the parent view with the three ids, some possibly null, replacing whatever tag the
		// parent had.
		Map<String,String> map=new HashMap<String, String>();
		map.put("targetViewId", targetViewId);
		map.put("actId", actId);
		map.put("requestId", requestId);
		this.parentView.setTag(map);
		// Type "c" buttons play audio sent by an "Audio" broadcast; each call replaces the
		// receiver of a previous call, and the receiver is unregistered while the button is
		// detached from its window.
		if( !AppUtils.isBlank(type) && type.equalsIgnoreCase("c")){
			LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(context);
			IntentFilter localInteFilter = new IntentFilter("Audio");
			if (audioReceiver != null)
				broadcastHelper.unregisterReceiver(audioReceiver);
			audioReceiver = new LocalBroadcast();
			broadcastHelper.registerReceiver(audioReceiver, localInteFilter);
		}
		}catch(Exception ex){
			Logger.log(Log.getStackTraceString(ex));
		}
		return this;
	}

	/**
	 * Decodes Base64 audio from the "dataValue" extra, writes it to a temp file in the cache dir,
	 * prepares a MediaPlayer from that file, and makes the button play it on click.
	 */
	public class LocalBroadcast extends BroadcastReceiver {


		@Override
		public void onReceive(Context context1, Intent intent) {
			byte[] mediaData = Base64.decode(intent.getStringExtra("dataValue"),Base64.DEFAULT);	
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			final MediaPlayer player = new MediaPlayer();
			try
			{
				// The bytes go through a file so that the player can be given a file descriptor.
				File file = File.createTempFile("Captcha", "mp3", context1.getCacheDir());
				file.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(mediaData);
				fos.close();
				FileInputStream fis=new FileInputStream(file);
				player.setDataSource(fis.getFD());
				player.prepare();
				// This replaces the click listener set in getView, so after an audio broadcast a
				// click only starts this prepared player.
				button.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						player.start();
				}});
				
			}
			
			catch(Exception e){
				Logger.log(Log.getStackTraceString(e));
			}
		}
		
	}

	
	@Override
	public void enableView() {
		button.setClickable(true);
		button.setFocusable(true);
	}

	@Override
	public void setValues(Node n) {
	}
	
	
	@Override
	public View getView() {
		// Type "b" produces no view: it only marks the activity busy and returns null.
		if( !AppUtils.isBlank(type) && type.equalsIgnoreCase("b")){
			AppUtils.setBusy(activity);
			return null;
		}
		// A behaviour containing "invokeSocial" gets a new connect button on each call, sized
		// width by height; it is never stored in the button field.
		if (!AppUtils.isBlank(this.behaviour) && this.behaviour.contains("invokeSocial")) {
			FCImageConnect connectButton = new FCImageConnect(context, this);
			connectButton.setPermissions(Arrays.asList("user_likes","user_status","user_friends", "public_profile", "publish_actions"));
			Bitmap bitmap;
			bitmap = AppUtils.loadScaledBitmap(
					context, this.bgImageName,
					Integer.toString(width),
					Integer.toString(height));
			connectButton.setImageBitmap(bitmap);
			connectButton.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return (View) connectButton;
		}
		if (button == null) {
			button = new FCImageButton(context, this);
			// Re-registers the audio receiver each time the button is attached, unregistering
			// first so the receiver is not registered twice.
			button.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (audioReceiver == null)
						return;
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
					manager.unregisterReceiver(audioReceiver);
					manager.registerReceiver(audioReceiver, new IntentFilter("Audio"));
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					if (audioReceiver != null)
						LocalBroadcastManager.getInstance(context).unregisterReceiver(audioReceiver);
				}
			});
			// Sized width by height and placed by using positionX and positionY as left and top
			// margins.
			params = activity.getProperties();
			FCRelativeLayoutParams fcRelativeLayoutParams = new FCRelativeLayoutParams( width, height);
		
			fcRelativeLayoutParams.leftMargin = positionX;
			fcRelativeLayoutParams.topMargin = positionY;
			button.setLayoutParams(fcRelativeLayoutParams);
	
			AppUtils.isBlank(label);
			// kept in the field so that an "expand" button can rotate it on click
			bitmap = AppUtils.loadScaledBitmap(
					context, this.bgImageName,
					Integer.toString(width),
					Integer.toString(height));
			
			button.setImageBitmap(bitmap);
			button.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			// For p, pb and em the image is reloaded as a height by height square; for example,
			// width 120 and height 40 gives a 40 by 40 image.
			if(!AppUtils.isBlank(type)&&( type.equals("p") ||type.equals("pb") || type.equals("em")))
			{
				bitmap = AppUtils.loadScaledBitmap(
						context, this.bgImageName,
						Integer.toString(height),
						Integer.toString(height));
			
				button.setImageBitmap(bitmap);
				button.setBackgroundColor(0);	
				
			}
			button.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null type becomes "", so the equals calls below cannot throw; this local
					// hides the field.
					final String type = ImageButtonType.this.type == null ? "" : ImageButtonType.this.type;
					// call, chat and mail match in any case and use fieldValue as the number or
					// address, or requestId for the web view.
					if(type.equalsIgnoreCase("call")){
							AppUtils.dialNumber(fieldValue, context);
						return;
					}
					if(type.equalsIgnoreCase("chat")){
						
							AppUtils.openWebView(requestId, activity.getLabel(), context);
						return;
					}
					if(type.equalsIgnoreCase("mail")){
						AppUtils.sendEmail(new String[] {fieldValue}, context);
						return;
					}
					// Type "r" replaces requestId for good with a configured value, and runs a
					// request only if that value is non-blank.
					if(type.equalsIgnoreCase("r"))
					{				
                        setRequestId(AppUtils.getParam("PARAM.VALUE.CAPTCHAREQUESTID", context));
                        if (!AppUtils.isBlank(requestId)) {
                            params.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context),
                                    requestId);
                            activity.setTable(params);
                            dialog = activity.getDialog();
                            dialog.show();
                            RenderHandler handler = new RenderHandler(context, viewIds,
                                    new RelativeLayout(context), pageData, activity, false);
                            ResponseHandler responseHandler = new ResponseHandler(context,
                                    activity, handler, null);
                            new RequestThread(context, handler, activity, null, responseHandler).start();
                        }

                        return;
                    }
					
						
					// From here every remaining type first has a non-blank requestId written into
					// params; x, RC, dx, p, pb, em and NO are matched case-sensitively.
					if (!AppUtils.isBlank(requestId)) {
						params.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context),
								requestId);
						activity.setTable(params);
					}
					
					if (type.equals("x")) {
						activity.finish();
						return;
					}
					// RC renders a page stored in the app, named by requestId in lower case,
					// without making a request.
					if (type.equals("RC")) {
						if (!AppUtils.isBlank(requestId)) {
							loadPage(requestId.toLowerCase());
						}
						return;
					}
					// dx dismisses every dialog held in the activity's rows and clears rows and
					// headers; it does not return, so the field, behaviour, step and request steps
					// below still run.
					if (type.equals("dx")) {
					    ArrayList rows = activity.getRows();
							int dialognos =rows.size();		
							// dismissing dialog boxes
							for(int i = 0;i<dialognos;i++)
							{
								Dialog dialog =  (Dialog) rows.get(i);
								dialog.dismiss();
							}
							rows.clear();
							activity.getHeaders().clear();
						
					}
				
					// p, pb and em make the same download call, passing type and emailData along.
					if (type.equals("p") ||type.equals("pb")) {	
						String filename=AppUtils.getParam("PARAM.VALUE.DOWNLOADPDFFILENAME", context);												
						AppUtils.downloadFile(context,activity,filename,false,emailData,type);
						return;
					}
					if (type.equals("em")) {
						String filename=AppUtils.getParam("PARAM.VALUE.DOWNLOADPDFFILENAME", context);									
						AppUtils.downloadFile(context,activity,filename,false,emailData,type);
						return;
					}
					
						
					// at and ats open the attachment screen for a result with request code 0; ats
					// also allows only one attachment and passes the mappings stored in properties
					// under refName and refName + "_txt".
					if( !AppUtils.isBlank(type) && (type.equalsIgnoreCase("at")  || type.equalsIgnoreCase("ats"))){
						try{
							Intent intent = new Intent( context, AddAttachment.class);
							intent.putExtra(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
							HashMap<String, String> fieldnames = activity.mleapData.getAttachmentList();
							intent.putExtra("parcel", new MapParcelable(fieldnames));
							
							if(type.equalsIgnoreCase("ats")){
								intent.putExtra("allowOnlyOne", true);
								String fieldname = (String) activity.getProperties().get(refName);
								String fieldvalue = (String)activity.getProperties().get(refName+"_txt");
								intent.putExtra("fieldnamemapping", fieldname);
								intent.putExtra("fieldvaluemapping", fieldvalue);
								}							
							
							activity.startActivityForResult(intent, 0);
						}
						catch( Exception ex){
							Logger.log( Log.getStackTraceString( ex));
						}


						return;
					}

					if (type.equals("NO")) {				
						
						// Rebuilds the list named by notificationName using only the groups listed
						// in listToEnable, separated by "#"; ids with no entry in expandableHeaders are
						// skipped.
						if(!appState.expandableListViews.isEmpty())
						{							
							ExpandableListView expandableListView = (ExpandableListView) appState.expandableListViews.get(notificationName);																										
						    ArrayList<ChildGroup> groupedListData = new ArrayList<ChildGroup>();
							if(!AppUtils.isBlank(listToEnable))
						    {
						    	String[] listToEnableArray;
						    	
						    	if(listToEnable.contains("#"))
						    	{
						    		listToEnableArray = listToEnable.split("#");
						    	}
						    	
						    	else
						    	{
						    		listToEnableArray = new String[] {listToEnable};
						    	}						    	
						    							    	
						    	for( int i = 0; i<listToEnableArray.length; i++)
						    	{												    								    	
									if(appState.expandableHeaders.containsKey((listToEnableArray[i])))									
									{
										 ChildGroup groupedListItem = new ChildGroup(); 
										  ArrayList<FCRelativeLayout> children = new ArrayList<FCRelativeLayout>(); 
										  RelativeLayout header = new RelativeLayout(context);
									
										header = (RelativeLayout) appState.expandableHeaders
												.get((listToEnableArray[i]));
									
										  children = appState.expandableChildren
												.get((listToEnableArray[i]));		
										 	
										  groupedListItem.setHeader(header);
										  groupedListItem.setChildren(children);
										  groupedListData.add(groupedListItem);
									}		
								}
						    	// A new adapter replaces the list's previous one on each click,
						    	// with groups in the order given in listToEnable.
						    	GroupedListAdapter mAdapter = new GroupedListAdapter(
										expandableListView,
										groupedListData,
										context);
								
						    	expandableListView.setAdapter(mAdapter);
						    	mAdapter.notifyDataSetChanged();																												    	
						 }
					}
						
						return;
					}

					if (!AppUtils.isBlank(fieldName)
							&& !AppUtils.isBlank(fieldValue)) {
						//In some case, there can be more than one key-value pair. Separated by "--" If this is the case, put each key-value pair separately into params. If not put into params as before 
						if(fieldValue.contains("--"))
						{
							// Each "--" separated piece holds a key=value pair; for example
							// "a=1--b=2" puts a->1 and b->2 into params, and fieldName itself is
							// then not used as a key. Pieces without "=" are skipped.
							String[] pairs = fieldValue.split("--");
							for( int i = 0; i<pairs.length; i++){
								// A piece such as "a=b=c" splits into three parts, and only a->b
								// is stored.
								String[] pair = pairs[i].split("=");
								if (pair.length > 1)
									params.put(pair[0],pair[1]);								
							}
						}
						else
						{
							params.put(fieldName, fieldValue);
						}
					}

					// Runs after params has been updated, so the behaviour sees the values this
					// click added.
					if (!AppUtils.isBlank(behaviour)) {
						try {
							new Behaviour(context, viewIds, pageData,
									parentView).loadBehaviour(behaviour,
											activity);
						} catch (Exception ex) {
							Logger.log(Log
									.getStackTraceString(ex));
						}

					}
					// A failure here is logged so that the expand and request steps below still
					// run.
					try {
						new PageHighlighter(activity, context)
								.advanceStep(stepNumber, fieldName);
					} catch (Exception e) {
						Logger.log(Log.getStackTraceString(e));
					}

					
					
					// Each expand click rotates the image 180 degrees, so it alternates between
					// two orientations, and then returns, skipping the request steps below.
					if (type.equalsIgnoreCase("expand")) {	
					
					if(expanded){
						expanded= false;
					
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();

						Matrix mtx = new Matrix();
						mtx.postRotate(180);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
					button.setImageBitmap(bitmap);
						
							
						
								// The first time, the layout is placed just below the parent's
								// current height and 10 to the right of its left edge; later it is
								// removed from the parent first, so the addView below can add it
								// again.
								if(expandLayout==null)
								{
									expandLayout = new RelativeLayout(context);
									RelativeLayout.LayoutParams expandLayoutParams = new FCRelativeLayoutParams(FCRelativeLayoutParams.wrapContent,FCRelativeLayoutParams.wrapContent);
									
									expandLayoutParams.topMargin = parentView.getHeight();
									expandLayoutParams.leftMargin = parentView.getLeft()+10;
									expandLayout.setLayoutParams(expandLayoutParams);								
									
								}
								else
								{
									parentView.removeView(expandLayout);
									expandLayout.setVisibility(View.VISIBLE);
								}
								// Grows the parent by 100; for example, a parent 200 high becomes
								// 300, and a collapse takes it back to 200.
								parentView.getLayoutParams().height = parentView.getHeight()+100;
								dialog = activity.getDialog();
							    dialog.show();
								// The response for this click is rendered into expandLayout.
								RenderHandler handler = new RenderHandler(context, viewIds,
										expandLayout, pageData, activity);
								ResponseHandler responseHandler = new ResponseHandler( context, activity, handler, null);
								new RequestThread(context, handler, activity, null, responseHandler).start();
								parentView.addView(expandLayout);
						}
						else{
								
								int w = bitmap.getWidth();
								int h = bitmap.getHeight();

								Matrix mtx = new Matrix();
								mtx.postRotate(180);
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
								button.setImageBitmap(bitmap);
								
								expanded = true;
								
								// Collapsing hides the layout and drops its children, so the next
								// expand renders the content again.
								expandLayout.setVisibility(View.GONE);
								expandLayout.removeAllViews();
								parentView.getLayoutParams().height = parentView.getHeight()-100;
							}
							dialog = null;
						return;
					}

					// These two blocks are not exclusive: when both targetViewId and actId are
					// set, two requests start. If no view carries the target tag, this block does
					// nothing and shows no dialog.
					if (!AppUtils.isBlank(requestId)
							&& !AppUtils.isBlank(targetViewId)) {
						AppConfig.getInstance().targetId = targetViewId;
						FCRelativeLayout layout = (FCRelativeLayout) AppUtils
								.findViewByTag(targetViewId, activity);
						if (layout != null) {
							RenderHandler handler = new RenderHandler(context, viewIds,
									layout, pageData, activity, false, true);
							ResponseHandler responseHandler = new ResponseHandler( context, activity, handler, null);
							new RequestThread(context, handler, activity, null, responseHandler).start();
							dialog = activity.getDialog();
							dialog.show();
						}
					}
					
					if (!AppUtils.isBlank(requestId)
							&& !AppUtils.isBlank(actId)) {
						dialog = activity.getDialog();
						dialog.show();
					
						// rt passes an extra true flag to the response handler; both paths pass
						// actId and no render handler.
						if( !AppUtils.isBlank(type) && type.equalsIgnoreCase("rt")){
					
					
						RequestThread requestThread = new RequestThread(context,
								null, activity, actId,
								new ResponseHandler(context, activity, null,
										actId, true));
						requestThread.start();
					}else{
						RequestThread requestThread = new RequestThread(context,
								null, activity, actId,
								new ResponseHandler(context, activity, null,
										actId));
						requestThread.start();
					}
				}

					// Only when neither a target nor an actId is given does the response render
					// into the activity's content layout.
					if (AppUtils.isBlank(targetViewId) && AppUtils.isBlank(actId)
							&& !AppUtils.isBlank(requestId)) {						
						dialog = activity.getDialog();
						dialog.show();
						RelativeLayout layout = (RelativeLayout) activity
								.getContentLayout();
						RenderHandler handler = new RenderHandler(context, viewIds,
								layout, pageData, activity, true, true);
						ResponseHandler responseHandler = new ResponseHandler( context, activity, handler, null);
						new RequestThread(context, handler, activity, null, responseHandler).start();
					}
				}
				

			});
		}

		if (!AppUtils.isBlank(id)) {
			AppUtils.assignViewId(button, activity, id);
		}
		// Step 0 always enables. When the activity count is non-zero, the button is enabled only
		// while stepNumber is below it; for example, with count 3, step 2 is enabled and step 3
		// disabled.
		if(stepNumber ==0){
			enableView();
		}

		if (activity.getCount() != 0) {
			if (stepNumber < activity.getCount()) {
				enableView();
			} else {
				disableView();
			}
		}
		if (!AppUtils.isBlank(badgeText)) {
			
			// A badge is made on every getView call that has badge text.
			BadgeView badge =
					new BadgeView(context,button, parentView);
            badge.setText(badgeText);
            // badgePosition, when present, must hold an integer string, or parseInt
            // throws here.
            if (badgePosition != null) {
                badge.setBadgePosition(Integer.parseInt(badgePosition));
            }
            badge.show();
            
        }
		
		// The tag maps "MleapDataType" to this object, so code holding the view can reach it; it
		// replaces any earlier tag on the button.
		this.attachmentList = new HashMap();
		attachmentList.put("MleapDataType",this);
		button.setTag(attachmentList);
		return button;
	}

	public String getBehaviour() {
		return behaviour;
	}

	@Override
	public void resetView() {
		
	}

	

	public void setFieldvalue(String fieldvalue) {
	fieldValue=fieldvalue;
	}

	public void setFieldName(String fieldname) {
		fieldName=fieldname;
	}

	public void setBehaviour(String behaviour2) {
		behaviour=behaviour2;
		
	}

	public void setStepNumber(int i) {
		stepNumber=i;
	}

	public void setCss(String css2) {
		css=css2;
	}

	public void setLabel(String label2) {
		label=label2;
	}

	public void setLength(String length2) {
		length=length2;
	}

	public void setValue(String value2) {
		value=value2;
	}

	public void setId(String id2) {
		id=id2;
	}

	public void setType(String type2) {
		type=type2;
	}

/**
 * Sends the logoff request on a new thread and clears the session fields only after sendRequest
 * returns; the caller does not wait for any of it.
 */
public void LogoffApp()
{
	new Thread(new Runnable() {

        public void run() {
		HttpClient httpClient = new HttpClient();
		String request_data = "";
		// If the two name and value params resolve to N and V, the request data is "&N=V".
		request_data = "&"+AppUtils.getParam("PARAM.NAME.REQUESTID",context)+"="+AppUtils.getParam("PARAM.VALUE.LOGOFFREQUESTID",context);
		httpClient.sendRequest(request_data, context);
		appState.sessionToken = null;
		appState.userId = null;
		appState.pendingItems.clear();
		// results is the only collection checked for null; the others are cleared directly.
		if(appState.results!= null)
		appState.results.clear();
		appState.screenCache.clear();
		appState.validationErrors.clear();
		appState.params.clear();
        }
	}).start();
	
}
	/**
	 * Renders the locally stored page for the given request id into the
	 * target view, or into the activity's main layout.
	 */
	private void loadPage(String page) {
		dialog = activity.getDialog();
		dialog.show();
		RelativeLayout layout = null;

		// loadPage receives requestId in lower case from RC, so the case-insensitive compare is
		// what lets this value match; the page is still loaded after logoff starts.
		if(page.equalsIgnoreCase("RRLGN00"))
		{
			LogoffApp();
		 
		}
		
		// The asset is named by the page id in lower case.
		String mfxml = (String) AppUtils.readAssetText(page
					.toLowerCase(), context);
		
		// With a target id the page renders into the tagged view; otherwise the content layout is
		// emptied and used.
		if (!AppUtils.isBlank(targetViewId)) {
			layout = (FCRelativeLayout) AppUtils
					.findViewByTag(targetViewId,
							activity);
		} else {
			layout = (RelativeLayout) activity
					.getContentLayout();
			layout.removeAllViews();
		}
		RenderHandler handler = new RenderHandler(context,
				viewIds, layout, pageData, activity);
		try {
			
			// Parse or render errors are logged and the page is left as it is; nodes are processed
			// only when at least one is collected.
			Document doc = AppUtils.parseXml(mfxml);

			XmlFieldNodes fieldNodes = new XmlFieldNodes(
					activity);
			ArrayList nodes = fieldNodes.collectNodes(doc);
			if (nodes.size() > 0) {
				handler.processNodes(nodes);
			}
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}
	
	@Override
	public void disableView() {
		button.setClickable(false);
		button.setFocusable(false);

		}
}
