/*
 * Builds a numeric input widget from an XML node: an edit box and a seek bar kept in step over one
 * float value, plus an optional label and a reset button. createObject reads the node's attributes
 * and its "i" and "sl" children into fields (value bounds, decimal scale, layout dimensions).
 * getView must run afterwards, because it builds the child views from the same node and wires
 * their listeners. Both widgets write currentValue, and changes are stored as text in the
 * activity's properties table under fieldName through saveValue. The seek bar works in integer
 * steps, with progress equal to scale times the value above min.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCSeekBar;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.ui.AppUtils;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

/**
 * The fields dimensions, positionX, positionY, width, height and attachmentList, and the method
 * applyAttributes, are inherited rather than declared here.
 */
public class ValueSelectorType extends MleapDataTypeAbstract{
	 private ViewGroup parentView;
	 private Context context;
	 private StyleSheet dataBinder;
	 private Node xmlNode;
	 private String label;
	 private String type;
	 private String id;
	 private String length;
	 /**
	  * Value bounds default to 0..100, and an "sl" child node replaces them in createObject.
	  */
	 private float max = 100.00f;
	 private float min = 0.00f;
	 /**
	  * Current value shared by the edit box, seek bar and reset button; each listener writes it
	  * before saving.
	  */
	 private float currentValue;
	 /**
	  * Value restored by resetView, taken from the "i" child's v attribute; stays 0 if that child
	  * is absent or blank.
	  */
	 private float defaultValue;
	 /**
	  * Seek bar range in steps; 10000 matches the default scale of 100 times the default range of
	  * 100.
	  */
	 private int seekBarMax = 10000;
	 private int seekBarMin = 0;
	 private String css;
	 private String badgeText;
	 private String badgePosition;
	 private String fieldName = null;
	 /**
	  * Seek bar steps per unit of value. Progress is scale * (value - min), so with scale 100 and
	  * min 0 a value of 25.5 maps to progress 2550.
	  */
	 private int scale = 100;
	 private FCEditText editText = null;
	 private FCSeekBar seekBar = null;
	 private FCButton button = null;
	 private String value;
	 private BaseActivity activity = null;
	 // Two fraction digits, as the default bounds 0.00 and 100.00, until a "d" attribute sets it.
	 private String formatPattern = "0.00";
	 /**
	  * Formatted text of the input child's initial value, used as the fallback value when typed
	  * text does not parse.
	  */
	 private String lastValidText;
	 private Hashtable savedValues = null;


	 public ValueSelectorType()
	 {
		 this.badgeText = null;
		 this.badgePosition = null;
	 }

	 /**
	  * Builds a DecimalFormat pattern with the given number of fraction digits: 2 gives "0.00",
	  * and 0 gives "0" with no point.
	  */
	 private String buildDecimalPattern(int decimalPlaces) {
			String pattern = "0";
			if(decimalPlaces != 0)
				pattern = pattern + "."; 
			for (int j = 0; j <  decimalPlaces; j++) {
					pattern = pattern + "0";
				}
			return pattern;
	 
	 }
	 
	 /**
	  * Throws NumberFormatException if the text is not numeric. The decimal point is always '.',
	  * whatever the device's locale, since the text is read back with Float.parseFloat.
	  */
	 private String formatValue(String unformattedValue) {
		 // Parsed as a double so text from Float.toString, including exponent forms such as
		 // "1.0E7", is accepted; e.g. "12.5" under pattern "0.00" becomes "12.50", and "5" under
		 // "00" becomes "05".
		 double valueToFormat = Double.parseDouble(unformattedValue);
		 
		 DecimalFormat decimalFormat = new DecimalFormat(formatPattern, new DecimalFormatSymbols(Locale.US));
		 return decimalFormat.format(valueToFormat);

	 }
	 /**
	  * Replaces this field's entry in the activity's properties table with the edit box text,
	  * commas stripped, and hands the table back through setTable. Before getView runs editText is
	  * null, so the call from createObject only removes an earlier entry. fieldName must be set,
	  * since a Hashtable rejects a null key.
	  */
	 private void saveValue(){

			savedValues = activity.getProperties();
			savedValues.remove(fieldName);
			if (editText != null){			
				savedValues.put(fieldName, editText.getText().toString().replaceAll(",", ""));
			}
			
			activity.setTable(savedValues);
			
			
	}
	 
     /**
      * Reads the node into fields and returns this. An exception stops the reading where it occurs
      * and is logged, leaving the remaining fields at their defaults, but saveValue still runs
      * afterwards.
      */
     @Override
     public ValueSelectorType createObject(
		    ViewGroup parentView, 
		    Node actionNode, 
		    int[] positionInfoArr, 
		    StyleSheet dataBinder,
		    BaseActivity activity) {
    	 
    	 try{	
    		this.parentView = parentView;
	        this.context = parentView.getContext();
	        this.activity = activity;
	    	this.xmlNode = actionNode;
	    	this.dataBinder = dataBinder;
			NamedNodeMap xmlNodeAttributes = actionNode.getAttributes();
			NodeList actionNodeChildren = actionNode.getChildNodes();
			if (xmlNodeAttributes.getNamedItem("g") != null) {				
				setCss(xmlNodeAttributes.getNamedItem("g").getNodeValue());
			}
			if (xmlNodeAttributes.getNamedItem("n") != null)
				setFieldName(xmlNodeAttributes.getNamedItem("n").getNodeValue());	
			if (xmlNodeAttributes.getNamedItem("t") != null)
				setType(xmlNodeAttributes.getNamedItem("t").getNodeValue());	
			if (xmlNodeAttributes.getNamedItem("v") != null){
				String tempValue = null;
				// For type "a" the stored value becomes the currency symbol for the default
				// locale, a space and the amount, e.g. "12~USD" gives the USD symbol followed by "
				// 12". An unknown code or a missing "~" throws, ending the parse in the outer
				// catch.
				if (xmlNodeAttributes.getNamedItem("t") != null && "a".equals(xmlNodeAttributes.getNamedItem("t").getNodeValue())){
					// amount value is given as "amount~currencyCode"
					String[] currencyValue = xmlNodeAttributes.getNamedItem("v").getNodeValue().split("~");
					tempValue = Currency.getInstance(currencyValue[1]).getSymbol()+" "+currencyValue[0];
				}
				else{
					tempValue = xmlNodeAttributes.getNamedItem("v").getNodeValue();
				}
				setValue(tempValue);
			}
			if (xmlNodeAttributes.getNamedItem("s") != null)
				setLength(xmlNodeAttributes.getNamedItem("s").getNodeValue());
			if (xmlNodeAttributes.getNamedItem("l") != null)
				setLabel(xmlNodeAttributes.getNamedItem("l").getNodeValue());
			if (xmlNodeAttributes.getNamedItem("id") != null)
				setId(xmlNodeAttributes.getNamedItem("id").getNodeValue());		
			
			// The style named by the g attribute gives the base dimensions; the dX, dRX, dY, dW
			// and dH attributes read later override its fields.
			dimensions =dataBinder.getStyle(css);  
			boolean isRtl = AppUtils.isRightToLeft(context);
		    applyAttributes(xmlNodeAttributes,isRtl);
			if(xmlNodeAttributes.getNamedItem("bd") != null)
			setBadgeText(xmlNodeAttributes.getNamedItem("bd").getNodeValue());
			// The d attribute's text sets precision. With "0.00" the dot is at index 1 and the
			// substring from the dot is ".00" (length 3), so scale becomes 1000 and the pattern
			// "0.00". With "5" there is no dot, giving scale 1 and pattern "00". With "0.0000"
			// scale would be 100000, so it falls back to 100 while the pattern stays "0.0000".
			// This must run before the child loop, which uses scale to size the seek bar.
			if (xmlNodeAttributes.getNamedItem("d") != null){
				scale = 100;
				try{
					int maxLength = xmlNodeAttributes.getNamedItem("d").getNodeValue().indexOf(".");
					if (maxLength >= 0)
						scale = (int)Math.pow(10,xmlNodeAttributes.getNamedItem("d").getNodeValue().substring(maxLength).length());
					else
						scale = 1;
					if (scale != 1){	
						formatPattern = buildDecimalPattern(xmlNodeAttributes.getNamedItem("d").getNodeValue().substring(maxLength+1).length());
					} else {
						formatPattern = "00";
					}
					if (scale < 1 || scale > 10000)
						scale = 100;
				}
				catch(Exception e){
					
				}
			}
			// Right-to-left layouts take the badge position from brpos, others from bpos; the same
			// split applies to dRX versus dX below.
			if (AppUtils.isRightToLeft(context)){
				if(xmlNodeAttributes.getNamedItem("brpos") != null){
					String BDpos = xmlNodeAttributes.getNamedItem("brpos").getNodeValue();
					setBadgePostion(BDpos);
				}
			}
			else{
				if(xmlNodeAttributes.getNamedItem("bpos") != null){
					String BDpos = xmlNodeAttributes.getNamedItem("bpos").getNodeValue();
					setBadgePostion(BDpos);
				}
			}
			// Child "i" gives the initial and reset value, unclamped. Child "sl" gives the range
			// (dr sets the maximum, sr the minimum) and sizes the seek bar, e.g. scale 100 with sr
			// 0 and dr 50 gives seekBarMax 5000. A missing v, dr or sr attribute throws into the
			// outer catch.
			for(int j=0; j < actionNodeChildren.getLength(); j++){
			if(actionNodeChildren.item(j).getNodeName().equalsIgnoreCase("i")){
				if(!AppUtils.isBlank(actionNodeChildren.item(j).getAttributes().getNamedItem("v").getNodeValue())){
	         	setNumerical_value(Float.parseFloat(actionNodeChildren.item(j).getAttributes().getNamedItem("v").getNodeValue()));
	         	defaultValue = currentValue;
				}
	      }
			if(actionNodeChildren.item(j).getNodeName().equalsIgnoreCase("sl")){
         	setMax(Float.parseFloat(actionNodeChildren.item(j).getAttributes().getNamedItem("dr").getNodeValue()));
         	setMin(Float.parseFloat(actionNodeChildren.item(j).getAttributes().getNamedItem("sr").getNodeValue()));
         	setSeekBarMax((int)(scale * max - scale * min));
         	setSeekBarMin(0);
         }
			
		}
			// Layout attributes override the style's margins and size and also fill the inherited
			// position and size fields; a blank dW or dH is ignored.
			if (AppUtils.isRightToLeft(context)){
				if(xmlNodeAttributes.getNamedItem("dRX") != null)
				{
					this.dimensions.marginLeft = this.dimensions.parseHorizontal(xmlNodeAttributes.getNamedItem("dRX").getNodeValue());
					positionX = this.dimensions.parseHorizontal(xmlNodeAttributes.getNamedItem("dRX").getNodeValue());
				}
			}
			else{
			if(xmlNodeAttributes.getNamedItem("dX") != null)
			{
				this.dimensions.marginLeft = this.dimensions.parseHorizontal(xmlNodeAttributes.getNamedItem("dX").getNodeValue());	
				positionX = this.dimensions.parseHorizontal(xmlNodeAttributes.getNamedItem("dX").getNodeValue());
			}
			}
			if(xmlNodeAttributes.getNamedItem("dY") != null)
			{
				this.dimensions.marginTop = this.dimensions.parseVertical(xmlNodeAttributes.getNamedItem("dY").getNodeValue());	
				positionY = this.dimensions.parseVertical(xmlNodeAttributes.getNamedItem("dY").getNodeValue());
			}
			if(xmlNodeAttributes.getNamedItem("dW") != null && !AppUtils.isBlank(xmlNodeAttributes.getNamedItem("dW").getNodeValue()))
			{
				this.dimensions.width =  this.dimensions.parseHorizontal(xmlNodeAttributes.getNamedItem("dW").getNodeValue());	
				width = this.dimensions.parseHorizontal(xmlNodeAttributes.getNamedItem("dW").getNodeValue());			}

			if(xmlNodeAttributes.getNamedItem("dH") != null && !AppUtils.isBlank(xmlNodeAttributes.getNamedItem("dH").getNodeValue()))
			{
				this.dimensions.height =  this.dimensions.parseVertical(xmlNodeAttributes.getNamedItem("dH").getNodeValue());
				height = this.dimensions.parseVertical(xmlNodeAttributes.getNamedItem("dH").getNodeValue());
			}
			
    	 }
         catch(Exception ex)
         {
        	 Logger.log(Log.getStackTraceString(ex));
         }
    	// Runs after the catch too, clearing any stale entry for fieldName before the widgets
    	// exist.
    	saveValue();
 		return this;
     }
	 

   @Override
   public String toString()
 {
 	return "This is the value selector class";
 }
 
	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	 public String getId()
	  {
	    return this.id;
	  }

	  public void setId(String id)
	  {
	    this.id = id;
	  }
	  
	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	@Override
	public void setValues(Node valuesNode)
	{
		
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public float getNumerical_value() {
		return currentValue;
	}

	public void setNumerical_value(float value) {
		this.currentValue = value;
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	public int getSeekBarMax() {
		return seekBarMax;
	}

	public void setSeekBarMax(int seekBarMax) {
		this.seekBarMax = seekBarMax;
	}

	public int getSeekBarMin() {
		return seekBarMin;
	}

	public void setSeekBarMin(int seekBarMin) {
		this.seekBarMin = seekBarMin;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}

	public String getBadgePostion() {
		return badgePosition;
	}

	public void setBadgePostion(String badgePostion) {
		this.badgePosition = badgePostion;
	}

	public CssAttributes getCssAttributes() {
		
		return this.dimensions;
	}
	
	/**
	 * Restores defaultValue to the seek bar and edit box and saves it, so getView must already
	 * have created both widgets. Setting the text also fires the text watcher, which parses and
	 * saves the same value again.
	 */
	@Override
	public void resetView()
	{
		currentValue = defaultValue;
		seekBar.setProgress((int)(scale * (currentValue - min)));
    	editText.setText(formatValue(java.lang.Float.toString(currentValue)));
    	saveValue();
	}

	@Override
	public void enableView() {
		
	}

	@Override
	public void disableView() {
		
	}

	/**
	 * Builds a fresh layout on each call and reassigns editText, seekBar and button to the newest
	 * child views, so listeners and resetView act on the last built set. Children named L, I, SL
	 * and B, in any case, become label, input, seek bar and button; other children are skipped.
	 */
	@Override
	public View getView() {
		ViewGroup.LayoutParams layoutConfig;
		RelativeLayout rlt = new FCRelativeLayout(context,this){};
		LinearLayout.LayoutParams rltConfig;

	
	 layoutConfig = new LinearLayout.LayoutParams(this.dimensions.width,this.dimensions.height);
	
	 // Child offsets and sizes are fractions of the widget's own width and height.
	 int[] positionInfo = new int[2];
	 positionInfo[0] = this.dimensions.width;
	 positionInfo[1] = this.dimensions.height;
	 NodeList actionNodeChildren =this.xmlNode.getChildNodes();
	 for(int index =0; index < actionNodeChildren.getLength(); index++){
	
		 if(actionNodeChildren.item(index).getNodeName().equalsIgnoreCase("L")){
		     // e.g. dX 0.1 and dW 0.5 on a widget 300 pixels wide give a left margin of 30, a
		     // width of 150 and a right margin of 120.
		     int iL = (int)(Float.parseFloat(actionNodeChildren.item(index).getAttributes().getNamedItem("dX").getNodeValue())* positionInfo[0]);
		    int iT = (int)(Float.parseFloat(actionNodeChildren.item(index).getAttributes().getNamedItem("dY").getNodeValue())* positionInfo[1]);
		    int iW = (int)(Float.parseFloat(actionNodeChildren.item(index).getAttributes().getNamedItem("dW").getNodeValue())* positionInfo[0]);
		    int iH = (int)(Float.parseFloat(actionNodeChildren.item(index).getAttributes().getNamedItem("dH").getNodeValue())* positionInfo[1]);
		    int iR = positionInfo[0] - iL - iW;
		    int iB = positionInfo[1] - iT - iH;
		    
			  FCTextView label16 = (FCTextView) new LabelType().createObject(   
					this.parentView,
					actionNodeChildren.item(index), 
					positionInfo,
					this.dataBinder,activity).getView();
			  rltConfig = new LinearLayout.LayoutParams(iW,iH);
			  rltConfig.setMargins(iL, iT, iR, iB);
			  rlt.addView(label16);	
			  
			 
		  }
			   else 
				     if(actionNodeChildren.item(index).getNodeName().equalsIgnoreCase("I")){ 
				    	 editText = (FCEditText) new InputType().createObject(
								this.parentView,
								actionNodeChildren.item(index), 
								positionInfo,
								this.dataBinder,activity).getView();
				    	 if(!AppUtils.isBlank(actionNodeChildren.item(index).getAttributes().getNamedItem("v").getNodeValue())){
				    		 // The initial text is set before the watcher is attached, so it
				    		 // triggers no save; lastValidText keeps it as the fallback.
				    		 lastValidText = formatValue(actionNodeChildren.item(index).getAttributes().getNamedItem("v").getNodeValue());
				    		 editText.setText(formatValue(actionNodeChildren.item(index).getAttributes().getNamedItem("v").getNodeValue()));
				    	 }
				    	 editText.addTextChangedListener(new TextWatcher(){

				                public void afterTextChanged(Editable s) {
				                	try{
				                	// Commas are stripped before parsing, so grouped input such as
				                	// "1,000" reads as 1000.
				                	currentValue = Float.parseFloat(editText.getText().toString().replaceAll(",", ""));
				                	// Out-of-range input is replaced with the bound, rounded to a
				                	// whole number inside the range (down from the maximum, up
				                	// from the minimum). Calling setText re-enters this listener
				                	// once with the in-range value.
				                	if(currentValue > max)
									{Toast.makeText(context.getApplicationContext(), "Maximum limit is "+max, 
											Toast.LENGTH_SHORT).show();;
										currentValue = max;
										editText.setText(""+(int)Math.floor(max));
										editText.setSelection(editText.getText().length());
									}
									if(currentValue < min)	
									{
										currentValue = min;
										editText.setText(""+(int)Math.ceil(min));
										editText.setSelection(editText.getText().length());
									}
				                	}
				                	catch(NumberFormatException nfe)
				                	{
				                		
				                		// Unparsable text such as an empty box or a lone "-" falls
				                		// back to the initial value, or keeps the previous
				                		// currentValue if there was none; the seek bar is still
				                		// moved and the table still receives the raw text.
				                		if (!AppUtils.isBlank(lastValidText))
				                			currentValue = Float.parseFloat(lastValidText);
				                		
				                	}
				                	// Runs for every text change, including the re-entrant ones
				                	// from setText, keeping the seek bar and the saved text in
				                	// step with the box.
				                	seekBar.setProgress((int)(scale * (currentValue - min)));
									saveValue();
									
			                }

			                public void beforeTextChanged(CharSequence s, int start, int count, 
			                        int after) {
			                }

			                public void onTextChanged(CharSequence s, int start, 
			                        int before, int count) {
			                    
			                }

							
			            });
				    	 editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				    	        @Override
				    	        public void onFocusChange(View v, boolean hasFocus) {
				    	        	// Runs on both gaining and losing focus, rewriting the box in
				    	        	// the configured format; that setText fires the watcher, which
				    	        	// saves again.
				    	        	editText.setText(formatValue(java.lang.Float.toString(currentValue)));
				    	        }
				    	    });
						  rlt.addView(editText);
			            
					  } 
		else

			if(actionNodeChildren.item(index).getNodeName().equalsIgnoreCase("SL")){
				seekBar = (FCSeekBar) new SeekBarType().createObject(
						this.parentView,
						actionNodeChildren.item(index), 
						positionInfo,
						this.dataBinder,activity).getView();
				seekBar.setMax(seekBarMax);
				// vertical offset and height are doubled for the seek bar
				int iL1 = (int)(Float.parseFloat(actionNodeChildren.item(index).getAttributes().getNamedItem("dX").getNodeValue())* positionInfo[0]);
				int iT1 = (int)(Float.parseFloat(actionNodeChildren.item(index).getAttributes().getNamedItem("dY").getNodeValue())* positionInfo[1]) * 2;
		   	    int iW1 = (int)(Float.parseFloat(actionNodeChildren.item(index).getAttributes().getNamedItem("dW").getNodeValue())* positionInfo[0]);
		   	    int iH1 = (int)(Float.parseFloat(actionNodeChildren.item(index).getAttributes().getNamedItem("dH").getNodeValue())* positionInfo[1]) * 2;
		   	    int iR1 = positionInfo[0] - iL1 - iW1;
		   	    int iB1 = positionInfo[1] - iT1 - iH1;
		   	    rltConfig = new LinearLayout.LayoutParams(iW1,iH1);
		   	    rltConfig.setMargins(iL1, iT1, iR1, iB1);
				// Initial thumb position comes from the value read in createObject, e.g. scale
				// 100, min 10 and value 12.5 give progress 250.
				seekBar.setProgress((int)(scale * (currentValue - min)));
		   	 	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            	   
                   public void onStopTrackingTouch(SeekBar bar) {
                           // The value is read only when the drag ends, not on each progress
                           // change; e.g. progress 250 with scale 100 and min 10 gives 12.5.
                           // Setting the text fires the watcher too, so the value is saved twice.
                           currentValue = seekBar.getProgress()/(scale + 0.0f) + min;
                           editText.setText(formatValue(java.lang.Float.toString(currentValue)));
                           saveValue();
                   }
                  
                   public void onStartTrackingTouch(SeekBar bar) {
                   }                    
                   public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                   }
            });
			
			   	  rlt.addView(seekBar, rltConfig);
			    
			}
			else
				if(actionNodeChildren.item(index).getNodeName().equalsIgnoreCase("B")){
					button = (FCButton) new ButtonType().createObject(
							this.parentView,
							actionNodeChildren.item(index), 
							positionInfo,
							this.dataBinder,activity).getView();
					 button.setOnClickListener(new View.OnClickListener() {
	    					
	    					public void onClick(View v) {
	    						// Resets both widgets to the value from the "i" child.
	    						resetView();
	    					}
	    	       	 });
					  rlt.addView(button);
				}
	 }
	 if (!AppUtils.isBlank(this.id)) {
			AppUtils.assignViewId(rlt, this.activity, this.id);
	}
	 // The tag map lets code that holds only the view reach this object under the key
	 // "MleapDataType".
	 attachmentList = new HashMap<String,Object>();
	 attachmentList.put("MleapDataType",this);
     rlt.setTag(attachmentList);
     return rlt;

	}

}
