package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import logging.Logger;

import app.nfc.NfcController;
import app.nfc.NfcState;

import app.resources2.ResourceIds;

import app.style.CssAttributes;
import app.style.StyleSheet;

import app.ui.AppUtils;

/**
 * Element that drives an NFC scan and shows or hides its start-scan and continue buttons by
 * running behaviours from the "b" attribute.
 */
public class NFCType extends MleapDataTypeAbstract {

	private FCRelativeLayout layout;

	/**
	 * Element specific Variables
	 */

	private HashMap<String, String> loAttributesMap;
	/**
	 * Customizable Variables taken from the xml - Tags
	 */

	private String time;
	private String cssName;

	private String fieldName = null;

	private String id;
	private String operation;
	private String behaviour;
	private String format;

	/**
	 * Other Customizables variables
	 */
	private Context context;
	

	private String startScanEnabledBehaviour;
	private String startScanDisabledBehaviour;
	private String continueEnabledBehaviour;
	private String continueDisabledBehaviour;
	private NfcController nfcManager;
	private BaseActivity activity = null;

	private String[] cssParts;

	private CssAttributes xDimensions;

	private CssAttributes yDimensions;

	/**
	 * Constructor for NFCType object
	 */
	public NFCType() {

	}

	/**
	 * Reads the element attributes and creates an NFCType object
	 */
	@Override
	public NFCType createObject(ViewGroup viewContr, Node xmlText,
			int[] indexPath, StyleSheet styleSheet,BaseActivity activity) {

		try {
			container = viewContr;
			context = container.getContext();
			this.indexPath = indexPath;
			this.resourceLoader = styleSheet;
			this.activity = activity;
			nfcManager = NfcController.getInstance(activity);

			NamedNodeMap loAttributeList = xmlText.getAttributes();
			if (loAttributeList.getNamedItem("n") != null) {
				setFieldName(loAttributeList.getNamedItem("n").getNodeValue());
			}
			if (loAttributeList.getNamedItem("time") != null) {
				setTime(loAttributeList.getNamedItem("time")
						.getNodeValue());
			}

			if (loAttributeList.getNamedItem("g") != null) {
				setCSSName(loAttributeList
						.getNamedItem("g").getNodeValue());
			}
			if (loAttributeList.getNamedItem("id") != null) {
				setId(loAttributeList.getNamedItem("id").getNodeValue());
			}

			if (loAttributeList.getNamedItem("f") != null) {
				setFormat(loAttributeList.getNamedItem("f").getNodeValue());
			}

			if (loAttributeList.getNamedItem("t") != null) {
				setOperation(loAttributeList
						.getNamedItem("t").getNodeValue());
			}

			// parseBehaviour must run before the show* calls below, which read the four behaviour
			// fields it sets.
			if (loAttributeList.getNamedItem("b") != null) {
				// Parse the xml specific behaviours
				parseBehaviour(loAttributeList
						.getNamedItem("b").getNodeValue());

				// set the Behaviours
				setBehaviour(loAttributeList
						.getNamedItem("b").getNodeValue());

			}

			boolean isRightToLeft = AppUtils.isRightToLeft(context);
			applyAttributes(loAttributeList, isRightToLeft);

			// The scan state is given this element before the timer is set, so later callbacks
			// reach this instance.
			NfcState.setNfcType(this);
			// Set the timer value
			if (!AppUtils.isBlank(this.getTime())) {
				// A non-numeric "time" throws NumberFormatException, which the catch below logs.
				// Everything after this line is then skipped.
				NfcState.setTimerValue(Integer.parseInt(this.getTime()));
			}

			// Without NFC both buttons are switched to their disabled behaviour. With NFC only
			// start-scan is enabled, and continue is enabled later once a tag or message arrives.
			if (!nfcManager.isNfcAvailable()) {
				// If the device is not supporting
				showStartScanButton(false);
				showContinueButton(false);

				// Alert
				new AlertDialog.Builder(activity)
						.setMessage(
								ResourceIds.getNamedString(activity,
										"nfcnotavailablemesg"))
						.setNeutralButton(
								ResourceIds.getNamedString(activity,
										"ALERT_OK_BUTTON"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();

			} else {
				showStartScanButton(true);
				showContinueButton(false);
			}

			// A missing "g" attribute leaves cssName null, and split throws here. Only a
			// three-part value such as "top~X~Y" uses separate x and y styles.
			cssParts = this.getCSSName().split("~");
			if (cssParts.length != 3) {
				// This replaces the object whose dimensions applyAttributes used, so positionX,
				// width and the other fields keep their values, but dimensions now points to the
				// stylesheet entry.
				dimensions = styleSheet.getCssAttributes(this.getCSSName());
			} else {
				// If the property is fcbz style=`top_name~Xstyle~Ystyle`
				xDimensions = styleSheet.getCssAttributes(cssParts[1]);
				yDimensions = styleSheet.getCssAttributes(cssParts[2]);

			}

			this.loAttributesMap = new HashMap<String, String>();
			for (int iter = 0; iter < loAttributeList.getLength(); iter++) {
				this.loAttributesMap.put(loAttributeList.item(iter)
						.getNodeName(), loAttributeList.item(iter)
						.getNodeValue());
			}

		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return this;
	}

	/**
	 * Uses the separate x and y styles only when createObject set cssParts; if it threw before
	 * that line, the view is built without them.
	 */
	@Override
	public View getView() {
		// Creates the NFC view container
		layout = new FCRelativeLayout(context, this);

		// Applying CSS height & width attributes depending on whether Top_Name
		// css supplied
		if (cssParts != null && cssParts.length == 3) {

			// Both axis styles take the size read from dW and dH, or -2 when those were absent.
			xDimensions.width = yDimensions.width
					= width;
			xDimensions.height = yDimensions.height
					= height;

		}

		if (!AppUtils.isBlank(this.id)) {
			AppUtils.assignViewId(layout, activity, this.id);
		}

		// Views are tagged with a map under "MleapDataType" so the owning element can be found
		// from the view.
		HashMap<String, MleapDataTypeAbstract> map = new HashMap<String, MleapDataTypeAbstract>();
		map.put("MleapDataType", this);
		layout.setTag(map);

		return layout;
	}

	@Override
	public void resetView() {

	}

	@Override
	public void enableView() {

	}

	@Override
	public void disableView() {

	}

	/**
	 * @param msg
	 * 
	 *            Render NDEF messages
	 */
	public void getNDEFMessages(String msg) {
		// The scanned message is stored under the field name "n", then the continue button is
		// enabled.
		activity.getProperties().put(fieldName, msg);
		showContinueButton(true);

	}

	/**
	 * @param tagType
	 * 
	 *            Render Tag Discovering messages
	 */
	public void getTagDiscoveringMessage(final String tagType) {

	}

	/**
	 * @param tagType
	 * 
	 *            Render Tag Found Message
	 */
	public void getTagFoundMessage(final String tagType) {
		showContinueButton(true);
	}

	/**
	 * @param tagType
	 * 
	 *            Render Tag not found Message
	 */
	public void getTagNotFoundMessage(final String tagType) {
		showContinueButton(false);
	}

	/**
	 * @param tagType
	 * 
	 *            Render Unsupported Tag Format Messages
	 */
	public void getUnsupportedTagFormatMessage(String tagType) {
		showContinueButton(false);
	}

	/**
	 * @param loBehaviour
	 *            Applies the given behaviour to the Element
	 */
	public void loadBehaviour(String loBehaviour) {
		// A blank behaviour does nothing, so a missing enabled or disabled part has no effect.
		if (!AppUtils.isBlank(loBehaviour)) {
			try {
				Behaviour loBehaviourObejct = new Behaviour(context, indexPath,
						resourceLoader, container);
				loBehaviourObejct.loadBehaviour(loBehaviour, activity);
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * 
	 * @return CSS name
	 * 
	 */
	public String getCSSName() {
		return this.cssName;
	}

	/**
	 * @return FieldName
	 */
	public String getFieldName() {
		return this.fieldName;
	}

	/**
	 * @return Time
	 */
	public String getTime() {
		return this.time;
	}

	/**
	 * @param css
	 *            Setting the CSS name
	 */
	public void setCSSName(String css) {
		this.cssName = css;

	}

	/**
	 * @param name
	 *            Setting the FieldName
	 */
	public void setFieldName(String name) {
		this.fieldName = name;
	}

	/**
	 * @param time
	 *            Setting the Time
	 */
	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public void setValues(Node xmlText) {

	}

	/**
	 * @return AttributesMapping
	 */
	public HashMap<String, String> getLoAttributesMap() {
		return loAttributesMap;
	}

	/**
	 * @param loAttributesMap
	 */
	public void setLoAttributesMap(HashMap<String, String> loAttributesMap) {
		this.loAttributesMap = loAttributesMap;
	}

	public String getBehaviour() {
		return behaviour;
	}

	public void setBehaviour(String behaviour) {
		this.behaviour = behaviour;
	}

	/**
	 * Parse the behaviour specified in FCDBI xml eg:b =
	 * `startScanEnableb#startScanDisableb~continueEnableb#continueDisableb`
	 */
	public void parseBehaviour(String behaviour) {
		// Expects "start#startOff~cont#contOff"; fewer "~" or "#" parts throw
		// ArrayIndexOutOfBoundsException, which createObject's catch logs.
		String[] behaviourx = behaviour.split("~");
		String[] behaviorStartScan = behaviourx[0].split("#");
		String[] behaviorContinue = behaviourx[1].split("#");

		// Start Scan Button
		startScanEnabledBehaviour = behaviorStartScan[0];
		startScanDisabledBehaviour = behaviorStartScan[1];

		// Continue Button
		continueEnabledBehaviour = behaviorContinue[0];
		continueDisabledBehaviour = behaviorContinue[1];

	}

	/**
	 * Show the continue button if the flag is enable
	 */

	public void showContinueButton(boolean flag) {
		loadBehaviour(flag ? this.continueEnabledBehaviour
				: this.continueDisabledBehaviour);
	}

	/**
	 * Show the Start Scan button if the flag is enable
	 */
	public void showStartScanButton(boolean flag) {

		loadBehaviour(flag ? this.startScanEnabledBehaviour
				: this.startScanDisabledBehaviour);
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	

}
