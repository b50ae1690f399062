/*
 * Runs the launch screen. onCreate sets a fullscreen window, loads parameters, warms the cache and
 * renders the splashscreen asset into a RelativeLayout. Before that, it either clears the ILRMS
 * record or calls verifyAndLaunch. verifyAndLaunch hashes the app's signing certificate and sends
 * it with device details from a background thread. On the UI thread it then either dispatches an
 * Intent through RMSService or shows a dialog that finishes the activity. onActivityResult runs
 * the check again or finishes, depending on the returned data. Most remaining accessors return
 * null or do nothing; a few keep sections, pending sections, params, a values table and a current
 * value in fields.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;
import com.zalrinix.fcdb.mobile.android.rms.util.RMSService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

import app.state.AppConfig;

import app.net.AppProperties;

import app.style.StyleSheet;

import logging.Logger;
import logging.Logger.LogLevel;

import app.resources2.ResourceIds;
import app.lookup.ResourceLoader;
import app.lookup.StartupHandler;
import app.cache.CacheAccess;
import app.dialog.LoadingDialog;
import app.restore.RenderHandler;
import app.ui.AppUtils;
import app.ui.HttpClient;
import app.xml.XmlFieldNodes;
import social.ResumeHandler;

public class SplashScreen extends AnimatedActivity {

	/**
	 * Opened once in onCreate, where the agree key is read and the certificate name is written.
	 */
	private SharedPreferences preferences;
	/**
	 * userType, entityType and languageId are filled on the UI thread just before dispatch and
	 * carried as the USER_TYPE, ENTITY_TYPE and LANG_TYPE extras.
	 */
	private String userType;
	private String entityType;
	private String languageId;

	public StyleSheet cssStyles;
	public RelativeLayout rootLayout;
	/**
	 * Width and height handed to RenderHandler. The height is the display height less 50 pixels,
	 * so a 1080 by 1920 display gives {1080, 1870}. It holds zeros until onCreate fills it, which
	 * happens before loadSplashLayout reads it.
	 */
	private int[] screenSize = new int[2];
	/**
	 * Returned as is by getValuesTable; nothing in this class writes to it.
	 */
	private Hashtable valuesTable = new Hashtable();
	/**
	 * Replaced wholesale by setParamsTable and returned by getParamsTable, so the caller and this
	 * activity share the same map object.
	 */
	private HashMap params = new HashMap();
	/**
	 * Keyed by section head. addSection overwrites an existing head's list, and getSectionMap
	 * returns this live map.
	 */
	private HashMap<String, ArrayList<String>> sections = new HashMap<String, ArrayList<String>>();
	private String currentValue = null;
	/**
	 * Filled by addPendingSection and read through getPendingSections, not through getPendingList,
	 * which returns null.
	 */
	private HashMap<String, ArrayList<String>> pendingLists = new HashMap<String, ArrayList<String>>();

	private AppConfig appConfig = AppConfig.getInstance();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        Logger.setLevel(LogLevel.ERROR);

		// requestWindowFeature has to come before setContentView, which this method calls last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Metrics are captured here but only copied into screenSize after the launch check has
		// been started.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);		

		new ResourceLoader(this);

		new StartupHandler(this);


		// Loaded before the getParam calls below, which read PARAM.VALUE.FCDBURL and
		// PARAM.VALUE.RMSSERVERURL.
		AppUtils.loadDefaultParams(this);
		AppUtils.loadCustomProperties(this);
		// the warm-up names cached resources by the file token and opens the database version that RMSService sets
		RMSService.getInstance(this, AppUtils.getParam("PARAM.VALUE.FCDBURL", this),
				AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", this));
		CacheAccess.warmUp(this);

		preferences = getSharedPreferences("apppreferences",
				Context.MODE_PRIVATE);
		// The agree key reads as the default NA until a value has been stored under it.
		String isFirstTime = preferences.getString("agree", "NA");
		SharedPreferences.Editor pe = preferences.edit();

		try {
			// commit writes synchronously. A missing resource or a failed write is logged, and
			// startup continues.
			pe.putString("certificateName", getResources().getString(ResourceIds.getCertificateNameString()));
			pe.commit();
		}
		catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));
		}

		// Defaults to Y. If the shouldShowLegalPolicies string is absent, getIdentifier returns 0,
		// getString throws, and the flag still counts as set.
		String sslPinningFlag = "Y";
		try {
			int shouldShowLegalPolicies = getResources().getIdentifier("shouldShowLegalPolicies", "string", this.getPackageName());
			sslPinningFlag = getResources().getString(shouldShowLegalPolicies);
		}
		catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));
		}

		// When the flag contains Y and agree is still NA, the ILRMS record is removed and
		// verification is not started here. Any other combination, for example flag Y with agree
		// already stored, goes straight to verifyAndLaunch.
		if (sslPinningFlag.contains("Y") && isFirstTime.equalsIgnoreCase("NA")) {
			RMSService
					.getInstance(
							this,
							AppUtils.getParam("PARAM.VALUE.FCDBURL",
									this),
									AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", this))
									.removeRecord("ILRMS");

		}
		else {
			// Starts the background check while onCreate goes on building the layout, so the reply
			// may arrive before or after setContentView.
			this.verifyAndLaunch();
		}

		AppUtils.initKeyStore(this);
		AppUtils.initLanguages(this);
		screenSize[0] = metrics.widthPixels;
		screenSize[1] = metrics.heightPixels - 50;

		rootLayout = new RelativeLayout(this);
		FCRelativeLayoutParams rlp = new FCRelativeLayoutParams(
				FCRelativeLayoutParams.matchParent, FCRelativeLayoutParams.matchParent);
		rootLayout.setLayoutParams(rlp);

		// The stylesheet is built from appConfig.screenSize, not from the screenSize array filled
		// above, and is also stored on the AppConfig singleton.
		String cssFile = AppUtils.getParam("PARAM.VALUE.PRELOGINCSS", this);
		cssStyles = new StyleSheet(appConfig.screenSize,
				this, cssFile);
		AppConfig.getInstance().styleSheet = cssStyles;
        loadSplashLayout();

        // Runs after the layout is built; it only logs deep-link query values.
        handleDeepLinkParams();

		// Content is set only at the end, once rootLayout holds the rendered splash views.
		setContentView(rootLayout);

	}

	public void loadSplashLayout() {
		// RenderHandler is given this activity twice, together with the screen size and stylesheet
		// prepared in onCreate.
		RenderHandler responseHandler = new RenderHandler(this,
				screenSize, rootLayout, cssStyles, this);
		String fileName = "splashscreen";
		// If parsing or rendering throws, the exception is logged and rootLayout keeps whatever
		// views were added before the failure.
		String xml = (String) AppUtils.readAssetText(
				fileName, this);

		try {
			Document doc = AppUtils.parseXml(xml);
			XmlFieldNodes xmlFieldNodes = new XmlFieldNodes(this);
			ArrayList fieldNodes = xmlFieldNodes.collectNodes(doc);
			// With no field nodes, nothing is rendered.
			if (fieldNodes.size() > 0)
				responseHandler.processNodes(fieldNodes);
		}
		catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));
		}

	}

	public void verifyAndLaunch() {

		String signatureToBeVerified = null;

		try {

			// hash the first signing certificate of this package
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			// Uses only the first entry of the signatures array returned for GET_SIGNATURES.
			Signature signature = packageInfo.signatures[0];
			// The algorithm name SHA gives a SHA-1 digest. Base64 flag 0 is DEFAULT, which ends
			// the text with a newline; the trim below removes it before URL encoding.
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(signature.toByteArray());
			signatureToBeVerified = Base64.encodeToString(md.digest(), 0);

		} catch (Exception ex) {
			String stackTrace = Log.getStackTraceString(ex);
			Logger.log(stackTrace);
		}

		// Builds a form-style query. Only the signature passes through urlEncode; the other values
		// are joined as read from Build and resources. The rooted flag becomes the text true or
		// false.
		final String requestParams = "fldDeviceManufacturer="
				+ Build.MANUFACTURER + "&fldDeviceModel=" + Build.MODEL
				+ "&fldOSName=Android" + "&fldOSVersion=" + Build.VERSION.RELEASE
				+ "&fldRequestId=RRMSC00" + "&fldEntity="
				+ this.getString(this.getResources().getIdentifier("ENTITY","string", this.getPackageName()))
				+ "&fldSignature=" + AppUtils.urlEncode(signatureToBeVerified.trim())
				+ "&fldRootedDevice=" + Boolean.toString(AppProperties.isDeviceRooted(this));

		Logger.logTagged("Request >>", requestParams);

		// The request runs off the main thread. UI work from it goes through runOnUiThread, either
		// directly or inside showErrorDialog.
		new Thread(new Runnable() {

			@Override
			public void run() {

				Object responseMessageFromServer = null;
				HttpClient httpClient = new HttpClient();

				try {
					responseMessageFromServer = httpClient.sendRequest(requestParams, SplashScreen.this);

                    // A CERTIFICATE_ERROR reply shows the dialog and parsing still continues. That
                    // text is not a JSON object, so the JSONObject constructor throws
                    // JSONException, which is only logged.
                    if(responseMessageFromServer.toString().equals("CERTIFICATE_ERROR")){
                        final String title = getResources().getString(ResourceIds.getDeviceNotAllowedTitle(SplashScreen.this));
                        final String message = getResources().getString(ResourceIds.getCertificateErrorString());
                        showErrorDialog(title, message);
                    }

					JSONObject appLaunchInfoJson = new JSONObject(
							responseMessageFromServer.toString());
					String allowLaunchAppStatus = appLaunchInfoJson
							.getString("allowLaunchApp");									

					// Only the exact value Y allows launch. Any other value, including lowercase
					// y, shows the not-allowed dialog.
					if(allowLaunchAppStatus.equals("Y")){

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Clears IVRMS, then builds an Intent with no target set here and
								// hands it to RMSService.dispatch.
								RMSService
										.getInstance(
												SplashScreen.this,
												AppUtils.getParam("PARAM.VALUE.FCDBURL",
														SplashScreen.this),
														AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", SplashScreen.this))
														.removeRecord("IVRMS");

								languageId = SplashScreen.this.getString(SplashScreen.this.getResources().getIdentifier("LANG_ID","string",SplashScreen.this.getPackageName()));
								userType = AppUtils.getParam("PARAM.VALUE.PRELOGINUSERTYPE", SplashScreen.this);
								entityType = AppUtils.getParam("PARAM.VALUE.ENTITYTYPE", SplashScreen.this);
								Intent i = new Intent();
								i.putExtra("USER_TYPE", userType);
								i.putExtra("LANG_TYPE", languageId);
								i.putExtra("ENTITY_TYPE", entityType);

								RMSService.getInstance(
										SplashScreen.this,
										AppUtils.getParam("PARAM.VALUE.FCDBURL",
												SplashScreen.this),
												AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", SplashScreen.this))
												.dispatch(i);
							}
						});

					}
					else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final String title = getResources().getString(ResourceIds.getDeviceNotAllowedTitle(SplashScreen.this));
								final String message = getResources().getString(ResourceIds.getDeviceNotAllowedMessage(SplashScreen.this));
								showErrorDialog(title, message);
							}
						});

					}


				} catch (JSONException e) {
					// A JSON problem, such as a missing allowLaunchApp key, is only logged, so the
					// splash stays on screen.
					Logger.log(Log.getStackTraceString(e));

				} catch (NullPointerException ex) {

					// A NullPointerException, for example from calling toString on a null reply,
					// leads to the same record removal and dispatch as an allowed launch.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							RMSService
									.getInstance(
											SplashScreen.this,
											AppUtils.getParam("PARAM.VALUE.FCDBURL",
													SplashScreen.this),
													AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", SplashScreen.this))
													.removeRecord("IVRMS");

							languageId = SplashScreen.this.getString(SplashScreen.this.getResources().getIdentifier("LANG_ID","string",SplashScreen.this.getPackageName()));
							userType = AppUtils.getParam("PARAM.VALUE.PRELOGINUSERTYPE", SplashScreen.this);
							entityType = AppUtils.getParam("PARAM.VALUE.ENTITYTYPE", SplashScreen.this);
							Intent i = new Intent();
							i.putExtra("USER_TYPE", userType);
							i.putExtra("LANG_TYPE", languageId);
							i.putExtra("ENTITY_TYPE", entityType);

							RMSService.getInstance(
									SplashScreen.this,
									AppUtils.getParam("PARAM.VALUE.FCDBURL",
											SplashScreen.this),
											AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", SplashScreen.this))
											.dispatch(i);
						}
					});
				}
			}
		}).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data extra of the result decides the outcome: F finishes, A runs the launch check
		// again, and any other value does nothing.
		String string = data.getExtras().getString("data");
		if (string.equalsIgnoreCase("F")) {
			SplashScreen.this.finish();
		} 
		else if (string.equalsIgnoreCase("A")) {
			this.verifyAndLaunch();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the loading dialog on each return to this screen.
		ResumeHandler.handleResume(this);
		LoadingDialog.create(this).hide();
	}

    public void handleDeepLinkParams(){

        Intent intent = getIntent();
        // PARAM.NAME.KEYS is a comma-separated list, so a,b gives two keys. The split happens even
        // when the intent is not a VIEW action.
        String[] keys = AppUtils.getParam("PARAM.NAME.KEYS", this).split(",");

        // Only VIEW intents are read. value is not reset per key, so when a lookup throws, the log
        // line shows the previous key's value.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String value = null;
            for(String key : keys){
                try {
                    value = uri.getQueryParameter(key);
                }
                catch (Exception ex){
                    Logger.log(Log.getStackTraceString(ex));
                }
                finally{
                    Logger.log(key + ":" + value);
                }
            }
        }

    }

    public void showErrorDialog(final String title, final String message) {

        // Posts to the UI thread so it can be called from the request thread; on the UI thread the
        // runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SplashScreen.this.finish();
                            }
                        });

                // Not cancelable, so the only way out is OK, which finishes the activity.
                builder.setCancelable(false);

                // Skips showing the dialog once the activity is already finishing.
                if (!SplashScreen.this.isFinishing()) {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });
    }

	/**
	 * From here on, accessors return null or zero or do nothing, unless they read or write one of
	 * the fields declared above.
	 */
	public ArrayList getEntryList() {
		return null;
	}

	public void setUnknownFieldIds(ArrayList unknownFieldIds) {

	}

	public String getValue() {
		return null;
	}

	public void setValue(String value) {

	}

	public ArrayList getUnknownFieldIds() {
		return null;
	}

	public void setDisabledWidgets(ArrayList disabledWidgetBoolean) {

	}

	@Override
	public BTType getBtType() {
		return null;
	}

	public void putObjectValue(String key, Object value) {

	}

	@Override
	public CaptchaType getCaptchaType() {
		return null;
	}

	public void setErrorTable(Hashtable errorTable) {

	}

	public HashMap<String, ArrayList<Boolean>> getResponsesTable() {
		return null;
	}

	public void putStringValue(String key, String value) {

	}

	public int getCarouselPosition() {
		return 0;
	}

	public void setFriendlyNames(HashMap friendlyNames) {

	}

	public ArrayList getDisabledWidgets() {
		return null;
	}

	public void addSection(String sectionHead, ArrayList<String> sectionDetailList) {
		// Stores the caller's list reference, so later changes to that list show through
		// getSectionMap.
		this.sections.put(sectionHead, sectionDetailList);

	}

	public HashMap getFriendlyNames() {
		return null;
	}

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;

	}

	public Hashtable getValuesTable() {
		return valuesTable;
	}

	public void addPendingSection(String sectionHead, ArrayList<String> pendingSectionList) {
		this.pendingLists.put(sectionHead, pendingSectionList);

	}

	public int getOrientationFlag() {
		return 0;
	}

	public HashMap getParamsTable() {
		return params;
	}

	@Override
	public void setTextView(FCTextView textView) {

	}

	public ArrayList getDisabledButtonIds() {
		return null;
	}

	public void setIntermediateList(HashMap intermediateList) {

	}

	public HashMap getIntermediateList() {
		return null;
	}

	/**
	 * Returns null even after addPendingSection; those lists are read through getPendingSections.
	 */
	public HashMap getPendingList() {
		return null;
	}

	@Override
	public View getContentLayout() {
		// Returns the rootLayout built in onCreate, or null before it is built.
		return rootLayout;
	}

	public ArrayList getCarouselImageNames() {
		return null;
	}

	public ArrayList getObjectValues() {
		return null;
	}

	public Hashtable getErrorTable() {
		return null;
	}

	public PasswordStrengthType getPasswordStrengthType() {
		return null;
	}

	public Hashtable getLabelTable() {
		return null;
	}

	public ArrayList getItemList() {
		return null;
	}

	@Override
	public Dialog getDialog() {
		return null;
	}

	public ArrayList getOptionList() {
		return null;
	}

	public HashMap getErrorList() {
		return null;
	}

	public Hashtable getItemTable() {
		return null;
	}

	public HashMap getItemMap() {
		return null;
	}

	public HashMap getEntryMap() {
		return null;
	}

	public HashMap getSectionMap() {
		return sections;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public HashMap getPendingSections() {
		return pendingLists;
	}

	@Override
	public FCTextView getTextView() {
		return null;
	}

	public ArrayList getRecordList() {
		return null;
	}

	@Override
	public HashMap getOptionMap() {
		// Defers to AnimatedActivity without change.
		return super.getOptionMap();
	}

	public void setPanelName(String panelName) {

	}

	public void setDisabledButtonIds(ArrayList disabledButtonIdStringList) {

	}

	@Override
	public void setBtType(BTType type) {

	}

	@Override
	public void setCaptchaType(CaptchaType type) {

	}

	public void setResponsesTable(HashMap<String, ArrayList<Boolean>> responsesTable) {

	}

	public void setCarouselPosition(int carouselPosition) {

	}

	public void setCarouselImageNames(ArrayList carouselImageNameList) {

	}

	public void setLabelTable(Hashtable labelHashTable) {

	}

	public void setOrientationFlag(int orientationFlag) {

	}

	public void setParamsTable(HashMap mleapParamsTable) {

		// Replaces the map reference instead of merging into it. A null argument is kept and then
		// returned by getParamsTable.
		this.params = mleapParamsTable;
	}

	public void setPendingList(HashMap pendingList) {

	}

	public void setErrorList(HashMap errorList) {

	}

	public void setObjectValues(ArrayList objectValueList) {

	}

	public void setPasswordStrengthType(PasswordStrengthType passwordStrengthType) {

	}

}
