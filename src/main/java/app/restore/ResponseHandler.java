/*
 * Interprets a raw server response and turns it into UI effects on the handler's thread.
 * processResponse runs on the calling thread and classifies the response as missing, a certificate
 * error, XML (anything containing "<") or JSON. It stores the message text, field errors, deferred
 * fields and error flag in fields, then posts a Message whose obj type carries the outcome: null
 * for no response or one that fails to parse, String for a certificate error or JSON success,
 * Boolean for a validation header, or an ArrayList of root nodes for rendering. handleMessage
 * dismisses the activity's dialog and acts on that type, so processResponse must fill the fields
 * first.
 */
package app.restore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.StyledView;

import app.style.CssAttributes;
import app.dialog.ErrorDialog;
import logging.Logger;
import app.resources2.ResourceIds;
import app.state.AppConfig;
import app.style.ViewStyler;
import app.ui.AppUtils;
import app.ui.NullResponseCounter;
import app.xml.XmlFieldNodes;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResponseHandler extends Handler {
	private BaseActivity activity;
	private RenderHandler callback;
	private Context context;
	/**
	 * Maps a field name to its error text; collectMessages fills it and showFieldErrors reads it
	 * for the popup text.
	 */
	private HashMap fieldErrors = new HashMap();
	/**
	 * Popups from the latest styled showFieldErrors call; dismissing any one of them dismisses
	 * every popup in this list.
	 */
	private ArrayList popups;
	private AppConfig appState = AppConfig.getInstance();
	/**
	 * Field names shown on screen but absent from the processed records; they accumulate across
	 * responses handled by this instance.
	 */
	private ArrayList deferredFields = new ArrayList();
	/**
	 * Target screen id: "N" means no screen is started, and a blank value means results are not
	 * stored.
	 */
	private String actionId;
	private String message;
	/**
	 * Set from the header's er attribute and kept for later responses on the same handler.
	 */
	private boolean hasError = false;
	/**
	 * When true, the dashboard is opened before the screen for actionId is started.
	 */
	private boolean finishCurrent = false;

	/*
	 * Constructor method for ResponseHandler, used when action ids are available
	 */
	public ResponseHandler(Context context, BaseActivity activity, RenderHandler callback, String actionId) {
		this.context = context;
		this.activity = activity;
		this.callback = callback;
		this.actionId = actionId;
	}

	/*
	 * Constructor method for ResponseHandler, used when action ids are available and for finishing the activity
	 */
	public ResponseHandler(Context context, BaseActivity activity, RenderHandler callback, String actionId, boolean finishCurrent) {
		this(context, activity, callback, actionId);
		this.finishCurrent = finishCurrent;
	}

	/*
	 * Method to parse a JSON response. Returns true when the response reports success.
	 */

	private boolean parseJsonResponse(String input) {
		try {
			JSONObject json = new JSONObject(input);
			// The first element of M is the status code, and 0 means success; for
			// {"M":["0"],"H1":[x,"Saved"]} the message becomes "Saved" and true is returned.
			JSONArray messageBlock = json.getJSONArray("M");
			int mReturn = Integer.parseInt(messageBlock.getString(0));
			boolean retVal = false;
			if(mReturn ==0){
				JSONArray headerBlock = json.getJSONArray("H1");
				message = headerBlock.getString(1);
				retVal =  true;
			}
			else
				message = extractErrorText(messageBlock);
			return retVal;
		}catch (JSONException e) {
				Logger.log(Log.getStackTraceString(e));
				return false;
		}
		catch (Throwable e) {
			// Any other failure, such as a non-numeric status, returns false and leaves message
			// unchanged.
			return false;
		}
	}
	
	/*
	 * Method to extract the error text from the response.
	 */

	private String extractErrorText(JSONArray respMessage) {
		try {
			String errorTime = "";
			// The error object is the third element of M; for M = ["1", x, {"e":["Invalid
			// amount"]}] the text is "Invalid amount". A missing object or e array throws, and ""
			// is returned.
			JSONObject respError = respMessage.getJSONObject(2);
			if(respError.getJSONArray("e")!=null){
				errorTime = errorTime + respError.getJSONArray("e").getString(0);
			}
			return errorTime;
		}catch (JSONException e) {
			Logger.log(Log.getStackTraceString(e));
			return "";
		}
		catch (Throwable e) {
			return "";
		}
	}

	/**
	 * Runs for successful JSON responses. It shows any message as a dialog, then either removes
	 * the keys of removeMap from params and clears syncFlag, or copies every addMap entry into
	 * params. Only the keys of removeMap are used.
	 */
	private void syncAppState() {
		if (!AppUtils.isBlank(message)) {
			new ErrorDialog(context, activity,Boolean.FALSE,Boolean.TRUE).showError(message);
		}
		if (appState.syncFlag) {
			Iterator iter = appState.removeMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry mEntry = (Map.Entry) iter.next();
				appState.params.remove((String) mEntry.getKey());
			}
			appState.syncFlag = false;
		} else {
			Iterator iter = appState.addMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry mEntry = (Map.Entry) iter.next();
				appState.params.put((String) mEntry.getKey(), (String) mEntry.getValue());
			}

		}
	}

	/*
	 * Method to extract the label.
	 */

	public String getLabelText(NodeList mNodes) {
		Node node = mNodes.item(0);
		// A missing l attribute throws here, and processResponse turns that into the default
		// null-response message.
		return node.getAttributes().getNamedItem("l").getNodeValue();
	}

	/*
	 * Method to get the message shown for a null response from the server.
	 */

	public String getDefaultErrorMessage() {
		// Dismisses the activity's open dialogs as a side effect before returning the
		// null-response text.
		AppUtils.dismissDialogs(activity);
		return context.getResources().getString(ResourceIds.getNullResponseString(context));
	}

	/*
	 * Method to collect the fields that are not among the processed records
	 */
	public void collectPendingFields() {
		// A value from getValues that is absent from getRecords2 is deferred; values [a, b] with
		// records [a] add b. Duplicates are not filtered out.
		ArrayList processedFields = activity.getRecords2();
		ArrayList currentDom = activity.getValues();
		if (currentDom != null && !currentDom.isEmpty()) {
			Iterator iter = currentDom.iterator();
			while (iter.hasNext()) {
				String fld = (String) iter.next();
				if (!processedFields.contains(fld)) {
					deferredFields.add(fld);
				}
			}
		}
		// The records are also published in the shared app state.
		appState.records = activity.getRecords2();
	}
	/*
	 * Method to display the validation error on fields.
	 */
	public void showFieldErrors(ArrayList currentDomFlds, boolean sendStyle) {
		// For each field, every view whose tag maps to that field is restyled, and fields with no
		// tags are skipped. Popups are built only when sendStyle is true.
		if (!currentDomFlds.isEmpty()) {
			// Replaced on each call; the dismiss listeners read the field when they fire, so they
			// dismiss the popups of the most recent call.
			popups = new ArrayList();
			Iterator iter = currentDomFlds.iterator();
			while (iter.hasNext()) {
				String fld = (String) iter.next();
				ArrayList mTags = AppUtils.getKeysByValue(fld,activity);
				if (mTags == null || mTags.size() == 0)
					continue;
				int m = mTags.size();
				for (int k = 0; k < m; k++) {
					View styleView = AppUtils.findViewByTag((String) mTags.get(k),activity);
					if (styleView != null) {
						CssAttributes errorCss = ((StyledView) styleView).getCssAttributes();
						if (sendStyle) {
							// The popup shows the field's text from fieldErrors inside a scroll
							// view 50 pixels tall and as wide as the field's CSS width, placed
							// above the field.
							TextView popUpContent = new FCTextView(context,appState.styleSheet.getStyle("ErrorLabel"));
							FCLinearLayout popUpWrapper = new FCLinearLayout(context, errorCss);
							popUpWrapper.setBackgroundColor(Color.TRANSPARENT);
							popUpContent.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
							popUpWrapper.setGravity(Gravity.CENTER);
							ScrollView scrollWrapper = new ScrollView(context);
							popUpContent.setText((String) fieldErrors.get(fld));
							popUpWrapper.setLayoutParams(new android.view.ViewGroup.LayoutParams(errorCss.width,ViewGroup.LayoutParams.WRAP_CONTENT));
							popUpWrapper.addView(popUpContent);
							scrollWrapper.setLayoutParams(new android.view.ViewGroup.LayoutParams(errorCss.width, 50));
							scrollWrapper.addView(popUpWrapper);
							CalendarPopup popup = new CalendarPopup(context,scrollWrapper, styleView,Boolean.TRUE,errorCss.width, 50);
							popup.showAtPlacement(CalendarPopup.PopupGravity.TOP);
							
							popups.add(popup);
							popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									Iterator iter = popups.iterator();
									while (iter.hasNext()) {
										CalendarPopup popup = (CalendarPopup)iter.next();
										try {
											popup.dismiss();
										}catch(Exception e1) {
											//do nothing
										}
									}
								}
							});
							
						}
						ViewStyler styler = null;
						try {
							// A new styler of the view's own styler class is built reflectively
							// through its (Context, CssAttributes, boolean) constructor, passing
							// sendStyle. If that fails, the error is logged and the view keeps its
							// look.
							Constructor constructor = ((StyledView) styleView).getStyler().getClass().getConstructor(new Class[] { Context.class, CssAttributes.class, boolean.class });
							styler = (ViewStyler) constructor.newInstance(new Object[] { context, errorCss, sendStyle });

						} catch (Exception e) {
							Logger.log(Log.getStackTraceString(e));
						}
						if (styler != null) {
							// Applies the new background, then reapplies the CSS padding, because
							// setting a background drawable can change padding.
							styleView.setBackgroundDrawable(styler.createBackground());
							styleView.setPadding(errorCss.paddingLeft, errorCss.paddingTop, errorCss.paddingRight, errorCss.paddingBottom);
						}
					} // end if
				} // end for
			} // end while
		}
	}

	/*
	 * Method to handle the message received from the server and the branch to different classes based on the action.
	 *
	 */

	public boolean processResponse(Object response) {
		XmlFieldNodes fieldNodes = new XmlFieldNodes(activity);
		// msg is posted at the end only by the null and certificate-error branches; the XML and
		// JSON branches post their own messages and return.
		Message msg = obtainMessage();
		try {
			if (response == null) {
				// A missing response posts null with the default message, which handleMessage
				// counts and shows.
				this.message = getDefaultErrorMessage();
				msg.obj = null;
			} else if(response!=null && response.toString().equalsIgnoreCase("CERTIFICATE_ERROR")){
				msg.obj = response.toString();
			}
			else if (response != null && response.toString().contains("<")) {
				// Only H root nodes are examined, and their t attribute selects the outcome;
				// several H nodes can post several messages.
				ArrayList rootNodes = fieldNodes.collectNodes(AppUtils.parseXml(response.toString()));
				Message msg1;
				int m = rootNodes.size();
				for (int k = 0; k < m; k++) {
					Node node = (Node) rootNodes.get(k);
					if (node.getNodeName().equals("H")) {
						// Types 1 and 3 carry validation results. Records become entries, messages
						// and field errors are collected, and the er attribute chooses between
						// Boolean.FALSE (field highlighting) and the full node list.
						if (node.getAttributes().getNamedItem("t").getNodeValue().equals("1") || node.getAttributes().getNamedItem("t").getNodeValue().equals("3")) {
							if (activity.getRecords2() != null && !activity.getRecords2().isEmpty())
								activity.setEntries(activity.getRecords2());
							this.message = collectMessages(node.getChildNodes());
							collectPendingFields();
							if (node.getAttributes().getNamedItem("er") != null && !AppUtils.isBlank(node.getAttributes().getNamedItem("er").getNodeValue()))
								this.hasError = Boolean.parseBoolean(node.getAttributes().getNamedItem("er").getNodeValue());
							if (!hasError) {
								msg.obj = Boolean.FALSE;
								sendMessage(msg);
							} else {
								msg1 = obtainMessage();
								msg1.obj = rootNodes;
								sendMessage(msg1);
							}
						} else if (node.getAttributes().getNamedItem("t").getNodeValue().equals("2")) {
							this.message = getLabelText(node.getChildNodes());
							// Type 2 posts Boolean.TRUE only the first time per activity, because
							// activity.flag stays true afterwards.
							if (!activity.flag) {
								msg.obj = Boolean.TRUE;
								sendMessage(msg);
							}
							activity.flag = true;
						} else {
							// Any other type renders the nodes. A non-N actid replaces actionId
							// only when one was already set, and it clears callback so that
							// handleMessage starts that screen instead of calling back.
							if (node.getAttributes().getNamedItem("actid") != null && !node.getAttributes().getNamedItem("actid").getNodeValue().equalsIgnoreCase("N") && !AppUtils.isBlank(actionId)) {
								actionId = node.getAttributes().getNamedItem("actid").getNodeValue();
								callback = null;
							}
							msg1 = obtainMessage();
							msg1.obj = rootNodes;
							sendMessage(msg1);
						}
					}
				}
				return false;
				}
			else {
				// JSON success posts the raw string, which triggers syncAppState; failure posts
				// Boolean.FALSE so that the message is shown as an error.
				boolean parseStatus = parseJsonResponse(response.toString());
				if(parseStatus) {
					Message msg1 = obtainMessage();
					msg1.obj = response.toString();
					sendMessage(msg1);
				} else {
					msg.obj = parseStatus;
					sendMessage(msg);
				}
				return false;
			}
			sendMessage(msg);
		} catch (Exception e) {
			
			// Parsing and attribute errors fall back to the default null-response message and a
			// null post.
			Logger.log(Log.getStackTraceString(e));
			this.message = context.getResources().getString(ResourceIds.getNullResponseString(context));
			Message errMsg = obtainMessage();
			errMsg.obj = null;
			sendMessage(errMsg);
		}catch (Throwable e) {
			// Errors that are not exceptions return without posting anything.
			return false;
		}
		// Every path returns false.
		return false;

	}

	/*
	 *
	 * Method to collect the error text received from the server and record the erroneous fields.
	 */

	public String collectMessages(NodeList mNodes) {

		// Field names from f attributes; they are passed to activity.setSections at the end, or an
		// empty list is passed when there are none.
		ArrayList validationRoutineScreenFlds = new ArrayList();
		Node node;
		// True enables the trailing ATG pass. Each labelled non-B node sets it false and each
		// labelled B node sets it true, so the last such node decides.
		boolean useTXNBlankFlds = true;
		AppUtils.dismissDialogs(activity);
		StringBuilder mBuffer = new StringBuilder();
		int m = mNodes.getLength();
		for (int k = 0; k < m; k++) {
			node = mNodes.item(k);
			// For a non-B node, a non-blank f records the field name; otherwise a non-blank l
			// becomes a line of the message. A node with both f and l also maps the field to its
			// label: <E f="amt" l="Too large"/> and <E l="Retry"/> give fields [amt], fieldErrors
			// amt to "Too large", and text "Retry\n".
			if(!node.getNodeName().equalsIgnoreCase("B")){
				if (node.getAttributes().getNamedItem("f") != null) {
					if (!AppUtils.isBlank(node.getAttributes().getNamedItem("f").getNodeValue())) {
						validationRoutineScreenFlds.add(node.getAttributes().getNamedItem("f").getNodeValue());
					} else {
						if ((node.getAttributes().getNamedItem("l") != null) && (!AppUtils.isBlank(node.getAttributes().getNamedItem("l").getNodeValue()))) {
							mBuffer.append(node.getAttributes().getNamedItem("l").getNodeValue());
							mBuffer.append("\n");
							useTXNBlankFlds = false;
						}
					}
				} else {
					if ((node.getAttributes().getNamedItem("l") != null) && (!AppUtils.isBlank(node.getAttributes().getNamedItem("l").getNodeValue()))) {
						mBuffer.append(node.getAttributes().getNamedItem("l").getNodeValue());
						mBuffer.append("\n");
						useTXNBlankFlds = false;
					}
				}
				if ((node.getAttributes().getNamedItem("f") != null) && (node.getAttributes().getNamedItem("l") != null) && (!AppUtils.isBlank(node.getAttributes().getNamedItem("f").getNodeValue()) && !AppUtils.isBlank(node.getAttributes().getNamedItem("l").getNodeValue()))) {
					fieldErrors.put(node.getAttributes().getNamedItem("f").getNodeValue(), node.getAttributes().getNamedItem("l").getNodeValue());
					useTXNBlankFlds = false;
				}
			} else if ((node.getAttributes().getNamedItem("l") != null) && (!AppUtils.isBlank(node.getAttributes().getNamedItem("l").getNodeValue()))) {
				useTXNBlankFlds = true;
			}
		}
			// The captcha error is shown on the UI thread, because this method runs on the request
			// thread.
			if(activity.getCaptchaType()!=null){
				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						activity.getCaptchaType().showError();
					}		
				});
			}
			if(useTXNBlankFlds){
				for (int k = 0; k < m; k++) {
					node = mNodes.item(k);
					// Each node labelled ATG appends "~" + v + "~" + r, so a node with v="A" and
					// r="B" adds "~A~B".
					if (!AppUtils.isBlank(node.getAttributes().getNamedItem("l").getNodeValue()) && node.getAttributes().getNamedItem("l").getNodeValue().equalsIgnoreCase("ATG")){
						mBuffer.append("~");
						mBuffer.append(node.getAttributes().getNamedItem("v").getNodeValue());
						mBuffer.append("~");
						mBuffer.append(node.getAttributes().getNamedItem("r").getNodeValue());
					}
				}
			}		
		if (!validationRoutineScreenFlds.isEmpty())
			activity.setSections(validationRoutineScreenFlds);
		else
			activity.setSections(new ArrayList());
		return mBuffer.toString();
	}

	/*
	 * Override method of handleMessage. Dismisses the activity's dialog and handles the posted response.
	 */
	@Override
	public void handleMessage(Message msg) {
		Object mResponse = msg.obj;
		Dialog mDialog = activity.getDialog();
		if (mDialog != null)
			mDialog.dismiss();
		// A null message means there was no response, or one that could not be parsed. It is counted and shows only when a message
		// was set.
		if (mResponse == null) {
			NullResponseCounter.increment(context);
			if (AppUtils.isBlank(this.message))
				return;
			
			new ErrorDialog(context, activity,Boolean.FALSE).showError(this.message);
				
		} else {
			// A certificate error asks for confirmation. It then clears the session token, user,
			// pending items, results, screen cache, validation errors and parameters in app state,
			// and restarts the launcher screen in a new task.
			if(mResponse.getClass().isAssignableFrom(String.class) && mResponse.toString().equalsIgnoreCase("CERTIFICATE_ERROR")){
				 AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				 alert.setMessage(ResourceIds.getNamedString(activity, "CERTIFICATE_ERROR"));
				 alert.setNeutralButton(ResourceIds.getNamedString(activity, "ALERT_OK_BUTTON"),new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton){
						 dialog.dismiss();
						 appState.sessionToken = null;
						 appState.userId = null;
						 appState.pendingItems.clear();
						if(appState.results!=null){
							 appState.results.clear();
						 	} 
						 appState.screenCache.clear();
						 appState.validationErrors.clear();
						 appState.params.clear();
						 Class launcherClass = null;
							// Launcher screen class comes from the LAUNCHER CLASS parameter
							try {
								launcherClass = Class.forName(AppUtils.getParam("PARAM.VALUE.LAUNCHER.CLASS",context));
							} catch (ClassNotFoundException e1) {
								Logger.log(Log.getStackTraceString(e1));
							}
							// If the launcher class cannot be loaded, the state is still cleared
							// but no screen is started.
							if(launcherClass != null) {
								Intent i = new Intent(context, launcherClass);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
						 }
				 }
			 }).show();
				return;
			}
			// Any non-null response other than a certificate error resets the null-response count.
			NullResponseCounter.reset();
			// Boolean.FALSE comes from a header with er false: processed records get popups and
			// styling, and deferred fields get styling only. Boolean.TRUE skips highlighting, and
			// in both cases any message is then shown.
			if (mResponse.getClass().isAssignableFrom(Boolean.class)) {
				Boolean errorInd = (Boolean) mResponse;
				if (!errorInd.booleanValue()) {
					if (activity.getRecords2() != null && !activity.getRecords2().isEmpty())
						showFieldErrors(activity.getRecords2(), true);
					if (!deferredFields.isEmpty())
						showFieldErrors(this.deferredFields, false);
				}
				if (!AppUtils.isBlank(this.message)) {
					new ErrorDialog(context, activity,errorInd).showError(this.message);
				}
			}
			if (mResponse.getClass().isAssignableFrom(String.class)) {
				syncAppState();
			}
			// Node lists go to the render callback when one is set. Otherwise, with a non-blank
			// actionId, they are stored as results and the screen class for actionId is started,
			// unless actionId is "N".
			if (mResponse.getClass().isAssignableFrom(ArrayList.class)) {
				try {
					if (activity.getRecords2() != null)
						showFieldErrors(activity.getRecords2(), false);
					if (callback != null) {
						Message msgObj = callback.obtainMessage();
						msgObj.obj = mResponse;
						callback.sendMessage(msgObj);
					} else if (!AppUtils.isBlank(actionId)) {
						appState.results = (ArrayList) msg.obj;
						if (!actionId.equals("N")) {
							try {
								Intent data = new Intent(context, Class.forName(AppUtils.getScreenClassName(actionId,context)));
								if (finishCurrent) {
									AppUtils.openDashboard(activity);
								}
								data.putExtra("screen_size", appState.screenSize);
								activity.startActivity(data);
							} catch (Exception e) {
								Logger.log(Log.getStackTraceString(e));
							}
						}
					}
				} catch (Exception e) {
					Logger.log(Log.getStackTraceString(e));
				}
				// A header with er true also shows the collected message once the nodes have been
				// handled.
				if (hasError && !AppUtils.isBlank(this.message))
					new ErrorDialog(context, activity,Boolean.FALSE).showError(this.message);
				else
					return;
			}

		}
	}
		
	
}
