/*
 * Keeps a date string and writes it into a caller-supplied Hashtable under the current field name,
 * storing the output of AppUtils.encryptRsa instead of the raw date when the picker type is "p".
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.RelativeLayout;

import app.ui.AppUtils;

import java.util.Hashtable;

public class FCDatePicker extends RelativeLayout {
	
	private String dateString;
	private String pickerType;
	private String fieldName;
	private Hashtable fieldValues;
	private Context context;
	
	public String getdateString()
	{
		return this.dateString;
	}
	
	/**
	 * Stores the date and puts it into the field values, encrypted for picker type "p".
	 * 
	 * @param date
	 */
	public void setdateString(String date)
	{
		this.dateString = date;
		
		if (!AppUtils.isBlank(this.pickerType) && this.pickerType.equals("p")) {
    		
    		// Hashtable throws NullPointerException for a null key or value, so fieldName and the
    		// stored value must be non-null, and fieldValues must have been supplied by the
    		// four-argument constructor.
    		fieldValues.put(fieldName, AppUtils.encryptRsa(date, context));
    	}
    	else {
    	
    		fieldValues.put(fieldName, date);
    	}
	}

	protected FCDatePicker() {
		super(null);
	}

	protected FCDatePicker(Context context, String pickerType, String fieldName, Hashtable fieldValues) {
		super(context);
		this.context = context;
		this.pickerType = pickerType;
		this.fieldName = fieldName;
		this.fieldValues = fieldValues;
	}

	/**
	 * Names the field that setdateString writes.
	 */
	public void setFldname(String fieldName) {
		this.fieldName = fieldName;
	}
}
