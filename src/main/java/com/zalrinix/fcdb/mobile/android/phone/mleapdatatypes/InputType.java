/*
 * Turns one XML field node into a form control and keeps the activity's shared field table in step
 * with it. createObject reads the node's attributes into fields and writes session, hidden and
 * settings values, and it must run before getView. getView builds the view chosen by type: a text
 * or password field, a scroll date picker, a month calendar, a text field with a calendar popup,
 * or no view for types that only broadcast or store a value. Edits flow through a TextWatcher into
 * the table, and enableView, disableView and resetView act on the views getView made.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCCalenderDateMonthViewComponent;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCScrollDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.dialog.ContentDialog;
import app.lookup.ResourceLoader;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.resources2.ResourceIds;
import app.ui.AppUtils;
import app.ui.PageHighlighter;
import app.ui.PasswordStrengthChecker;
import app.xml.XmlFieldNodes;
import android.support.v4.content.LocalBroadcastManager;
import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;
import qrcore.QrHelper;

public class InputType extends MleapDataTypeAbstract {

	/**
	 * Made by every getView call, even for types that return another view or null, so the enable,
	 * disable and reset methods can reach it.
	 */
	private FCEditText editText;
	/**
	 * Filled from node attributes in createObject: type from t, length from s, label from l, css
	 * from g, value from v, fieldName from n, altText from a, inputCode from p, id from id,
	 * requestId from r, errMessage from x and dependentViewId from dv.
	 */
	private String type, length, label, css, value, fieldName, altText, inputCode, id, requestId, errMessage,dependentViewId;
	private View dependentView;
	private int[] screenSize;
	private Context context;
	private FCScrollDatePicker datePicker;
	private FCCalenderDateMonthViewComponent calendarView;
	/**
	 * Day count from the nd attribute, handed to the month calendar and to nested fields of the nd
	 * popup; blank gives 0.
	 */
	private int numberOfDays;
	private StyleSheet dataContext;
	private String behaviour;
	/**
	 * Cleared by disableView and set by enableView; the lookup touch handler only opens its dialog
	 * while this is true.
	 */
	private Boolean enabled = true;
	/**
	 * Step from the bt attribute, 0 when missing or not an integer; compared with
	 * activity.getCount() to decide whether the field starts enabled.
	 */
	private int stepNumber;
	private boolean mandatory;
	private Boolean isDependent = false;
	private ViewGroup parentView;
	private Drawable searchIcon;
	/**
	 * Cleared only when the ia attribute is "false"; getView then makes the text field
	 * unfocusable.
	 */
	private Boolean isInputAllowed = true;
	private CalendarPopup popupDialog = null;
	private ImageButton calendarButton;
	private AppConfig session;
	private BaseActivity activity;
	private Hashtable fieldValues;
	private boolean readOnly;
	/**
	 * Key listener removed by disableView, put back by enableView so typing works again.
	 */
	private KeyListener savedKeyListener;
	/**
	 * Holds this object under "MleapDataType" and is set as the view tag; a field that names this
	 * one as its dependent view finds it by that key.
	 */
	private HashMap tagMap;

	public InputType() {
		fieldName = null;
		editText = null;
		session = AppConfig.getInstance();
		activity = null;
		fieldValues = null;
		readOnly = false;
		behaviour = null;
	}

	/**
	 * Requires an n attribute and fieldValues already loaded, which createObject does just before
	 * calling this. Session ids go to the session object; t = h values go into the field table
	 * and, when vx is vi or ix, also into the activity's tag or attribute map; t = u values go
	 * into the session parameters. The table is always handed back to the activity at the end.
	 */
	private void applyNodeAttributes(Node node) {

		HashMap tags;
		
		NamedNodeMap attributes = node.getAttributes();

		Node n = attributes.getNamedItem("n");
		if (n.getNodeValue().equals("idsession")) {

			// The raw id is kept and a URL-encoded copy is stored beside it.
			session.sessionId = node.getAttributes().getNamedItem("v").getNodeValue();
			session.encodedSessionId = AppUtils.urlEncode(attributes.getNamedItem("v").getNodeValue());

		}
		if (attributes.getNamedItem("n").getNodeValue().equals("idjsession")) {
			session.jsessionId = attributes.getNamedItem("v").getNodeValue();
		}
		// The same t attribute also becomes this field's type, so an h field is stored here and
		// getView later returns no view for it.
		if (attributes.getNamedItem("t") != null) {
			if (attributes.getNamedItem("t").getNodeValue().equals("h")) {
				
				if(attributes.getNamedItem("vx")!=null && (!AppUtils.isBlank(attributes.getNamedItem("vx").getNodeValue()))){
					
					if(attributes.getNamedItem("vx").getNodeValue().equalsIgnoreCase("vi")){
						
						// Reads the activity map, adds the pair and writes the map back through
						// the setter.
						tags = activity.getTags();
						tags.put(attributes.getNamedItem("n").getNodeValue(),
								attributes.getNamedItem("v").getNodeValue());
						activity.setItemMap(tags);
					}
					if(attributes.getNamedItem("vx").getNodeValue().equalsIgnoreCase("ix")){
						
						tags = activity.getAttributeMap();
						tags.put(attributes.getNamedItem("n").getNodeValue(),
								attributes.getNamedItem("v").getNodeValue());
						activity.setSettings(tags);
					}
						

				}
				
				// Hidden values go into the table whether or not a vx flag matched.
				fieldValues.put(attributes.getNamedItem("n").getNodeValue(),
						attributes.getNamedItem("v").getNodeValue());
			} else if (attributes.getNamedItem("t").getNodeValue().equals("u")) {
				session.sessionParams.put(attributes.getNamedItem("n").getNodeValue(),
						attributes.getNamedItem("v").getNodeValue());
			}
		}

		activity.setTable(fieldValues);

	}

	private void setInputCode(String p) {
		this.inputCode = p;
	}

	/**
	 * Initializes the fields from the node's attributes.
	 */
	@Override
	public InputType createObject(ViewGroup parent, Node node, int dimensions[], StyleSheet dataContext,
			BaseActivity activity) {
		// Every attribute is optional and read in order; any exception, such as a non-numeric nd
		// value thrown by setFldNumberOfDays, is logged and stops the parsing that follows, and
		// the partly filled object is still returned.
		try {
			this.parentView = parent;
			this.context = parent.getContext();
			this.screenSize = dimensions;
			this.activity = activity;
			this.dataContext = dataContext;
			NamedNodeMap attributes = node.getAttributes();

			if (attributes.getNamedItem("g") != null) {
				setCss(attributes.getNamedItem("g").getNodeValue());
			}

			if (attributes.getNamedItem("n") != null) {
				setFieldName(attributes.getNamedItem("n").getNodeValue());

			}

			if (attributes.getNamedItem("t") != null) {
				setType(attributes.getNamedItem("t").getNodeValue());
			}

			if (attributes.getNamedItem("v") != null) {
				setValue(attributes.getNamedItem("v").getNodeValue());
			}

			if (attributes.getNamedItem("s") != null) {
				setLength(attributes.getNamedItem("s").getNodeValue());
			}

			if (attributes.getNamedItem("l") != null) {
				setLabel(attributes.getNamedItem("l").getNodeValue());
			}

			if (attributes.getNamedItem("a") != null) {
				setAltText(attributes.getNamedItem("a").getNodeValue());
			}
			if (attributes.getNamedItem("rd") != null) {
				// Boolean.parseBoolean gives true only for "true" in any case; any other text
				// makes the field editable.
				boolean isReadOnly = Boolean.parseBoolean(attributes.getNamedItem("rd").getNodeValue());

				setReadOnly(isReadOnly);
			}
			if (attributes.getNamedItem("nd") != null) {
				
				setFldNumberOfDays(attributes.getNamedItem("nd").getNodeValue());
			}
			if (attributes.getNamedItem("r") != null) {
				this.requestId = (attributes.getNamedItem("r").getNodeValue());

			}
			if (attributes.getNamedItem("p") != null) {
				setInputCode(attributes.getNamedItem("p").getNodeValue());

			}

			if (attributes.getNamedItem("b") != null) {
				setBehaviour(attributes.getNamedItem("b").getNodeValue());
			}

			if (attributes.getNamedItem("b") != null) {
				setBehaviour(attributes.getNamedItem("b").getNodeValue());
			}
			if (attributes.getNamedItem("id") != null) {
				this.setId(attributes.getNamedItem("id").getNodeValue());
			}

			if (attributes.getNamedItem("x") != null) {
				this.setErrMessage(attributes.getNamedItem("x").getNodeValue());
				// Only messages holding a "K_" key are looked up as localized strings; other text
				// is kept as given.
				if(errMessage.contains("K_")){
					errMessage = AppUtils.getLocalizedString(errMessage, context);
				}
			}
			if (attributes.getNamedItem("m") != null) {
				// "Y" in any case makes the field mandatory; any other present value explicitly
				// makes it optional.
				if("Y".equalsIgnoreCase(attributes.getNamedItem("m").getNodeValue())){
					setMandatory(true);
				} else{
					setMandatory(false);
				}

			}
			if (attributes.getNamedItem("bt") != null) {
				// A bt value that is not an integer falls back to step 0.
				try {
					setStepNumber(Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));
				} catch (Exception e) {
					setStepNumber(0);
				}

			}

			if (attributes.getNamedItem("dt") != null) {
				// Only "Y" sets the flag; other values leave the default false.
				if ("Y".equalsIgnoreCase(attributes.getNamedItem("dt").getNodeValue())) {
					setIsDependent(true);
				}
			}

			if (attributes.getNamedItem("dv") != null) {
				setDependentViewId(attributes.getNamedItem("dv").getNodeValue());
			}
			
			if (attributes.getNamedItem("ia") != null) {
				if ("false".equalsIgnoreCase(attributes.getNamedItem("ia").getNodeValue())) {
					setIsInputAllowed(false);
				}
			}

			// The style named by css is loaded first, then applyAttributes may adjust it with the
			// right-to-left flag, and the inherited width and height are copied into it last.
			this.dimensions = dataContext.getStyle(css);

			applyAttributes(attributes, AppUtils.isRightToLeft(context));
			this.dimensions.width = width;
			this.dimensions.height = height;

			// get properties hashtable
			fieldValues = activity.getProperties();

			// applyNodeAttributes based on each node
			applyNodeAttributes(node);
		} catch (Exception nfe) {
			Logger.log(Log.getStackTraceString(nfe));
		}
		return this;
	}

	@Override
	public void disableView() {
		Logger.log(">>>>>!!!!!!!!! Calling disableview for " + fieldName + " with id " + id);
		// The picker exists only for type d, so this line expects getView to have built it.
		if (!AppUtils.isBlank(type) && type.equals("d")) {
			datePicker.setClickable(false);
			datePicker.setFocusable(false);
		}
		// For c and nd the text field has no key listener already, so blocking clicks on it and on
		// the calendar button is what stops input.
		if (!AppUtils.isBlank(type) && (type.equals("c") || type.equalsIgnoreCase("nd"))) {
			calendarButton.setClickable(false);
			editText.setClickable(false);
			editText.setFocusable(false);
		} else {
			// Only a non-null listener is saved, so a second disableView call does not overwrite
			// the saved one with null.
			if(editText.getKeyListener() != null) {
				savedKeyListener = editText.getKeyListener();
				editText.setKeyListener(null);
			}
		}
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		if (editText.hasFocus()) {
			editText.clearFocus();
		}

		enabled = false;
	}

	@Override
	public void enableView() {
		// A read-only field stays disabled; this call does nothing for it.
		if (!readOnly) {

			Logger.log(">>>>>!!!!!!!!! Calling enableview for " + fieldName + " with id " + id);
			if (!AppUtils.isBlank(type) && type.equals("d")) {
				datePicker.setClickable(true);
				datePicker.setFocusable(true);
			}
			if (!AppUtils.isBlank(type) && (type.equals("c") || type.equalsIgnoreCase("nd"))) {
				calendarButton.setClickable(true);
				editText.setClickable(true);
				editText.setFocusable(true);
			} else {
				// savedKeyListener is only set by disableView, so a field never disabled keeps the
				// listener it already has.
				if(savedKeyListener != null) {
					editText.setKeyListener(savedKeyListener);
				}
			}
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);

			enabled = true;
		}

	}

	public String getAltText() {
		return altText;
	}

	public String getBehaviour() {
		return behaviour;
	}

	public String getCss() {
		return this.css;
	}

	public CssAttributes getCssAttributes() {
		return this.dimensions;
	}

	public String getDependentViewId() {
		return dependentViewId;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public int getFldNumberOfDays() {
		// Stored count minus one: nd = 7 gives 6, and a blank nd, stored as 0, gives -1.
		return (this.numberOfDays - 1);
	}

	public String getId() {
		return this.id;
	}

	public Boolean getIsDependent() {
		return isDependent;
	}

	public Boolean getIsInputAllowed() {
		return isInputAllowed;
	}

	public String getLabel() {
		return this.label;
	}

	public String getLength() {
		return this.length;
	}

	public String getRequestId() {
		return requestId;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	@Override
	public String getType() {
		return this.type;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * The type decides the view: QR, a, i, atg and h return null after their side effect, d
	 * returns a scroll date picker, cd a month calendar, c and nd a layout of text field plus
	 * calendar button, and every other type returns the text field itself. Only the last path
	 * installs the text watcher, touch handler and enable rules.
	 */
	@Override
	public View getView() {
		editText = new FCEditText(context, this);

		if (!AppUtils.isBlank(id)) {
			AppUtils.assignViewId(editText, activity, id);
		}
		if (!AppUtils.isBlank(inputCode)) {
			// The p attribute picks the keyboard: s for text, n for whole numbers, d for numbers
			// with a decimal point, e for e-mail text.
			if ("s".equalsIgnoreCase(inputCode)) {
				editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);

			}
			if ("n".equalsIgnoreCase(inputCode)) {
				editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);

			}
			if ("d".equalsIgnoreCase(inputCode)) {
				editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);

			}
			if ("e".equalsIgnoreCase(inputCode)) {
				editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT
						| android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

			}
		}

		if (!AppUtils.isBlank(label)) {
			if(label.contains("K_")){
				editText.setHint(AppUtils.getLocalizedString(this.label, context));

			}
			else{
				editText.setHint(this.label);
			}
		}
		// The s attribute caps the typed length; a value that is not an integer leaves the default
		// of 100, so "abc" gives a 100-character limit.
		if (!AppUtils.isBlank(length)) {
			InputFilter[] FilterArray = new InputFilter[1];
			int len = 100;
			try {
				len = Integer.parseInt(this.length);
			} catch (Exception e) {

			}
			FilterArray[0] = new InputFilter.LengthFilter(len);
			editText.setFilters(FilterArray);
		}

		// Applied after the label, so a non-blank alt text replaces the label as the hint.
		if (!AppUtils.isBlank(altText)) {
			if(altText.contains("K_")){
				editText.setHint(AppUtils.getLocalizedString(this.altText, context));
			}
			else
				editText.setHint(this.altText);

		}

		if (!AppUtils.isBlank(type) && type.equalsIgnoreCase("QR")) {
			
			// The helper is reset first so the generate command and the value go into a fresh
			// intent, which is then broadcast.
			QrHelper.resetInstance();
			QrHelper.getInstance(activity).handleCommand("G");
			QrHelper.getInstance(activity).intent.putExtra("qrgeneratecode", value);
			activity.sendBroadcast(QrHelper.getInstance(activity).intent);
			
			return null;
		}else if (!AppUtils.isBlank(type) && type.equals("a")) {
			// Audio and Graph values are only sent as local broadcasts with the value under
			// "dataValue"; no view is added.
			LocalBroadcastManager bh = LocalBroadcastManager.getInstance(context);
			Intent intent = new Intent("Audio");
			intent.putExtra("dataValue", this.getValue());
			bh.sendBroadcast(intent);		
			return null;
		}else if (!AppUtils.isBlank(type) && type.equals("i")) {
			LocalBroadcastManager bh = LocalBroadcastManager.getInstance(context);
			Intent intent = new Intent("Graph");
			intent.putExtra("dataValue", this.getValue());
			bh.sendBroadcast(intent);
			return null;
		} else if (!AppUtils.isBlank(type) && type.equals("d")) {

			// The tag map lets a field that depends on this one find it through the picker's tag.
			datePicker = new FCScrollDatePicker(context, this, this.label, type, fieldName, fieldValues);
			tagMap = new HashMap();
			tagMap.put("MleapDataType", this);
			datePicker.setTag(tagMap);

			if (!AppUtils.isBlank(id)) {
				AppUtils.assignViewId(datePicker, activity, id);
			}

			if (!AppUtils.isBlank(value)) {
				datePicker.setDateValue(value);
			}

			return datePicker;

		} else if (!AppUtils.isBlank(type) && type.equals("cd")) {
			// Default date is today as day-month-year with a trailing space; Calendar.MONTH is
			// zero-based, so day 5 and month index 2 give "5-3-" followed by the year.
			Calendar calender = Calendar.getInstance();

			int yyyy = calender.get(Calendar.YEAR);
			int mm = calender.get(Calendar.MONTH);
			int dd = calender.get(Calendar.DAY_OF_MONTH);

			StringBuilder sb = new StringBuilder();
			sb.append(dd);
			sb.append("-");
			sb.append((mm + 1));
			sb.append("-");
			sb.append(yyyy);
			sb.append(" ");
			String dateVal = sb.toString();
			// A value holding a dash replaces today's date.
			if (!AppUtils.isBlank(value) && value.contains("-")) {
				dateVal = "" + value;
			}
			
			calendarView = new FCCalenderDateMonthViewComponent(context, this, this.label, type, fieldName, fieldValues,
					dateVal, numberOfDays, AppUtils.getParam("PARAM.VALUE.DATEFORMAT",context));
			tagMap = new HashMap();
			tagMap.put("MleapDataType", this);
			calendarView.setTag(tagMap);

			if (!AppUtils.isBlank(id)) {
				AppUtils.assignViewId(calendarView, activity, id);
			}

			return calendarView;
		} else if (!AppUtils.isBlank(type) && type.equals("atg")) {

			activity.setMessage2(this.value);
			return null;
		} else {

			// Reached by every type not handled above; the icon is only drawn for type l, but the
			// touch handler reads its width.
			Bitmap bitmap = AppUtils.loadScaledBitmap(context, "search_white", null, null);
			searchIcon = new BitmapDrawable(bitmap);
			searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());

		}

		// The text field takes the width less 65 pixels on the left and a 50 by 55 calendar button
		// sits on the right.
		if (!AppUtils.isBlank(type) && (type.equals("c") || type.equalsIgnoreCase("nd") )) {
			RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams(width - 65, height - 5);
			param11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param11.addRule(RelativeLayout.CENTER_VERTICAL);
			param11.setMargins(2, 0, 0, 0);

			editText.setLayoutParams(param11);
			// With no key listener the date can only be entered through the popup.
			editText.setKeyListener(null);
			calendarButton = new ImageButton(context);
			RelativeLayout.LayoutParams param12 = new RelativeLayout.LayoutParams(50, 55);
			param12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param12.addRule(RelativeLayout.CENTER_VERTICAL);
			param12.setMargins(0, 0, 2, 0);
			calendarButton.setLayoutParams(param12);
			ResourceLoader loader = new ResourceLoader(context);
			calendarButton.setImageDrawable(new BitmapDrawable(loader.loadBitmap("cal",context)));
			FCRelativeLayout layout2 = new FCRelativeLayout(context, this);
			layout2.setPadding(0, 0, 0, 0);

			layout2.setBackgroundColor(Color.TRANSPARENT);
			layout2.addView(editText);
			layout2.addView(calendarButton);

			if (!AppUtils.isBlank(id)) {
				AppUtils.assignViewId(layout2, activity, id);
			}
			tagMap = new HashMap();
			tagMap.put("MleapDataType", this);
			layout2.setTag(tagMap);
			editText.setTag(tagMap);

			if(type.equals("c")){
				ViewGroup popup = null;
				RelativeLayout rl = null;
				XmlFieldNodes node = null;
				FCButton fldCancel = null, continueButton = null;
				TextView headerLabel = null;
				try {
					// The popup layout is read from the datepicker_popup asset; its first node
					// becomes the popup root and each later node is added to it.
					Document doc = AppUtils.parseXml((String) AppUtils.readAssetText("datepicker_popup", context));
					node = new XmlFieldNodes(activity);
					ArrayList list2 = node.collectNodes(doc);

					NodeList subChildNode = null;
					for (int i = 0; i < list2.size(); i++) {

						try {
							Node childNode = (Node) list2.get(i);
							Node tmpNode = childNode;
							MleapDataTypeAbstract child2 = AppUtils.createDataType(tmpNode.getNodeName(), context);
							child2 =
									(MleapDataTypeAbstract) child2.createObject(parentView, childNode, screenSize,
											dataContext, activity);
							View newview = child2.getView();

							if (i == 0) {
								popup = (ViewGroup) newview;
								((FCLinearLayout) popup).setGravity(17);
							} else {
								popup.addView(newview);
							}
							// the node with children becomes the container of the popup's controls
							if (childNode.hasChildNodes()) {
								// This container is emptied and refilled by the second loop so its
								// children can be found by id below.
								rl = (RelativeLayout) newview;
								rl.removeAllViews();
								subChildNode = childNode.getChildNodes();
							}
						} catch (Exception exception) {
							Logger.log(Log.getStackTraceString(exception));
						}
					}

					// Builds the container's children and keeps the header label, date selector,
					// continue and cancel buttons by their ids; each child's failure is logged and
					// the loop goes on.
					for (int j = 0; j < subChildNode.getLength(); j++) {
						try {
							Node subChildNode1 = subChildNode.item(j);
							MleapDataTypeAbstract subChild = AppUtils.createDataType(subChildNode1.getNodeName(), context);
							subChild =
									(MleapDataTypeAbstract) subChild.createObject(parentView, subChildNode1,
											screenSize, dataContext, activity);

							View newview1 = subChild.getView();

							rl.addView(newview1);
							NamedNodeMap nn = subChildNode1.getAttributes();
							if (nn.getNamedItem("id") != null) {

								String id = nn.getNamedItem("id").getNodeValue();
								if (id.equalsIgnoreCase("RRPOP61fldheaderlabel")) {
									headerLabel = (TextView) newview1;

								} else if (id.equalsIgnoreCase("RRPOP61dateselector")) {
									datePicker = (FCScrollDatePicker) newview1;

								} else if (id.equalsIgnoreCase("RRPOP61continue")) {
									continueButton = (FCButton) newview1;
								} else if (id.equalsIgnoreCase("RRPOP61fldcancel")) {
									fldCancel = (FCButton) newview1;

								}
							}
						} catch (Exception e) {
							Logger.log(Log.getStackTraceString(e));
						}
					}
				} catch (Exception exception2) {
					Logger.log(Log.getStackTraceString(exception2));
				}

				// The popup is sized from the screen dimensions passed to createObject.
				popupDialog = new CalendarPopup(context, popup,
						calendarButton, false, screenSize[0], screenSize[1]);

				datePicker.setFldname(fieldName);

				if (!AppUtils.isBlank(label)) {
					headerLabel.setText(label);
				}

				fldCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel puts the picker back to its last committed date; if the field is
						// still empty its entry is removed from the table so no half-picked value
						// stays.
						datePicker.restoreDate();
						popupDialog.dismiss();
						if (editText.getText().length() == 0)
							fieldValues.remove(fieldName);
					}
				});

				continueButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type is c on this path, so the picker's date string is shown and
						// committed.
						if (type.equalsIgnoreCase("nd")) {
							editText.setText(calendarView.getDateString());
						} else {
							editText.setText(datePicker.getDateString());
							datePicker.commitDate();
						}
						popupDialog.dismiss();
					}
				});
				datePicker.setFldname(fieldName);
			}else if(type.equalsIgnoreCase("nd")) {
				ViewGroup popup = null;
				RelativeLayout rl = null;
				XmlFieldNodes node = null;
				FCButton fldCancel = null, continueButton = null;
				TextView headerLabel = null;
				try {
					// Same popup build as for c, but from the calendarpicker_popup asset, with a
					// month calendar as the date selector.
					Document doc = AppUtils.parseXml((String) AppUtils.readAssetText("calendarpicker_popup", context));
					node = new XmlFieldNodes(activity);
					ArrayList list2 = node.collectNodes(doc);

					NodeList subChildNode = null;
					for (int i = 0; i < list2.size(); i++) {
						try {
							Node childNode = (Node) list2.get(i);
							MleapDataTypeAbstract child2 = AppUtils.createDataType(childNode.getNodeName(), context);
							child2 =
									(MleapDataTypeAbstract) child2.createObject(parentView, childNode, screenSize,
											dataContext, activity);
							View newview = child2.getView();

							if (i == 0) {
								popup = (ViewGroup) newview;
								((FCLinearLayout) popup).setGravity(17);
							} else {
								popup.addView(newview);
							}
							// the node with children becomes the container of the popup's controls
							if (childNode.hasChildNodes()) {
								rl = (RelativeLayout) newview;
								rl.removeAllViews();
								subChildNode = childNode.getChildNodes();
							}

						} catch (Exception exception) {
							Logger.log(Log.getStackTraceString(exception));
						}
					}

					for (int j = 0; j < subChildNode.getLength(); j++) {
						try {
							Node subChildNode1 = subChildNode.item(j);
							MleapDataTypeAbstract subChild = AppUtils.createDataType(subChildNode1.getNodeName(), context);
							subChild =
									(MleapDataTypeAbstract) subChild.createObject(parentView, subChildNode1,
											screenSize, dataContext, activity);

							// The day count is passed to a nested field before its getView runs,
							// so the calendar it builds gets the same range as this field.
							if(subChild instanceof InputType) {
							    ((InputType)subChild).setFldNumberOfDays(Integer.toString(numberOfDays));
                            }

							View newview1 = subChild.getView();

							rl.addView(newview1);
							NamedNodeMap nn = subChildNode1.getAttributes();
							if (nn.getNamedItem("id") != null) {

								String id = nn.getNamedItem("id").getNodeValue();
								if (id.equalsIgnoreCase("RRPOP61fldheaderlabel")) {
									headerLabel = (TextView) newview1;

								} else if (id.equalsIgnoreCase("RRPOP61dateselector")) {
									calendarView = (FCCalenderDateMonthViewComponent) newview1;

								} else if (id.equalsIgnoreCase("RRPOP61continue")) {
									continueButton = (FCButton) newview1;
								} else if (id.equalsIgnoreCase("RRPOP61fldcancel")) {
									fldCancel = (FCButton) newview1;

								}
							}
						} catch (Exception e) {

							Logger.log(Log.getStackTraceString(e));

						}
					}
				} catch (Exception exception2) {

					Logger.log(Log.getStackTraceString(exception2));
				}

				popupDialog = new CalendarPopup(context, popup,
						calendarButton, false, screenSize[0], screenSize[1]);

				if (!AppUtils.isBlank(label)) {
					headerLabel.setText(label);
				}

				fldCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike the c popup, cancel has no date to restore; it only closes and
						// clears an empty field's entry.
						popupDialog.dismiss();
						if (editText.getText().length() == 0)
							fieldValues.remove(fieldName);
					}
				});

				continueButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type is nd on this path, so the text comes from the month calendar.
						if (type.equalsIgnoreCase("nd")) {
							editText.setText(calendarView.getDateString());
						} else {
							editText.setText(datePicker.getDateString());
							datePicker.commitDate();
						}
						popupDialog.dismiss();
					}
				});
				calendarView.setFieldName(fieldName);
			}
			calendarButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup opens at offset 0,0 whenever the button is tapped.
					popupDialog.showAt(0,0);
				}
			});

			// A c value is loaded into the picker, committed and shown; a blank value removes any
			// earlier entry for this field from the table. For nd a non-blank value changes
			// nothing here.
			if (!AppUtils.isBlank(value)) {

				if(type.equals("c")){
					datePicker.setDateValue(value);
					datePicker.commitDate();
					editText.setText(datePicker.getDateString());
				}
			} else {
				fieldValues.remove(fieldName);
			}
			return layout2;
		} else if (!AppUtils.isBlank(type) && type.equals("h")) {
			return null;
		} else {
			// A value already in the field table is shown first, except for p and pst, whose
			// stored value is encrypted. A non-blank "v" attribute then overrides it.
			if (!AppUtils.isBlank((String) fieldValues.get(fieldName)) && !"p".equals(type) && !"pst".equalsIgnoreCase(type)) {

				editText.setText(fieldValues.get(fieldName).toString());
			}
			if (!AppUtils.isBlank(value)) {
				editText.setText(value);
			}
		}

		// In right-to-left layouts the search icon goes on the left and text is right-aligned;
		// otherwise the icon sits on the right with extra right padding.
		if (AppUtils.isRightToLeft(context)) {
			if (!AppUtils.isBlank(type) && type.equalsIgnoreCase("l")) {

				editText.setCompoundDrawables(searchIcon, null, null, null);
			}

			editText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		} else {
			if (!AppUtils.isBlank(type) && type.equalsIgnoreCase("l")) {

				editText.setPadding(0, 0, (int) context.getResources().getDimension(ResourceIds.getSearchWhiteRightPaddingDimen()), 0);
				editText.setCompoundDrawables(null, null, searchIcon, null);
			}

			editText.setGravity(Gravity.CENTER_VERTICAL);
		}

		// Type b is a multi-line field with text starting at the top.
		if (!AppUtils.isBlank(getType()) && getType().equals("b")) {
			editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);

			editText.setGravity(Gravity.TOP);
		}
		if (!AppUtils.isBlank(getType()) && (getType().equals("p") || getType().equals("np") || getType().equals("pst"))) {
			// A text password field; the PasswordTransformationMethod masks the characters.
			editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setTransformationMethod(new PasswordTransformationMethod());
		}

		// The shown text is written to the table at once, encrypted for p and pst, so a prefilled
		// field is submitted even if never edited.
		if (!AppUtils.isBlank(editText.getText().toString())) {
			if (!AppUtils.isBlank(type) && (type.equals("p") || type.equalsIgnoreCase("pst"))) {
				fieldValues.put(fieldName, AppUtils.encryptRsa(editText.getText().toString(), context));
			} else {
				fieldValues.put(fieldName, editText.getText().toString());
			}
		}

		// Read-only fields get no key listener and take no clicks or focus, on top of the later
		// disableView.
		if (isReadOnly()) {
			editText.setKeyListener(null);
			editText.setClickable(false);
			editText.setFocusable(false);
		}

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence s, int source, int count, int after) {

				// The dependent view is looked up again on each edit, so one added after this
				// field was built is still found.
				if(!AppUtils.isBlank(dependentViewId)) {
					dependentView = AppUtils.findViewByTag(dependentViewId,activity);
				}

				HashMap map = null;

				if (dependentView != null) {
					map = (HashMap) dependentView.getTag();
				}

				if (!AppUtils.isBlank(type) && (type.equals("p") || type.equalsIgnoreCase("pst"))) {
					fieldValues.put(fieldName,
							AppUtils.encryptRsa(s.toString(), context));
				} else {

					fieldValues.put(fieldName, s.toString());
				}
				activity.setTable(fieldValues);
				
				if(map != null) {

					MleapDataTypeAbstract child = (MleapDataTypeAbstract) map.get("MleapDataType");

					// Emptying this field disables the dependent field; any other change enables
					// it.
					if(s.length() == 0 && dependentView.isEnabled()){
						child.disableView();
					}
					else {
						child.enableView();
					}
				}

				// The behaviour runs again on each edit unless the type is CalledFromList.
				if (!"CalledFromList".equalsIgnoreCase(type) && !AppUtils.isBlank(getBehaviour())) {
					try {
						new Behaviour(context, screenSize, dataContext, parentView).loadBehaviour(getBehaviour(),activity);
					} catch (Exception e) {
						Logger.log(Log.getStackTraceString(e));
					}
				}

				if (mandatory) {
					try {
						PageHighlighter stepFinder = new PageHighlighter(activity, context);
						stepFinder.advanceStep(stepNumber, fieldName);
					} catch (Exception e) {
						Logger.log(Log.getStackTraceString(e));
					}
				}
				
				if("pst".equalsIgnoreCase(type)) {
					try {
						PasswordStrengthChecker checker = new PasswordStrengthChecker(activity, context);
						checker.updateStrength(editText.getText().toString());
					}catch (Exception e) {
						Logger.log(Log.getStackTraceString(e));
					}
				}
			}

		});

		if (!isInputAllowed) {
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
		}

		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {

				if (e.getAction() == MotionEvent.ACTION_DOWN) {

					// Any touch first shows the validation tooltip stored for this field, if the
					// activity has one.
					showError(fieldName);
					// Lookup fields match l in either case. Only a touch on the icon area counts:
					// left to right, x must be past width minus icon width minus right padding, so
					// width 400, icon 48 and padding 20 need x above 332; right to left, x must be
					// below left padding plus icon width.
					if ("L".equalsIgnoreCase(type) && enabled) {
						// a touch on the search icon opens the lookup dialog
						boolean rtl = AppUtils.isRightToLeft(context);
						if(rtl ? e.getX() < (editText.getPaddingLeft() + searchIcon.getIntrinsicWidth())
								: e.getX() > (editText.getWidth() - searchIcon.getIntrinsicWidth() - editText.getPaddingRight())) {
							if (rtl) {
								editText.setCompoundDrawables(searchIcon, null, null, null);
							} else {
								editText.setCompoundDrawables(null, null, searchIcon, null);
							}
							// The activity's dialog is shown and its entries and labels cleared
							// before the lookup content dialog opens.
							dialog = activity.getDialog();
							dialog.show();

							ViewGroup poppedUpgroup = new RelativeLayout(context);
							poppedUpgroup.setBackgroundColor(Color.TRANSPARENT);
							poppedUpgroup.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

							activity.getEntries().clear();
							activity.getLabels().clear();

							ContentDialog cd = new ContentDialog(context, activity, poppedUpgroup);
							Window window = cd.getWindow();
							ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppUtils.getParam("PARAM.VALUE.MODALDIALOGBACKGROUNDCOLOR",context)));
							window.setBackgroundDrawable(colorDrawable);
							cd.setCancelable(true);
							cd.show();
							// Add the dialog in the stack
							activity.getRows().add(cd);

							// The request id goes into the table under the configured parameter
							// name before the request thread starts, so the request carries it;
							// the response is rendered into the dialog's group.
							fieldValues.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
							activity.setTable(fieldValues);
							RenderHandler responseListener =
									new RenderHandler(context, screenSize, poppedUpgroup,dataContext, activity, Boolean.FALSE, Boolean.TRUE);
							RequestThread connectionThread =
									new RequestThread(context, responseListener, activity, null, new ResponseHandler(context,activity,responseListener,null));
							connectionThread.start();
							// Returning true consumes the touch so the text field does not take it
							// as well.
							return true;
						}
					}
				}

				return false;
			}
		});

		activity.setTable(fieldValues);

		// Mandatory fields are pushed onto the activity's stack and editable ones registered with
		// their step.
		if (!AppUtils.isBlank(fieldName)) {
			if (isMandatory()) {
				AppUtils.addToStack(fieldName, activity);
			}
			if (!readOnly) {

				try {
					PageHighlighter stepFinder = new PageHighlighter(activity, context);
					stepFinder.addPageValue(stepNumber, fieldName);
				} catch (Exception e) {
					Logger.log(Log.getStackTraceString(e));
				}
			}
			// Step 0 is enabled unless read-only.
			if (stepNumber == 0) {
				if (readOnly) {
					disableView();
				} else {
					enableView();
				}
			}
			// When the activity has a step count, fields of lower steps are enabled and the rest
			// disabled: with count 3, step 2 is enabled and step 3 disabled.
			if (activity.getCount() != 0) {
				if (stepNumber < activity.getCount()) {
					if (!readOnly) {
						enableView();
					}
				} else {
					disableView();
				}
			}
		}

		tagMap = new HashMap();
		tagMap.put("MleapDataType", this);
		editText.setTag(tagMap);

		// When the parameter is "N", text selection and copy menus are blocked: on older releases
		// the context menu is cleared, on newer ones returning false from onCreateActionMode stops
		// the selection mode from starting.
		if(AppUtils.getParam("PARAM.VALUE.TEXTFIELDSELECTIONENABLED",context).equals("N")) {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
				editText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
						menu.clear();
					}
				});
			} else {
				editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						return false;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
						return false;
					}
				});
			}

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				editText.setTextIsSelectable(false);
				editText.setLongClickable(false);
			}
		}
		return editText;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Returns the field to its v attribute value, or to empty when there is none, and syncs the
	 * table; dates are restored through their picker or calendar. A field listed in
	 * session.records is then restyled.
	 */
	@Override
	public void resetView() {
		
		if (readOnly) {
			enabled = false;
		}
		if (!AppUtils.isBlank(type) && type.equals("d")) {
			// For d the picker is restored and then set to value, which is passed even when blank.
			datePicker.restoreDate();
			datePicker.setDateValue(value);
			datePicker.commitDate();
		}else if (!AppUtils.isBlank(type) && (type.equals("c"))) {
			
				datePicker.restoreDate();
				if (!AppUtils.isBlank(value)) {
					datePicker.setDateValue(value);
					datePicker.commitDate();
					editText.setText(datePicker.getDateString());
				}else{
					editText.setText("");
					fieldValues.remove(fieldName);
				}
		}else if (!AppUtils.isBlank(type) && (type.equals("nd") || type.equals("cd"))) {

			calendarView.resetDate();

		} else {
			if (!AppUtils.isBlank(value)) {
				editText.setText(value);
				fieldValues.put(fieldName,value);
			}else{
				editText.setText("");
				fieldValues.remove(fieldName);
			}

			// Turning focus off and then allowing touch focus drops the current focus but lets a
			// later tap focus the field again.
			editText.setFocusable(false);

			editText.setFocusableInTouchMode(true);

			if (editText.hasFocus()) {
				editText.clearFocus();
			}
			Configuration config = context.getResources().getConfiguration();

			// The soft keyboard is hidden unless the configuration reports the keyboard as hidden.
			if (config.keyboardHidden != Configuration.KEYBOARDHIDDEN_YES) {

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			}
		}
		
		if(session.records!=null && session.records.contains(fieldName))
		   AppUtils.applyStyle(context,editText,false);
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public void setBehaviour(String behaviour) {
		this.behaviour = behaviour;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public void setDependentViewId(String dependentViewId) {
		this.dependentViewId = dependentViewId;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}


	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFldNumberOfDays(String fldNumberOfDays) {
		// Blank gives 0; a non-numeric string throws NumberFormatException to the caller.
		this.numberOfDays = !AppUtils.isBlank(fldNumberOfDays) ? Integer.parseInt(fldNumberOfDays) : 0;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsDependent(Boolean isDependent) {
		this.isDependent = isDependent;
	}

	public void setIsInputAllowed(Boolean isInputAllowed) {
		this.isInputAllowed = isInputAllowed;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void setValues(Node node) {

	}

	/**
	 * Looks up an error message in the activity's index map by this object's field name and, if
	 * found, shows it as a tooltip anchored by the view id.
	 */
	public void showError(String fieldName) {
		if (activity.getIndexMap() != null && !activity.getIndexMap().isEmpty()) {

			Object errorMessage = activity.getIndexMap().get(this.fieldName);

			if (errorMessage != null) {

				AppUtils.showTooltip(context, id, activity, this.fieldName, errorMessage.toString());

			}
		}
	}

	
}
