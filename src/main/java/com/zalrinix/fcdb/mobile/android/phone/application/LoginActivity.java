/*
 * Runs the login screen. On create it checks runtime permissions, checks Play Services, builds the
 * shared StyleSheet and renders the first screen through RenderHandler. The nodes for that screen
 * come either from AppConfig.results or from the stored "rrlgn00" asset. Server replies reach the
 * handler field. A String reply is parsed as XML into nodeList, and parseResponse copies session
 * ids into AppConfig and sets menuEnabled. The handler then opens MainActivity or
 * DialogueActivity. The many getters and setters expose per-screen maps and lists to the rendering
 * components that receive this activity. The back key does nothing until exitEnabled is set.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.dialog.LoadingDialog;
import app.resources2.ResourceIds;
import app.restore.RenderHandler;
import app.status.StatusReporter;
import app.ui.AppUtils;
import app.ui.MapParcelable;
import app.xml.XmlFieldNodes;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import android.support.v4.content.LocalBroadcastManager;

import app.style.StyleSheet;

import logging.Logger;

import playservices.PlayServicesUtil;

import services.PlayServicesHelper;

@SuppressWarnings("all")
public class LoginActivity extends AnimatedActivity
{

	/**
	 * Process-wide singleton: session ids, device type, queued results and the stylesheet written
	 * here are seen by the other screens.
	 */
	private AppConfig							appState	= AppConfig.getInstance();
	private ArrayList							nodeList	= new ArrayList();
	private String								requestId	= "";
	/**
	 * Set to true by parseResponse and never reset there; once true, each later String reply also
	 * starts the next screen.
	 */
	Boolean										menuEnabled	= false;
	Spinner										moduleSpinner, deviceSpinner;

	/**
	 * Stays null if LoadingDialog.create throws in onCreate, so every use checks for null first.
	 */
	private Dialog								progressDialog	= null;

	private Hashtable							fieldValues		= new Hashtable();
	private String								currentPage;

	private ArrayList							itemList		= new ArrayList();
	private int									count			= 0;
	private Hashtable							lookupTable		= new Hashtable();
	private Hashtable							secondaryTable	= new Hashtable();

	private ArrayList							selectedList	= new ArrayList();
	private int									pageIndex;

	private RelativeLayout						contentLayout	= null;
	private HashMap<String, String>				stringMap		= new HashMap<String, String>();
	private HashMap<String, Object>				objectMap		= new HashMap<String, Object>();
	private HashMap<String, ArrayList<String>>	multiValueMap	= new HashMap<String, ArrayList<String>>();
	private HashMap<String, ArrayList<String>>	secondaryMultiValueMap	= new HashMap<String, ArrayList<String>>();
	private String								selectedValue	= null;

	private Hashtable							cacheTable		= new Hashtable();
	private FCButton							submitButton;
	private StyleSheet							uiBuilder		= null;

	private ArrayList							recordList		= new ArrayList();
	private ArrayList							dataList		= new ArrayList();
	private ArrayList							errorList		= new ArrayList();
	private ArrayList							pendingList		= new ArrayList();

	private HashMap								attributeMap	= new HashMap();
	private HashMap								valueMap		= new HashMap();
	private BTType								btType			= new BTType();
	private CaptchaType							captchaType		= new CaptchaType();
	private HashMap								fieldMap		= new HashMap();
	private ArrayList							stringList		= new ArrayList();

	private PasswordStrengthType				passwordStrength	= new PasswordStrengthType();
	private FCTextView							textView;
	private HashMap								dataMap			= new HashMap();
	private HashMap								paramMap		= new HashMap();

	private ImageView imageView;
	
	/**
	 * Gates the back key in onKeyDown; while false, back presses are swallowed.
	 */
	public Boolean								exitEnabled		= false;
	/**
	 * True when the first screen was built from the stored asset rather than queued results; on
	 * exit it decides whether a status is reported.
	 */
	private Boolean 							sessionFlag = false;
	private ArrayList							cacheList = new ArrayList();
	private ArrayList							messageList = new ArrayList();
	private HashMap<String, ArrayList<Boolean>> booleanMap = new HashMap<String,ArrayList<Boolean>>();
	
	    private boolean isPlayServicesAvailable() {
        // Only result code 0 counts as available; any other code makes onCreate log and skip
        // checkPlayServices.
        int resultCode = PlayServicesUtil
                .checkAvailability(this);
        if (0 == resultCode) {
            return true;
        } else {
            return false;
        }

    }

	/**
	 * Prefers nodes already queued in appState.results and clears them so they are used only
	 * once. Otherwise it parses the stored "rrlgn00" asset response. sessionFlag records which
	 * source was used.
	 */
	private void loadInitialData()
	{
		// Needs contentLayout and uiBuilder already set, so initViews must create the layout and
		// onCreate must build the StyleSheet before this runs.
		RenderHandler responseHandler = new RenderHandler(this, appState.screenSize, contentLayout, uiBuilder, this);
		String data = null;
		ArrayList itemList = null;
		if (appState.results != null && appState.results.size() > 0)
		{
			itemList = appState.results;
			appState.results  = null; 
			sessionFlag = false;
		}
		else
		{
			data = readStoredResponse();
			sessionFlag = true;
			try
			{
				Document stringDoc = AppUtils.parseXml(data);
				itemList = new XmlFieldNodes(this).collectNodes(stringDoc);
			}
			catch (Exception exception)
			{
				Logger.log(Log.getStackTraceString(exception));
			}
		}

		if (itemList.size() > 0)
			responseHandler.processNodes(itemList);
	}
	
	private String readStoredResponse()
	{
		String response = (String) AppUtils.readAssetText("rrlgn00", this);
		return response;
	}

	private void parseResponse()
	{
		// Walks the nodes that the handler has just collected from the latest reply.
		int size = nodeList.size();

		for (int i = 0; i < size; i++)
		{
			Node node = (Node) nodeList.get(i);
			if (node.getNodeName().equals("H"))
			{
				// The "r" attribute is checked for presence and non-blank before the compare, so
				// an "H" node without it is skipped.
				if ((node.getAttributes().getNamedItem("r") != null) && !AppUtils.isBlank(node.getAttributes().getNamedItem("r").getNodeValue()))
				{
					if (node.getAttributes().getNamedItem("r").getNodeValue().equals("RRMNU00"))
						menuEnabled = true;
				}
			}

			if (node.getNodeName().equals("N"))
			{
				NamedNodeMap nMap = node.getAttributes();
				// Each "N" node is built through the type factory for its name, into a new
				// RelativeLayout created for that call.
				AppUtils.createDataType(node.getNodeName(), this).createObject(new RelativeLayout(this), node, appState.screenSize, uiBuilder, this);
			}

			if (node.getNodeName().equals("I"))
			{
				// Expects "n" and "v" on every "I" node. "idsession" is kept both raw and
				// URL-encoded, and "idjsession" only raw.
				if (node.getAttributes().getNamedItem("n").getNodeValue().equals("idsession"))
				{
					appState.sessionId = node.getAttributes().getNamedItem("v").getNodeValue();
					appState.encodedSessionId = AppUtils.urlEncode(node.getAttributes().getNamedItem("v").getNodeValue());
				}
				if (node.getAttributes().getNamedItem("n").getNodeValue().equals("idjsession"))
					appState.jsessionId = node.getAttributes().getNamedItem("v").getNodeValue();
			}
		}
	}
	
    @TargetApi(Build.VERSION_CODES.M)
    private void showPermissionRationale() {
    	// Lines are joined with "\n" so that each feature shows on its own line in the alert.
    	String message = "This Application needs access to following phone features";
    	message = message+"\n";
    	message = message+"-Phone Contacts and Call";
    	message = message+"\n";
    	message = message+"-Device Identification and Location";
    	message = message+"\n";
    	message = message+"-Photos, Media and Files";
    	message = message+"\n";
    	message = message+"Note: If you deny the permission, the application will not be able to function as intended";
        showAlert("Permissions", message);
    }

    /**
     * Shows an alert dialog with a given title and message.
     * @param title dialog title.
     * @param message alert message.
     */
    @SuppressWarnings("deprecation")
	private void showAlert(String title, String message) {
        // Run on the UI thread so that it can also be called from a result callback. The OK
        // handler re-checks permissions each time, so even the "Error" alert requests the missing
        // ones again when dismissed.
        runOnUiThread(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void run() {
            	List<String> permissions = new ArrayList<>();
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
					public void onClick(DialogInterface dialog, int which) {
                    	// READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are gathered into one
                    	// request; only those still missing are added.
                    	if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
							permissions.add(Manifest.permission.READ_PHONE_STATE);
		                }
                		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		                }
		                if (permissions.size() == 0 && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
		                	// CALL_PHONE uses its own request code 1, separate from the batch
		                	// under 123; with a batch it is asked once the batch is granted, in
		                	// onRequestPermissionsResult.
		                	requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
		                }
		                // Request code 123 marks this batch, which onRequestPermissionsResult
		                // checks.
		                if (permissions.size() > 0) {
		                    requestPermissions(permissions.toArray(new String[permissions.size()]), 123);
		                }
                    }
                });
                builder.setCancelable(false);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            int permissionCount = grantResults.length;
            int grantedCount = 0;
            // Example: two permissions asked and one granted gives 1 != 2, so the error path runs.
            // An empty grantResults gives 0 == 0 and counts as all granted.
            for(int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;
                }
            }
            if (grantedCount == permissionCount) {
                // CALL_PHONE is asked only after the whole batch is granted. The return here skips
                // the super call.
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
                return;
            } else {
                // The alert is shown first; the handler below sends the task to the background
                // after 1000 ms without finishing the activity.
                showAlert("Error", "Application cannot proceed without the permission, Exiting!");
                new Handler().postDelayed(new Runnable() {
    				
    				@Override
    				public void run() {
    					moveTaskToBack(true);
    				}
    			}, 1000);
            }
        }
        // Reached for a denied batch and for any other request code, including the CALL_PHONE
        // request code 1, which is not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	private void initViews()
	{
		setContentView(ResourceIds.getLoginActivityLayout(this));
		RelativeLayout topPanelLayout = (RelativeLayout) findViewById(ResourceIds.getTopPanelId());
		LinearLayout mainContentLayout = (LinearLayout) findViewById(ResourceIds.getMainWidgetContainerId());

		// Fills its parent and is the container RenderHandler draws into; it is added to the main
		// widget container.
		contentLayout = new RelativeLayout(this);
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mainContentLayout.addView(contentLayout);

		// Looked up only when still null, so a label set earlier through setTextView is kept.
		if (imageView == null)
			imageView = (ImageView) findViewById(ResourceIds.getTopHeaderImageId());
		if (textView == null)
			textView = (FCTextView) findViewById(ResourceIds.getTopHeaderLabelId());

		// Looked up by the language button id and exposed through getSubmitButton.
		submitButton = (FCButton) findViewById(ResourceIds.getLanguageButtonId());
		
		// Called last because rendering needs contentLayout and the header views already bound.
		loadInitialData();
	}

	public void setExitEnabled(Boolean exitEnabled)
	{
		this.exitEnabled = exitEnabled;

	}

	public void setDataList(ArrayList arrayList)
	{
		this.dataList = arrayList;
	}

	public String getCurrentPage()
	{
		return currentPage;
	}

	public void addMessage(String message)
	{
		messageList.add(message);
	}

	public ArrayList getSelectedList()
	{
		return selectedList;
	}

	public void setStringList(ArrayList stringList)
	{
		this.stringList = stringList;
	}

	@Override
	public BTType getBtType()
	{
		return btType;
	}
	public void putObject(String parameterValue, Object locationHandler)
	{
		objectMap.put(parameterValue, locationHandler);
	}

	@Override
	public CaptchaType getCaptchaType()
	{
		return captchaType;
	}
	
	public void setFieldValues(Hashtable fieldValues)
	{
		this.fieldValues = fieldValues;		
	}

	public HashMap<String, ArrayList<Boolean>> getBooleanMap() 
	{
		return booleanMap;
	}

	public void putString(String valueTokenParameter, String attachmentNo)
	{
		stringMap.put(valueTokenParameter, attachmentNo);
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	@Override
	public void setAttributeMap(HashMap attributeMap)
	{
		// Storage lives in the superclass; this getter and setter only delegate.
		super.setAttributeMap(attributeMap);		
	}

	public ArrayList getRecordList()
	{
		return recordList;
	}

	public void putSecondaryList(String parameterToken,	ArrayList<String> valueType)
	{
		secondaryMultiValueMap.put(parameterToken, valueType);
	}

	/**
	 * Always returns null; callers have to handle a null map.
	 */
	public HashMap getLegacyMap()
	{
		return null;
	}

	public void setSelectedValue(String selectedValue)
	{
		this.selectedValue = selectedValue;
	}

	public Hashtable getLookupTable()
	{
		return lookupTable;
	}

	public void putMultiValue(String parameterToken, ArrayList<String> valueType)
	{
		multiValueMap.put(parameterToken, valueType);
	}

	@Override
	public int getCount()
	{
		return count;
	}
	
	/**
	 * The header shows either the image or the label: this shows the bitmap and hides the label,
	 * and setTextView does the reverse.
	 */
	public void showImage(String imageHash)
	{
		Bitmap bitmap = AppUtils.loadScaledBitmap(this, imageHash, null, null);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.GONE);
	}

	public HashMap getFieldMap() 
	{
		return fieldMap;
	}

	@Override
	public void setTextView(FCTextView textView) 
	{
		this.textView = textView;
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}

	public ArrayList getCacheList() 
	{
		return cacheList;
	}

	public void setDataMap(HashMap dataMap) 
	{
		this.dataMap = dataMap;		
	}

	public HashMap getParamMap() 
	{
		return paramMap;
	}

	public FCButton getSubmitButton() 
	{
		return submitButton;
	}

	public HashMap getValueMap() 
	{
		return valueMap;		
	}

	@Override
	public View getContentLayout() 
	{
		return contentLayout;
	}

	public ArrayList getItemList() 
	{
		return itemList;
	}

	public ArrayList getErrorList() 
	{
		return errorList;
	}

	public Hashtable getCacheTable() 
	{
		return cacheTable;
	}

	@Override
	public PasswordStrengthType getPasswordStrength() 
	{
		return passwordStrength;
	}

	public Hashtable getSecondaryTable() 
	{
		return secondaryTable;
	}
	
	public ArrayList getDataList() 
	{
		return dataList;
	}

	@Override
	public Dialog getDialog() 
	{
		return progressDialog;
	}

	public ArrayList getMessageList() 
	{
		return messageList;
	}

	public ArrayList getStringList() 
	{
		return stringList;
	}

	public HashMap getObjectMap() 
	{
		return objectMap;
	}

	public Hashtable getFieldValues() 
	{
		return fieldValues;
	}

	public HashMap getStringMap() 
	{
		return stringMap;
	}

	@Override
	public HashMap getAttributeMap() 
	{
		return super.getAttributeMap();
	}

	public HashMap getSecondaryMultiValueMap() 
	{
		return secondaryMultiValueMap;
	}

	public String getSelectedValue() 
	{
		return selectedValue;
	}
	
	public HashMap getMultiValueMap() 
	{
		return multiValueMap;
	}

	@Override
	public FCTextView getTextView() 
	{
		return textView;
	}

	public ArrayList getPendingList()
	{
		return pendingList;
	}

	public HashMap getDataMap()
	{
		return dataMap;
	}

	public void setCurrentPage(String currentPage) 
	{
		this.currentPage = currentPage;		
	}

	public void setSelectedList(ArrayList selectedList) 
	{
		this.selectedList = selectedList;
	}

	@Override
	public void setBtType(BTType btType) 
	{
		this.btType = btType;		
	}
	
	@Override
	public void setCaptchaType(CaptchaType captchaType)
	{
		this.captchaType = captchaType;
	}

	public void setBooleanMap(HashMap<String, ArrayList<Boolean>> booleanMap)
	{
		this.booleanMap = booleanMap;
	}

	public void setPageIndex(int pageIndex) 
	{
		this.pageIndex = pageIndex;	
	}

	public void setRecordList(ArrayList recordList) 
	{
		this.recordList = recordList;
	}

	public void setLookupTable(Hashtable lookupTable) 
	{
		this.lookupTable = lookupTable;
	}

	@Override
	public void setCount(int count) 
	{
		this.count = count;
	}

	public void setFieldMap(HashMap fieldMap) 
	{
		this.fieldMap = fieldMap;		
	}

	public void setParamMap(HashMap paramMap) 
	{
		this.paramMap = paramMap;
	}

	public void setValueMap(HashMap valueMap) 
	{
		this.valueMap = valueMap;
	}

	public void setItemList(ArrayList itemList) 
	{
		this.itemList = itemList;
	}

	@Override
	public void setPasswordStrength(PasswordStrengthType passwordStrength) 
	{
		this.passwordStrength = passwordStrength;
	}
	
	@Override
	public void finish()
	{
		// Open dialogs are dismissed before the superclass finishes the activity.
		AppUtils.dismissDialogs(this);
		super.finish();
	}

	/**
	 * Created when the activity is constructed, so it runs on the main thread's looper, where
	 * changes to views are allowed.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message messagea)
		{
			// The progress dialog is dismissed for every message, even one with no payload.
			if (progressDialog != null)
				progressDialog.dismiss();
			Object response = messagea.obj;
			
			if (response == null)
				return;

			// The class of a String or JSONObject instance is assignable from the class literal
			// only when it is that exact class, so these tests match the exact type.
			if (response.getClass().isAssignableFrom(String.class))
			{
				String stringResponse = (String) response.toString();
				Document xmlDocument = null;
				try
				{
					xmlDocument = AppUtils.parseXml(stringResponse);
				}
				catch (Exception exception)
				{
					// A reply that fails to parse is logged and dropped, and the previous nodeList
					// is kept.
					Logger.log(Log.getStackTraceString(exception));
					return;
				}
				
				XmlFieldNodes nodes = new XmlFieldNodes(LoginActivity.this);

				// normalize merges adjacent text nodes before the nodes are collected.
				xmlDocument.getDocumentElement().normalize();
				nodeList = nodes.collectNodes(xmlDocument);
				
				parseResponse();

				if (menuEnabled)
				{
					Intent intent = null;
					
					// Position 0 keeps the device type as selected and opens MainActivity; any
					// other position appends "_Android" and opens DialogueActivity.
					if (moduleSpinner.getSelectedItemPosition() == 0)
					{
						appState.deviceType = deviceSpinner.getSelectedItem().toString();
						intent = new Intent(LoginActivity.this, MainActivity.class);
					}
					else
					{
						appState.deviceType = deviceSpinner.getSelectedItem().toString() + "_Android";
						intent = new Intent(LoginActivity.this, DialogueActivity.class);
					}	
					intent.putExtra("DeviceType", deviceSpinner.getSelectedItem().toString());
					intent.putExtra("requestid", requestId);
					startActivity(intent);
				}
			}
			else if (response.getClass().isAssignableFrom(JSONObject.class))
			{
				// JSON responses are not handled on this screen
			}
		}
	
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 0 returns attachments wrapped in a MapParcelable under "parcel". showAttachments
		// runs even when data is null.
		if (requestCode == 0)
		{
			if (data != null)
			{
				Parcelable wrapped = data.getParcelableExtra("parcel");
				HashMap attachmentMap = ((MapParcelable) wrapped).getMap();
				
				mleapData.setAttachmentList(attachmentMap);
			}
			AppUtils.showAttachments(this, this.uiBuilder, this, data);

		}
		// Request 23 passes the image upload extras on as a local broadcast, so only receivers in
		// this app that are registered for that action get them.
		if (requestCode == 23)
		{
			if (data != null)
			{
				Intent intent = new Intent("PARAM_ACTION_REGISTER_IMAGE_BROADCAST");

				intent.putExtra("PARAM_NAME_IMAGEUPLOAD", (Parcelable) data.getParcelableExtra("PARAM_NAME_IMAGEUPLOAD"));
				intent.putExtra("PARAM_VALUE_IMAGE_REF_NO", data.getStringExtra("PARAM_VALUE_IMAGE_REF_NO"));

				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}	
		}
	}

	@TargetApi(23)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runtime permissions exist from API 23. The rationale is shown if either storage
		// permission is missing, but the dialog's requests are worked out from its own checks.
		if(Build.VERSION.SDK_INT>=23) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				showPermissionRationale();
			}
		}
		if (isPlayServicesAvailable()) {
			checkPlayServices();
		} else {
			Logger.logWithTag("GCMLogger", "No valid Google Play Services APK found.");
		}

		getApplicationContext();
		
		// requestWindowFeature has to run before any content is set, and setContentView happens
		// later in initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		AppUtils.loadCustomProperties(this);
		LocationManager locationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		String cssClass = AppUtils.getParam("PARAM.VALUE.MAINCSSCLASS", this);

		// Built from the stylesheet class named by the "PARAM.VALUE.MAINCSSCLASS" parameter and
		// stored in AppConfig, so other screens use the same instance.
		uiBuilder = new StyleSheet(appState.screenSize, this, cssClass);
		AppConfig.getInstance().styleSheet = uiBuilder;

		try
		{
			// A failure is swallowed and leaves progressDialog null.
			progressDialog = LoadingDialog.create(LoginActivity.this);
		}
		catch (Exception exception)
		{
		}
		// Runs last because it renders with uiBuilder and appState set up above.
		initViews();
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first event of a key press is handled; repeats from a held key go straight to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// Returning true consumes the event, so back does nothing while exit is disabled.
			if (!exitEnabled)
				return true;
			else
			{
				super.onBackPressed();
				// A status is reported only when the first screen came from the stored asset; the
				// event still falls through to onKeyDown below.
				if(sessionFlag)
					new StatusReporter(this).reportStatus(111);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
     * Method to verify google play services on the device
     */
    private void checkPlayServices() {
 
         // The check runs asynchronously; a failure posts an error notification with the response
         // code, and success does nothing.
         PlayServicesHelper
           .checkAsync(LoginActivity.this, new PlayServicesHelper.Callback() {
			
			@Override
			public void onFailure(int responseCode, Intent intent) {
				 PlayServicesUtil.showErrorNotification(responseCode, LoginActivity.this);

			}
			
			@Override
			public void onSuccess() {
			}
		});
    }

	/**
	 * onPause and onResume only defer to the superclass.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

}
