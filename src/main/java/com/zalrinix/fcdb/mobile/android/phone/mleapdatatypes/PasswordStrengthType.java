/*
 * Builds a password strength meter: a horizontal progress bar with a rounded white track and a red
 * fill, with a label centred below it. createObject reads the g and lg style names, loads the g
 * style into dimensions and applies the position and size attributes. It then hands this object to
 * the activity through setPasswordStrength. getView builds the bar and label from width, height
 * and the lg style. The bar and label exist only after getView runs, and createObject catches no
 * exception.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.style.CssAttributes;
import app.style.StyleSheet;

import app.ui.AppUtils;

public class PasswordStrengthType extends MleapDataTypeAbstract {
	
	
	private ViewGroup parentView;
	
	/**
	 * Customizable Variables taken from the xml - Tags
	 */
	private String css;
	private String labelCss;
	
	/**
	 * Attributes
	 */
	private ProgressBar progressBar;
	private FCTextView labelView;
	
	
	/**
	 * Other Customizables variables
	 */
	private Context context;
	private FCRelativeLayout layout;
	private BaseActivity activity=null;
	private StyleSheet resourceProvider;
	

	/**
	 * Constructor for PasswordStrength object
	 */
	public PasswordStrengthType() {
		
	}
	
	/**
	 * Reads the element attributes and creates a PasswordStrength Object
	 */
	@Override
	public PasswordStrengthType createObject(ViewGroup viewContr, Node xmlText,int[] indexPath,StyleSheet styleSheet, BaseActivity activity) {

	    this.parentView=viewContr;
		context = parentView.getContext();
		this.activity=activity;
		this.resourceProvider=styleSheet;
		
		NamedNodeMap loAttributeList = xmlText.getAttributes();
		if (loAttributeList.getNamedItem("g") != null) {
			setCss(loAttributeList.getNamedItem("g").getNodeValue());
		}
		
		if (loAttributeList.getNamedItem("lg") != null) {
			setLabelcss(loAttributeList.getNamedItem("lg").getNodeValue());
		}
		
		// Loaded before applyAttributes so the attributes are parsed by the g style; when g is
		// absent, css is still null at this point.
		this.dimensions=styleSheet.getCssAttributes(this.css);
		
		boolean isRightToLeft=AppUtils.isRightToLeft(context);
		
		applyAttributes(loAttributeList, isRightToLeft);
		
		// Registration happens before getView, so getProgressbar returns null until the view has
		// been built.
		this.activity.setPasswordStrength(this);
			
		return this;
	
     }

	
	@Override
	public View getView() {
		// Creates the progress bar and its label
		
		layout=new FCRelativeLayout(context,this);
		layout.setClickable(false);
		layout.setGravity(Gravity.CENTER_VERTICAL);
			
		progressBar=new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		// The eight radii are x and y pairs for the four corners, giving each corner a radius of
		// 5.
		RoundRectShape roundedRectangle = new RoundRectShape(new float[] {5,5,5,5,5,5,5,5},null,null); 
		ShapeDrawable drawable = new ShapeDrawable(roundedRectangle);
		drawable.getPaint().setColor(Color.parseColor("#ffffff"));
		progressBar.setBackgroundDrawable(drawable);
		progressBar.setMinimumWidth(width);
		// With a max of 100 the progress reads as a percentage: a progress of 40 reveals the red
		// fill over the left 40 percent of the bar.
		progressBar.setMax(100);
		
		// Bar height is fixed at 10 pixels; its width is the parsed dW, or -2 when dW was not
		// given.
		LayoutParams progressBarLp=(new LayoutParams(width, 10));
		progressBarLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarLp);
		
		RoundRectShape rect = new RoundRectShape(new float[] {5,5,5,5,5,5,5,5},null,null);
		ShapeDrawable pgDrawable = new ShapeDrawable(rect);
		pgDrawable.getPaint().setColor(Color.parseColor("red"));
		// Clipping from the left lets the bar's level reveal only part of the red fill.
		ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progressBar.setProgressDrawable(progress);
		// A fixed id is needed so the label's BELOW rule can point at the bar.
		progressBar.setId(19876);
		
		layout.addView(progressBar);
		
		CssAttributes labelCssAttributes = resourceProvider.getCssAttributes(this.getLabelcss());
		labelView=new FCTextView(context,labelCssAttributes);
		// The label takes half the element's size, so 300 by 80 gives 150 by 40; if dW was
		// missing, width -2 halves to -1, which Android reads as MATCH_PARENT.
		LayoutParams labelViewLp=(new LayoutParams(width/2, height/2));
		labelViewLp.setMargins(10,10,10,10);
		// BELOW places the label under the bar, and CENTER_HORIZONTAL centres it across the
		// layout.
		labelViewLp.addRule(RelativeLayout.BELOW, progressBar.getId());
		labelViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		labelView.setLayoutParams(labelViewLp);
		layout.addView(labelView);
		
		return layout;
	}

	/**
	 * No-op, like enableView and disableView below.
	 */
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
	 * 
	 * @return CSS name
	 * 
	 */	
	public String getCss()
	{
		return this.css;
	}
	
	
	
	
	/**
	 * @param css
	 * Setting the CSS name
	 */
	public void setCss(String css)
	{
		this.css=css;
		
	}
	
	/**
	 * 
	 * @return labelCssString
	 * 
	 */
	public String getLabelcss() {
		return labelCss;
	}
	
	
	/**
	 * @param labelCss
	 * Setting the labelCss in string format
	 */
	public void setLabelcss(String labelCss) {
		this.labelCss = labelCss;
	}
	
	/**
	 * 
	 * @return Progressbar
	 * 
	 */
	
	public ProgressBar getProgressbar() {
		return progressBar;
	}
	
	/**
	 * @param progressBar
	 * Setting the Progressbar by passing android ProgressBar
	 * Object
	 */
	public void setProgressbar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	/**
	 * @param fcEditText
	 * Setting the label view
	 */
	public void setFcEditText(FCTextView fcEditText) {
		this.labelView = fcEditText;
	}
	
	/**
	 * 
	 * @return FCTextView label
	 * 
	 */
	
	public FCTextView getFcEditText() {
		return this.labelView;
	}

	
	/**
	 * No-op for this type.
	 */
	@Override
	public void setValues(Node xmlText) {
		
	}
	
	
}
