/*
 * Base for screen elements built from XML nodes: a subclass's createObject reads the node and
 * stores what it needs, getView builds the Android view from that stored state, and the other
 * hooks act on the view afterwards. applyAttributes turns the position and size attributes into
 * the public pixel fields through the dimensions object. The flag stored by
 * applyAttributesWithFlag decides how vertical values are parsed. Most non-abstract hooks here do
 * nothing or return null, so a subclass overrides only those it uses.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import app.ui.AppUtils;

public abstract class MleapDataTypeAbstract {

	/**
	 * Dialog object
	 */
	protected Dialog dialog;
	
	/**
	 * Stylesheet object
	 */

	public StyleSheet resourceLoader;
	/**
	 * ViewGroup Object
	 */
	
	public ViewGroup container;

	/**
	 * Boolean flags
	 */
	private Boolean booleanFlag = true;

	/**
	 * Integer values 
	 */
	public int positionX;
	public int positionY;
	public int offsetX;
	public int offsetY;
	/**
	 * Starts at -2 and stays there when dW or dH is missing or blank; PasswordStrengthType passes
	 * width straight to Android LayoutParams, where -2 is WRAP_CONTENT.
	 */
	public int height = -2;
	public int width = -2;
	public int[] indexPath;
	/**
	 * Built from the screen size at construction; PasswordPolicyType and PasswordStrengthType
	 * replace it with a stylesheet entry before parsing.
	 */
	public CssAttributes dimensions = new CssAttributes(AppConfig.getInstance().screenSize);

	
	/**
	 * Hashmap 
	 */
	public HashMap attachmentList;

	/**
	 * @return type
	 */
	public String getType() {
		return null;
	}

	/**
	 * @param loAttributeList
	 * @param isRightToLeft
	 * 
	 * Applies the position and size attributes
	 */
	protected void applyAttributes(NamedNodeMap loAttributeList,
			boolean isRightToLeft) {
		// Right-to-left reads only dRX and left-to-right only dX; if the chosen one is absent,
		// positionX keeps its prior value even when the other is present.
		if (isRightToLeft) {
			if (loAttributeList.getNamedItem("dRX") != null) {
				positionX = dimensions
						.parseWidthDimension(loAttributeList.getNamedItem("dRX")
								.getNodeValue());

			}
		} else {
			if (loAttributeList.getNamedItem("dX") != null) {
				positionX = dimensions
						.parseWidthDimension(loAttributeList.getNamedItem("dX")
								.getNodeValue());
			}
		}

		if (loAttributeList.getNamedItem("dY") != null) {
			// True by default, so dY is parsed as relative unless applyAttributesWithFlag stored
			// false.
			if (booleanFlag) {
				positionY = dimensions.parseDimensionRelative(loAttributeList.getNamedItem(
						"dY").getNodeValue(), booleanFlag);
			} else {
				positionY = dimensions.parseDimension(loAttributeList.getNamedItem(
						"dY").getNodeValue());
			}

		}

		if (loAttributeList.getNamedItem("dW") != null) {
			// A present but blank dW is skipped, unlike dY, which is parsed without a blank check.
			if (!AppUtils.isBlank(loAttributeList.getNamedItem(
					"dW").getNodeValue())) {
				width = dimensions.parseWidthDimension(loAttributeList.getNamedItem(
						"dW").getNodeValue());
			}
		}

		if (loAttributeList.getNamedItem("dH") != null) {

			if (!AppUtils.isBlank(loAttributeList.getNamedItem(
					"dH").getNodeValue())) {
				if (booleanFlag) {
					height = dimensions.parseDimensionRelative(loAttributeList.getNamedItem(
							"dH").getNodeValue(), booleanFlag);
				} else {
					height = dimensions.parseDimension(loAttributeList.getNamedItem(
							"dH").getNodeValue());
				}
			}
		}

	}
	
	protected void applyAttributesWithFlag(NamedNodeMap loAttributeList, boolean isRightToLeft,Boolean flagBoolean) {
		// The flag stays in the field for later applyAttributes calls; a null flag makes the
		// unboxing throw once dY or a non-blank dH is present.
		booleanFlag=flagBoolean;
		applyAttributes(loAttributeList,isRightToLeft);
	}

	/**
	 * Returns null rather than the attachmentList field, and the setter below ignores its
	 * argument.
	 */
	public HashMap getAttachmentList() {
		return null;
	}

	public void setAttachmentList(HashMap attachmentList) {

	}

	/**
	 * Abstract methods overrided by the child
	 */
	public abstract Object createObject(ViewGroup viewContr, Node xmlText,
			int[] screenSize, StyleSheet styleSheet,BaseActivity activity);

	public abstract void setValues(Node xmlText);

	public abstract View getView();

	public abstract void resetView();

	public abstract void enableView();

	public abstract void disableView();

	/**
	 * 
	 * @param UrlString
	 * 
	 * Used to load Image from Network
	 */
	public void loadImageFromNetwork(String UrlString) {

	}

	public void setIndexFromPostProcessor(String hashMap) {

	}

	public void setValueIndexFromPostProcessor(String hashMap) {

	}

	public void setValues(HashMap newHashMap, String changedView) {

	}

	public void checkAll() {

	}

	public void uncheckAll() {

	}

	public void filterView(String constraintStr, String header) {

	}

	public View getViewObject() {

		return null;
	}
	
	
	

}
