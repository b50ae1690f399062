/*
 * Turns one parsed markup node into a text label, a key-value row or a title change. createObject
 * copies attributes into fields, formats amount values with a currency code or symbol, and must
 * run before getView. getView builds new views on each call. Types KV and KVA give a horizontal
 * row holding a label view and a value view. Type h writes to the activity's title text and
 * returns null. Other types give one FCTextView with an optional context menu, badge, long-press
 * popup and drawables. The two setValues methods later update the text of the views built last.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.Currency;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class LabelType extends MleapDataTypeAbstract {
	private String css;
	private String fieldName = null;
	private String label;
	private String type;
	private String value;
	private String length;
	private String id;
	private FCTextView textView = null;
	private Context context;
	/**
	 * Comma-separated codes from attribute c; when set, getView also splits contactTypeDescs, so
	 * descriptions from d must be present as well.
	 */
	private String contactTypeCodes;
	private String contactTypeDescs;
	private BaseActivity activity = null;
	private ViewGroup parent;
	private String badgeText = null;
	private String badgePosition = null;
	private String valueCss;
	/**
	 * Maximum pixel width of the key part of a KV or KVA row; 0 leaves both parts uncapped.
	 */
	private int labelWidth;
	private LinearLayout valueLayout = null;
	private TextView labelView = null;
	private TextView valueView = null;
	/**
	 * The pi attribute split on ~ and handed to AppUtils.setDrawables in getView; null when pi is
	 * missing or blank.
	 */
	private String[] paramParts = null;

	/**
	 * emPart holds the amount at index 0 and the currency code at index 1. With the parameter set
	 * to YES, 100~USD becomes the Currency symbol for USD, a space and 100. An unknown code such
	 * as XYZ makes getInstance throw and gives XYZ 100, the same text produced when the parameter
	 * is not YES.
	 */
	private String formatCurrencyValue(String[] emPart)
	{
		String wfPart = "";
		String isSymbolRequired = AppUtils.getParam(
				"PARAM.VALUE.CURRENCY.SYMBOL.REQUIRED", context);
		if ("YES".equalsIgnoreCase(isSymbolRequired)) {
			try {
				wfPart = Currency.getInstance(emPart[1]).getSymbol() + " "	+ emPart[0];
			} catch (Exception e) {
				wfPart = emPart[1] + " " + emPart[0];
			}
		} else {
			wfPart = emPart[1] + " " + emPart[0];
		}
		return wfPart;
	}
	
	private void applyValueText(String v)
	{
		// used for amount values (type a and KVA fields):
		// populate the value as per PARAM.VALUE.CURRENCY.SYMBOL.REQUIRED for
		// amount
		if (v.contains("~")) {
			// String.split drops trailing empty parts: 100~ gives one part and becomes 100, while
			// ~ alone gives no parts and returns without changing the value.
			String emParts[] = v.split("~");
			if (emParts.length > 1) {
				v = formatCurrencyValue(emParts);
			} else if (emParts.length == 1) {
				v = emParts[0];
			} else {
				return;
			}
		} else {
			// populate just the symbol if applicable
			String isSymbolRequired = AppUtils.getParam(
					"PARAM.VALUE.CURRENCY.SYMBOL.REQUIRED", context);
			if ("YES".equalsIgnoreCase(isSymbolRequired)) {
				try {
					v = Currency.getInstance(v).getSymbol();
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		setValue(v);
	}

	@Override
	public LabelType createObject(ViewGroup layout, Node tag,
			int[] genericLayoutDims, StyleSheet stylesheet, BaseActivity activity) {
		try {
			parent = layout;
			context = parent.getContext();
			this.activity = activity;

			NamedNodeMap attributes = tag.getAttributes();

			if (attributes.getNamedItem("g") != null)
				setCss(attributes.getNamedItem("g").getNodeValue());
			if (attributes.getNamedItem("n") != null)
				setFieldName(attributes.getNamedItem("n").getNodeValue());
			if (attributes.getNamedItem("t") != null)
				setType(attributes.getNamedItem("t").getNodeValue());
			if (attributes.getNamedItem("v") != null) {
				// check if type a (amount) then apply the logic as per
				// PARAM.VALUE.CURRENCY.SYMBOL.REQUIRED
				if (attributes.getNamedItem("t") != null && "a".equals(attributes.getNamedItem("t").getNodeValue()))
					applyValueText(attributes.getNamedItem("v").getNodeValue());
				else
					setValue(attributes.getNamedItem("v").getNodeValue());
			}
			if (attributes.getNamedItem("s") != null)
				setLength(attributes.getNamedItem("s").getNodeValue());
			if (attributes.getNamedItem("l") != null)
				setLabel(attributes.getNamedItem("l").getNodeValue());
			if (attributes.getNamedItem("id") != null)
				setId(attributes.getNamedItem("id").getNodeValue());
			if (attributes.getNamedItem("c") != null)
				this.settypecontact(attributes.getNamedItem("c").getNodeValue());
			if (attributes.getNamedItem("d") != null)
				this.settypecontacttype(attributes.getNamedItem("d")
						.getNodeValue());
			// Loaded before the KV block because parseDimension below is called on these
			// attributes.
			this.dimensions = stylesheet.getAttributes(css);

			if (!AppUtils.isBlank(this.type)
					&& (this.type.equalsIgnoreCase("KVA") || this.type.equalsIgnoreCase("KV"))) {

				if (attributes.getNamedItem("lg") != null)
					setValueCss(attributes.getNamedItem("lg").getNodeValue());// valueCss
				if (attributes.getNamedItem("lw") != null) {
					int lblWidth = dimensions.parseDimension(attributes.getNamedItem("lw").getNodeValue());
					setLabelWidth(lblWidth);// labelWidth
				}
				
				// For KVA the raw value set above goes through the amount formatting; KV keeps the
				// value as written.
				if(this.type.equalsIgnoreCase("KVA") && !AppUtils.isBlank(this.value))
				{
					applyValueText(this.value);
				}

			}

			applyAttributes(attributes, AppUtils.isRightToLeft(context));
			if (attributes.getNamedItem("bd") != null) {
				setBadgeText(attributes.getNamedItem("bd").getNodeValue());
			}
			// Right-to-left layouts take the badge position from brpos and others from bpos.
			// getView parses it as an integer, so a node with bd needs a numeric position for its
			// direction.
			if (AppUtils.isRightToLeft(context)) {
				if (attributes.getNamedItem("brpos") != null) {
					String bd = attributes.getNamedItem("brpos").getNodeValue();
					setBadgePostion(bd);
				}
			} else {
				if (attributes.getNamedItem("bpos") != null) {
					String bd = attributes.getNamedItem("bpos").getNodeValue();
					setBadgePostion(bd);
				}
			}
			if (attributes.getNamedItem("pi") != null){					// "~"-separated drawables shown with the text
				
				if(!AppUtils.isBlank(attributes.getNamedItem("pi").getNodeValue())){
					
					paramParts = attributes.getNamedItem("pi").getNodeValue().split("~");
						
				}
				
			}
			
		} catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));
		}

		return this;

	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView() {
		textView = new FCTextView(context, this);

		this.attachmentList = new HashMap<String, Object>();
		if (!AppUtils.isBlank(this.type)
				&& (this.type.equalsIgnoreCase("KVA") || this.type.equalsIgnoreCase("KV"))) {
			// KV and KVA build a row at positionX and positionY, sized width by height, with the
			// key on the left and the value filling the rest. With width 300 and lw 100 the key is
			// capped at 100 and the value at 200. Badges, gravity and the contact menu are not
			// applied on this path.
			valueLayout = new LinearLayout(context);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
			linearParams.setMargins(positionX, positionY, 0, 0);
			valueLayout.setLayoutParams(linearParams);

			labelView = new FCTextView(context, dimensions);
			LinearLayout.LayoutParams linearParamsleftChild = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(linearParamsleftChild);
			if (labelWidth > 0)
				labelView.setMaxWidth(labelWidth);
			labelView.setSingleLine(false);
			AppUtils.setTextOrKey(labelView, label, context);
			
			valueView = new FCTextView(context, dimensions);
			LinearLayout.LayoutParams linearParamsRightChild = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			valueView.setLayoutParams(linearParamsRightChild);
			if (labelWidth > 0)
				valueView.setMaxWidth(width - labelWidth);
			AppUtils.setTextOrKey(valueView, value, context);
			valueView.setSingleLine(false);

			valueLayout.setOrientation(LinearLayout.HORIZONTAL);
			valueLayout.addView(labelView);
			valueLayout.addView(valueView);

			if (!AppUtils.isBlank(this.id))
				AppUtils.assignViewId(valueLayout, activity, id);
			
			this.attachmentList.put("MleapDataType", this);
			
			valueLayout.setTag(attachmentList);
			
			return valueLayout;
		}
		else{
			
		// Each code containing K_ is replaced by its localized string and other codes are used as
		// written. Codes and descriptions go into the tag map in matching order, and a tap opens
		// the context menu because long press is switched off.
		if (!AppUtils.isBlank(this.contactTypeCodes)) {
			activity.registerForContextMenu(textView);
			String[] Contactcode = contactTypeCodes.split(",");
			String[] ContactDesc = contactTypeDescs.split(",");
			// Provison for Menu items from locale or key value
			String locale = null;
			String[] codeKeys = new String[Contactcode.length];
			for (int cnt = 0; cnt < Contactcode.length; cnt++) {
				if (Contactcode[cnt].contains("K_")) {
					locale = "" + Contactcode[cnt];
					codeKeys[cnt] = AppUtils.getLocalizedString(locale, context);
				} else {
					codeKeys[cnt] = Contactcode[cnt];
				}
			}
			this.attachmentList.put("MContactusTypec", codeKeys);
			this.attachmentList.put("MContactusTyped", ContactDesc);
			textView.setLongClickable(false);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.openContextMenu(arg0);

				}
			});
		}
		
		// Type h fills the activity's title text with the label, or with the value when the label
		// is blank. It returns null in every case, so no view is added.
		if (!AppUtils.isBlank(this.type) && this.type.equals("h")) {
			if(!AppUtils.isBlank(label))
				AppUtils.setTextOrKey(activity.getTextView(), label, context);
			else 
				if(!AppUtils.isBlank(value))
					AppUtils.setTextOrKey(activity.getTextView(), value, context);
				else
					return null;
			
			return null;
		}
		
		if (!AppUtils.isBlank(this.type) && this.type.equals("a") || !AppUtils.isBlank(this.type) && this.type.equals("r"))
			textView.setAutoresize(true);
		// When both label and value are non-blank the value is set last, so the value is the text
		// shown.
		if (!AppUtils.isBlank(label))
			AppUtils.setTextOrKey(textView, label, context);
		if(!AppUtils.isBlank(value))
			AppUtils.setTextOrKey(textView, value, context);
		
		// In right-to-left layouts an exact Gravity.RIGHT becomes left. Any other gravity,
		// including RIGHT combined with other flags, becomes right, and both are centred
		// vertically.
		if (AppUtils.isRightToLeft(context)) {
			// right to left
			if (Gravity.RIGHT == dimensions.gravity)
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			else
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		} else {
			// left to right
			textView.setGravity(dimensions.gravity);
		}
		if (!AppUtils.isBlank(this.id))
			AppUtils.assignViewId(textView, activity, id);
		if (!AppUtils.isBlank(badgeText)) {
			BadgeView badgeView = new BadgeView(context, textView, this.parent);
			AppUtils.setTextOrKey(badgeView, badgeText, activity);
			badgeView.setBadgePosition(Integer.parseInt(this.badgePosition));
			badgeView.show();
		}

		// Long press shows the full text in black in the view's error popup. Autoresize is turned
		// off so the text is not shrunk, and returning false does not consume the long press.
		if (dimensions.showTextOnLongClick) {
			textView.setAutoresize(false);
			textView.setLongClickable(true);
			textView.setFocusable(true);
			textView.setFocusableInTouchMode(true);
			textView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					textView.setError(Html
							.fromHtml("<font color='black'>"
									+ textView.getText() + "</>"), null);
					return false;
				}
			});
		}
		
		if(paramParts != null){ 
			AppUtils.setDrawables(paramParts, textView,context,false);
		}
		
		this.attachmentList.put("MleapDataType", this);
		this.textView.setTag(attachmentList);
		return textView;
		}
	}

	@Override
	public void resetView() {
		
		// Restores the text shown at build time: the label first, else the value, else empty text.
		if(!AppUtils.isBlank(label))
			AppUtils.setTextOrKey(textView, label, context);
		else 
		if(!AppUtils.isBlank(value))
			AppUtils.setTextOrKey(textView, value, context);
		else 
			textView.setText("");
	}

	@Override
	public void enableView() {
		// Default state - do nothing

	}

	@Override
	public void disableView() {
		// Default state - do nothing
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	@Override
	public void setValues(Node field) {
		// Updates the views that getView built, so getView must have run first. For KV and KVA the
		// label and value views change in place, and for KVA the value is stored raw and then
		// replaced by the formatted amount.
		NamedNodeMap attributes = field.getAttributes();
		if(!AppUtils.isBlank(this.type)
				&& (this.type.equalsIgnoreCase("KVA") || this.type.equalsIgnoreCase("KV"))){
			
			if(attributes.getNamedItem("l") != null){
				setLabel(attributes.getNamedItem("l").getNodeValue());
				AppUtils.setTextOrKey(labelView, (String)attributes.getNamedItem("l").getNodeValue() , context);
			}
			if (attributes.getNamedItem("v") != null){
				setValue(attributes.getNamedItem("v").getNodeValue());
				if(this.type.equalsIgnoreCase("KVA"))
				{
					applyValueText(attributes.getNamedItem("v").getNodeValue());
				}
				AppUtils.setTextOrKey(valueView, value, context);
			}
		}
		else{
		if(attributes.getNamedItem("l") != null){
			setLabel(attributes.getNamedItem("l").getNodeValue());
			AppUtils.setTextOrKey(textView, (String)attributes.getNamedItem("l").getNodeValue() , context);
		}
		// Amount formatting here follows the t attribute of the incoming node, not the stored
		// type.
		if (attributes.getNamedItem("v") != null){
			// amount values (type a) are formatted as per
			// PARAM.VALUE.CURRENCY.SYMBOL.REQUIRED
			if(attributes.getNamedItem("t") != null && "a".equals(attributes.getNamedItem("t").getNodeValue()))
				applyValueText(attributes.getNamedItem("v").getNodeValue());
			else
				setValue(attributes.getNamedItem("v").getNodeValue());
		}
		if (!AppUtils.isBlank(value))
			AppUtils.setTextOrKey(textView, value, context);
		// Labels with autoresize on refit their text to the new data.
		if (this.textView.getAutoresize()) {
			textView.fitTextToData(this);
		}
		}

	}

	public CssAttributes getCssAttributes() {
		return dimensions;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void settypecontact(String typecontact) {
		this.contactTypeCodes = typecontact;
	}

	public void settypecontacttype(String typecontacttype) {
		this.contactTypeDescs = typecontacttype;
	}

	@Override
	public void setValues(HashMap block, String blockType) {
		// Shows the block's entry for blockType, which must be a String; a null block, key or
		// entry leaves the text unchanged.
		if (blockType != null && block != null && block.get(blockType) != null) {
			AppUtils.setTextOrKey(textView, (String) block.get(blockType), context);
		}
	}

	public String getBadgePostion() {
		return badgePosition;
	}

	public void setBadgePostion(String badgePostion) {
		this.badgePosition = badgePostion;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}

	public String getValueCss() {
		return valueCss;
	}

	public void setValueCss(String valueCss) {
		this.valueCss = valueCss;
	}

	public int getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
	}

}
