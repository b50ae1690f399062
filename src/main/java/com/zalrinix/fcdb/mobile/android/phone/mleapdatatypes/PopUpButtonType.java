/*
 * Builds a button from a configuration node's attributes. When tapped, the button shows a popup
 * holding the view stored in the activity's popup table under the node's "tid" value. createObject
 * must run first: it reads the attributes into fields and resolves the style used to parse the
 * popup's size and offset. getView then builds the button once, wires the click and dismiss
 * handlers and sets the enabled state from the step number. While the popup is open, keys listed
 * in the activity's errors under the popup id move from settings into properties, and on a dismiss
 * not flagged through the shared AppConfig they move from properties back into attributes.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.lookup.ResourceLoader;
import app.ui.AppUtils;
import app.ui.PageHighlighter;
import logging.Logger;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.style.ButtonStyler;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

public class PopUpButtonType extends MleapDataTypeAbstract {

	/**
	 * Popup currently on screen. A new one replaces it on each tap, and the dismiss listener uses
	 * it to unregister itself from the shared components list.
	 */
	CalendarPopup popUpWindow;
	private Context context;
	private StyleSheet styleSheet;
	private BaseActivity activity;
	private String[] popUpParts;
	private String popUpId;
	/**
	 * Popup content views keyed by popup id, taken from the activity in createObject and read on
	 * every tap.
	 */
	private Hashtable popUpTable;
	/**
	 * Shared AppConfig instance: its components list tracks open popups, and its dismissing flag
	 * decides whether a dismiss writes properties back to attributes.
	 */
	private AppConfig popUpManager;
	private String bgImage;
	private String fieldName;
	private String id, value, length, label,requestId,type,css;
	/**
	 * Popup size and offsets hold values already parsed through the resolved style, and stepNumber
	 * is compared with the activity's count to enable or disable the button.
	 */
	private int stepNumber,popUpWidth,popUpHeight,popUpTopMargin,popUpLeftMargin;
	private ViewGroup parentView;
	/**
	 * Created on the first getView call only; later calls reuse it and its listeners.
	 */
	private FCButton button;
	
	
	/**
	 * Styles the button from the named style, with the font size converted through pxToDp. The
	 * click handler passes "PopUpButtonActive" while the popup is open, and the dismiss handler
	 * passes the node's own css name.
	 */
	public void applycss(FCButton button,String componentName,StyleSheet styleSheet){
		CssAttributes style = styleSheet.getStyle(componentName);
		button.setTextSize(AppUtils.pxToDp(context, Float.valueOf(style.fontSize)));
		button.setBackgroundDrawable(new ButtonStyler(context, style).createBackground());
		// With no background colour, image or gradient in the style, the styled background is
		// replaced by a transparent one so nothing is drawn behind the text.
		if (style.backgroundColor == 0 && style.backgroundImage == null && style.gradientColors == null){
			button.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
		button.setTypeface(Typeface.create(Typeface.DEFAULT, style.fontWeight));
		button.setTextColor(style.textColor);
		button.setPadding(button.getPaddingLeft(), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
	}
	
	public PopUpButtonType(){
		popUpParts = null;
		activity = null;
		// Every instance shares the one AppConfig object, so open popups and the dismissing flag
		// are seen across components.
		popUpManager = AppConfig.getInstance();
		bgImage = null;
		fieldName = null;
		button = null;
	}

	@Override
	public PopUpButtonType createObject(ViewGroup container,
			Node configNode, int[] viewIndexPath, StyleSheet styleSheet,
			BaseActivity activity) {
		try {
			this.parentView = container;
			context = container.getContext();
			this.styleSheet = styleSheet;
			
			this.activity = activity;
			Node attributeNode;
			 NamedNodeMap map=configNode.getAttributes();
			// Read the node's attributes
			 
			this.popUpTable = this.activity.getPopUps();
			configNode.getChildNodes().getLength();
			// Each attribute is optional; a missing one leaves the matching field at its current
			// value, which is null for strings.
			if ((attributeNode=map.getNamedItem("g")) != null) {
				this.setCss(attributeNode.getNodeValue());
			}
			if ((attributeNode=map.getNamedItem("n")) != null) {
                this.setFieldName(attributeNode.getNodeValue());
            }
			if ((attributeNode=map.getNamedItem("t")) != null) {
                this.setType(attributeNode.getNodeValue());
            }
			if ((attributeNode=map.getNamedItem("v")) != null) {
                this.setValue(attributeNode.getNodeValue());
            }
			if ((attributeNode=map.getNamedItem("s")) != null) {
                this.setLength(attributeNode.getNodeValue());
            }
			if ((attributeNode=map.getNamedItem("l")) != null) {
                this.setLabel(attributeNode.getNodeValue());
            }
			if ((attributeNode=map.getNamedItem("r")) != null) {
                this.setRequestId(attributeNode.getNodeValue());
            }
			if ((attributeNode=map.getNamedItem("id")) != null) {
                this.setId(attributeNode.getNodeValue());
            }
			if ((attributeNode=map.getNamedItem("pi")) != null) {
				// The value is split on "~" into image names for the left, top, right and bottom
				// compound drawables, where "#" marks an empty slot.
				if(!AppUtils.isBlank(attributeNode.getNodeValue()))
					this.popUpParts = attributeNode.getNodeValue().split("~");

            }
			if ((attributeNode=map.getNamedItem("bgi")) != null) {
				setBgImage(attributeNode.getNodeValue());
			}
			
			// The style must be resolved here, before the pW, pH, pY and pX setters run, because
			// those setters parse their values through dimensions.
			dimensions = styleSheet.getStyle(this.css);
			if ((attributeNode=map.getNamedItem("pW")) != null) {
				setPopUpWidth(attributeNode.getNodeValue());
			}
			
			if ((attributeNode=map.getNamedItem("pH")) != null) {
				setPopUpHeight(attributeNode.getNodeValue());
			}
			
			if ((attributeNode=map.getNamedItem("pY")) != null) {
				setPopUpTopMargin(attributeNode.getNodeValue());
			}
			if ((attributeNode=map.getNamedItem("pX")) != null) {
				setPopUpLeftMargin(attributeNode.getNodeValue());
			}
			if ((attributeNode=map.getNamedItem("bt")) != null) {
				try{
					// A "bt" value that is not an integer gives step 0, which getView treats as
					// always enabled.
					setStepNumber(Integer.parseInt(attributeNode.getNodeValue()));
				}catch(Exception e){
					setStepNumber(0);
				}
			}
			dimensions = styleSheet.getStyle(this.css);
			
			// applyAttributes receives the right-to-left flag of the current context together with
			// the full attribute map.
			this.applyAttributes(map, AppUtils.isRightToLeft(context));
			
			if(map.getNamedItem("tgtid")!= null && !AppUtils.isBlank(map.getNamedItem("tgtid").getNodeValue()) ){
				map.getNamedItem("tgtid").getNodeValue();
			}
			
			if(map.getNamedItem("actid") != null && !AppUtils.isBlank(map.getNamedItem("actid").getNodeValue())){
				map.getNamedItem("actid").getNodeValue();
			}
			
			if((attributeNode=map.getNamedItem("tid")) != null){
				// Key used to look up both the popup view in popUpTable and the list of keys in
				// the activity's errors.
				this.popUpId = attributeNode.getNodeValue();
			}
		}catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return this;
	}
	
	@Override
	public void disableView() {
		this.button.setClickable(false);
		this.button.setFocusable(false);
	}

	@Override
	public void enableView() {
		this.button.setClickable(true);
		this.button.setFocusable(true);
	}

	public String getBgImage() {
		return bgImage;
	}

	public String getCss() {
		return css;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getId() {
		return this.id;
	}

	public String getLabel() {
		return label;
	}

	public String getLength() {
		return length;
	}

	public String getRequestId() {
		return requestId;
	}
	
	public int getStepNumber() {
		return stepNumber;
	}

	@Override
	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public View getView() {
		// The button and its listeners are built only once. The rest of the method runs on every
		// call and re-applies the highlight, the id, the enabled state and the tag.
		if(this.button == null){
			this.button = new FCButton(this.context, this);
			activity.getProperties();
			String btnText = this.label;
			
			if (!AppUtils.isBlank(btnText)) {
				// Labels containing "K_" are treated as localisation keys. If the lookup throws,
				// the raw label is shown instead.
				if (label.contains("K_")) {
					try {
						button.setText(AppUtils.getLocalizedString(btnText, context));
					} catch (Exception e) {
						button.setText(btnText);
					}
				} else {
					button.setText(btnText);
				}
			}
			
			if (!AppUtils.isBlank(bgImage)) {
				ResourceLoader rl = new ResourceLoader(context);
				button.setBackgroundDrawable(new BitmapDrawable(rl.loadBitmap(this.bgImage, context)));
			}
				
			// A fixed array of four is used, so with fewer parts the unfilled slots stay null. For
			// example, "a.png~#~b.png~#" puts a at left and b at right, and in right-to-left
			// layouts the left and right images are swapped.
			if(this.popUpParts != null){
				Drawable[] bmp = new Drawable[4];
				for(int i = 0;i < popUpParts.length; i++)
				{
					if(!popUpParts[i].equals("#"))
						bmp[i] = new BitmapDrawable(AppUtils.loadScaledBitmap(context, popUpParts[i], null, null));
					else
						bmp[i] = null;
				}
				
				if(!AppUtils.isRightToLeft(context))
					button.setCompoundDrawablesWithIntrinsicBounds(bmp[0], bmp[1], bmp[2], bmp[3]);
				else
					button.setCompoundDrawablesWithIntrinsicBounds(bmp[2], bmp[1], bmp[0], bmp[3]);
			}
			
			// A single container shared by every tap. It is emptied before each use and on dismiss
			// so the popup view can be added again.
			final LinearLayout popUpContainer = new LinearLayout(this.context);
			
			popUpContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// If no view is stored under popUpId, the exception is logged and the
						// popup is still shown with an empty container.
						View popUpElement = (View) PopUpButtonType.this.popUpTable.get(popUpId);
						popUpContainer.removeAllViews();
						// Move the saved values of the popup's fields into the properties
						Hashtable params = activity.getProperties();
						ArrayList<String> errArr = (ArrayList<String>) activity.getErrors().get(popUpId);
						String key;
						// For each key listed under this popup in the errors map, a non-blank
						// settings value is moved into properties and removed from settings. Blank
						// values are left in settings.
						if(errArr != null && errArr.size()>0){
							Iterator<String> itr = errArr.iterator();
						while(itr.hasNext()){
							key = itr.next();
							if(!AppUtils.isBlank((String) activity.getSettings().get(key))){
								params.put(key, (String) activity.getSettings().get(key));
								activity.getSettings().remove(key);
								
							}
						}
						}
						
						// The container was emptied first, because a view that still has a parent
						// cannot be added to another one.
						popUpContainer.addView(popUpElement);
					} catch (Exception e) {
						System.err.println("Entry for ===>" +PopUpButtonType.this.popUpId+" not found in popUps hashtable");
						Logger.log(Log.getStackTraceString(e));
					}
					// Only buttons without a background image are restyled as active while the
					// popup is open.
					if(PopUpButtonType.this.bgImage == null)
					PopUpButtonType.this.applycss(PopUpButtonType.this.button,"PopUpButtonActive",PopUpButtonType.this.styleSheet);
						// A fresh CalendarPopup is built on each tap, sized popUpWidth by
						// popUpHeight, shown at the left and top offsets, and registered in the
						// shared components list.
						PopUpButtonType.this.popUpWindow = new CalendarPopup(PopUpButtonType.this.context,popUpContainer,PopUpButtonType.this.button,Boolean.TRUE,PopUpButtonType.this.popUpWidth,PopUpButtonType.this.popUpHeight);
						PopUpButtonType.this.popUpWindow.showAt(PopUpButtonType.this.popUpLeftMargin, PopUpButtonType.this.popUpTopMargin);
						PopUpButtonType.this.popUpManager.components.add(PopUpButtonType.this.popUpWindow);
						PopUpButtonType.this.popUpWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								try{
									PopUpButtonType.this.popUpManager.components.remove(PopUpButtonType.this.popUpWindow);
								}catch (Exception e) {}
							
								// Both the popup's content and the container are cleared so the
								// popup view has no parent the next time it is shown.
								PopUpButtonType.this.popUpWindow.getContentView().removeAllViews();
								popUpContainer.removeAllViews();
								// Unless the popup was submitted, write the properties back as attributes
								if (!PopUpButtonType.this.popUpManager.dismissing) {
									Hashtable props = activity
											.getProperties();
									ArrayList<String> errArr = (ArrayList<String>) activity.getErrors().get(PopUpButtonType.this.popUpId);
									if(errArr != null && errArr.size()>0){
										for(Iterator<String> itr = errArr.iterator();itr.hasNext();){
											String key = itr.next();
											activity.setAttribute(key, props.get(key));
											props.remove(key);
										}
									}
								}
								// The flag is cleared after every dismiss, so it affects only the
								// single dismiss during which it was set.
								PopUpButtonType.this.popUpManager.dismissing = Boolean.FALSE;
								if(PopUpButtonType.this.bgImage == null)
								PopUpButtonType.this.applycss((FCButton)v,PopUpButtonType.this.css,PopUpButtonType.this.styleSheet);
							}
						});
				}
			});
		}
		
		try {
			PageHighlighter ph = new PageHighlighter(activity,context);
			ph.addPageValue(stepNumber,fieldName);
		}catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		
		if(!AppUtils.isBlank(this.id))
			AppUtils.assignViewId(button, activity, this.id);
		
		
		// Step 0 always enables the button. With a non-zero activity count, the button is enabled
		// only when stepNumber is below it: with a count of 3, step 2 is enabled and step 3
		// disabled. With a count of 0 and a non-zero step, the state is left unchanged.
		if(stepNumber == 0)
			enableView();
		
		
		if(activity.getCount()!=0){
		if(this.stepNumber < activity.getCount())
		   enableView();
	    else  
		   disableView();
	    }
	    // The tag map lets code holding only the view find this object under the key
	    // "MleapDataType".
	    attachmentList = new HashMap<>();
	    attachmentList.put("MleapDataType",this);
	    this.button.setTag(attachmentList);
	    return this.button;
	}

	@Override
	public void resetView() {
		//use this to reset the view to the state of freashly created view
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setPopUpHeight(String popUpHeight) {
		this.popUpHeight = this.dimensions.parseHeight(popUpHeight);
	}

	public void setPopUpLeftMargin(String popUpLeftMargin) {
		this.popUpLeftMargin = this.dimensions.parseWidth(popUpLeftMargin);
	}

	public void setPopUpTopMargin(String popUpTopMargin) {
		this.popUpTopMargin = this.dimensions.parseHeight(popUpTopMargin);
	}

	public void setPopUpWidth(String popUpWidth) {
		this.popUpWidth = this.dimensions.parseWidth(popUpWidth);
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
	public void setValues(Node children) {
	}


}
