/*
 * Turns one parsed markup node into a clickable image view on a generated screen. createObject
 * copies the node's attributes into fields and must run first, because getView and getViewObject
 * read the context, the activity and those fields. Both build one FCImageView and cache it. On
 * every call they then assign the id, set clickability from the step number and tag the view with
 * a map holding this object and any lazy downloader. The image comes from the type: inline Base64
 * data, a lazy downloader, a scaled background or named bitmap, or a URI, and setValues can later
 * swap it on the existing view.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.lookup.ResourceLoader;
import app.ui.AppUtils;
import app.ui.LazyImageDownloader;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class ImageType extends MleapDataTypeAbstract{

	/**
	 * Compared with the activity's count in getView and getViewObject to decide whether the view
	 * is clickable; it stays 0 when bt is missing or is not a number.
	 */
	private int stepNumber;
	private String id;
	private String functionName; 
	private String functionValue; 
	private String lazyParamName; 
	private String css;
	private String fieldName=null;
	private String label;
	private String type;
	private String value;
	private String length;
	/**
	 * Built once by getView or getViewObject and reused after that; enableView, disableView and
	 * setValues assume it already exists.
	 */
	private FCImageView imageView=null;
	private String bgImageName;
	private ViewGroup parent;
	private String imageName;
	private Context context;
	private BaseActivity activity=null;
	/**
	 * Created on demand and kept, so later view builds reuse the same loader; other code reaches
	 * it through the view's tag map.
	 */
	private LazyImageDownloader lazyDownloader=null;
	
	@Override
	public ImageType createObject(ViewGroup layout, Node tag, int[] genericLayoutDims,StyleSheet stylesheet,BaseActivity activity) {
		// Any exception while reading attributes is logged and this partly filled object is still
		// returned, so the fields not yet read keep null or 0.
		try
		{
		parent=layout;
		context=parent.getContext();
		this.activity=activity;
		
		NamedNodeMap attributes = tag.getAttributes();
		
		if (attributes.getNamedItem("g") != null)
			setCss(attributes.getNamedItem("g").getNodeValue());
		if (attributes.getNamedItem("n") != null)
			setFieldName(attributes.getNamedItem("n").getNodeValue());
		if (attributes.getNamedItem("t") != null)
			setType(attributes.getNamedItem("t").getNodeValue());
		if (attributes.getNamedItem("v") != null)
			setValue(attributes.getNamedItem("v").getNodeValue());
		if (attributes.getNamedItem("s") != null)
			setLength(attributes.getNamedItem("s").getNodeValue());
		if (attributes.getNamedItem("l") != null)
			setLabel(attributes.getNamedItem("l").getNodeValue());
		if (attributes.getNamedItem("id") != null)
			setId(attributes.getNamedItem("id").getNodeValue());
		if (attributes.getNamedItem("bgi") != null)
			setbgImageName(attributes.getNamedItem("bgi").getNodeValue());
		if (attributes.getNamedItem("i") != null)
			setImageName(attributes.getNamedItem("i").getNodeValue());
		
		if (attributes.getNamedItem("bt") != null) {
			try {
				this.setStepNumber(Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));
			} catch (Exception ex) {
				// an unparsable step number falls back to 0
				this.setStepNumber(0);
			}
		}

		// The style is chosen by the css value read from g above, so g must be read before this
		// line; a node without g passes null.
		this.dimensions=stylesheet.getStyle(css);
		applyAttributes(attributes,AppUtils.isRightToLeft(context));
		
		if(attributes.getNamedItem("tgtid")!= null){
			if(attributes.getNamedItem("tgtid").getNodeValue().trim().length() > 0){
				Integer.parseInt(attributes.getNamedItem("tgtid").getNodeValue());
				
			}	
		}
		// fn, fv and r are only stored here and are passed unchanged to LazyImageDownloader when a
		// view is built or refreshed.
		if(attributes.getNamedItem("fn")!= null){
			
			this.functionName=attributes.getNamedItem("fn").getNodeValue();
				
		}
		if(attributes.getNamedItem("fv")!= null){
			
			this.functionValue=attributes.getNamedItem("fv").getNodeValue();
				
		}
		if(attributes.getNamedItem("r")!= null){
			
			this.lazyParamName=attributes.getNamedItem("r").getNodeValue();
				
		}
		}
		catch(Exception ex)
		{
			Logger.log(Log.getStackTraceString(ex));
		}
		return this;
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView() {
		// Only the view and its image are built once; the id, clickability and tag steps after
		// this block run on every call.
		if(imageView==null)
		{
			imageView = new FCImageView(context,this);
			String resourcePrefix=null;
			File locDir=null;
			boolean isBlank = AppUtils.isBlank(label);
			if(!AppUtils.isBlank(this.type)){
			// Type pu with inline data decodes the Base64 value to a bitmap and shows it. It also
			// writes the raw bytes to a cache file and records that path in the activity's
			// properties under fieldName plus _loc.
			if(this.type.equalsIgnoreCase("pu")){
			if(!AppUtils.isBlank(value)){
				
				byte[] byteArr = Base64.decode(value, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(byteArr, 0,
						byteArr.length, null);
				
				imageView.setImageBitmap(bitmap);
				// The folder is a subfolder of the cache directory named by the activity's string
				// form; mkdir creates only that one level.
				locDir = new File(context.getCacheDir() + File.separator + activity);
				if (!locDir.exists()) {
					locDir.mkdir();
				}
				resourcePrefix=locDir.toString();
				resourcePrefix = resourcePrefix + File.separator + fieldName;			
				// fieldName comes from the markup and may contain path parts such as ../, so the
				// bytes are written only when the resolved path stays inside locDir. Otherwise
				// nothing is saved and no _loc property is set.
				if (isInsideDirectory(locDir, new File(resourcePrefix))) {
				  try {
	                    FileOutputStream fos;     
	                    fos =  new FileOutputStream(resourcePrefix);
	                    
	                    fos.write(byteArr);
	                    fos.flush();
	                    fos.close();
	                } catch (FileNotFoundException e) {
	                	
	                	Logger.log(Log.getStackTraceString(e));
	                }  
	                  catch (IOException e) {
	                	 Logger.log(Log.getStackTraceString(e)); 
	                }
				  finally{
					  System.gc();
				  }  
              activity.getProperties().put(fieldName+"_loc", Uri.parse(resourcePrefix).toString());
				} else {
					Logger.log("Image not stored, invalid file name: " + fieldName);
				}
				}
			else if(!AppUtils.isBlank(functionName)&&!AppUtils.isBlank(functionValue)){
				if(lazyDownloader==null){
					lazyDownloader=new LazyImageDownloader(activity, context, functionName, functionValue, lazyParamName);
				}
				
				lazyDownloader.load();
				lazyDownloader.setImageView(imageView);
				
				
			}
			}
			else if(this.type.equalsIgnoreCase("ll")){
				if(lazyDownloader==null){
					lazyDownloader=new LazyImageDownloader(activity, context, functionName, functionValue, lazyParamName
					);
					
					lazyDownloader.load();
					lazyDownloader.setImageView(imageView);
				}
			}
			
			}
			
			ResourceLoader rl = new ResourceLoader();

			// A background image name overrides the type-based image: this bitmap, scaled to the
			// view's width and height, replaces whatever the pu or ll branches set.
			if (!AppUtils.isBlank(bgImageName)) {
		
				imageView.setImageBitmap(AppUtils.loadScaledBitmap(context, bgImageName,
						Integer.toString(width),Integer.toString(height)));
			}
			else if(!AppUtils.isBlank(type) && type.equalsIgnoreCase("c")){
				if(!AppUtils.isBlank(value)){
					
					imageView.setImageURI(Uri.parse(value));}
					try{
                     if(!AppUtils.isBlank(imageName))
					imageView.setImageBitmap(AppUtils.loadScaledBitmap(context, imageName.toLowerCase(),Integer.toString(width),Integer.toString(height)));
					}
					catch (Exception ex) {
						Logger.log(Log.getStackTraceString(ex));
					}

			}
			}
			if(!AppUtils.isBlank(this.id))
			{
			AppUtils.assignViewId(imageView, activity,id);
			}
			// With count 3, steps 0 to 2 are enabled and steps of 3 or more are disabled. With
			// count 0 only step 0 is enabled, and other steps keep the view's default state.
			if(stepNumber==0){
				this.enableView();
			}
			if(activity.getCount()!=0){
			if(stepNumber<activity.getCount()){
				this.enableView();
			}
			else{
				this.disableView();
				}
			}
			// Type h shows no image: it passes bgImageName to the activity as the title and
			// returns null, so callers must handle a null view.
			if("h".equalsIgnoreCase(this.type)){
				activity.onTitleChanged(bgImageName);
				return null;
			}
			else{
				// The tag map lets code that holds only the view reach this object under
				// MleapDataType and the downloader under PARAM_NAME_LAZY_DOWNLOADER.
				this.attachmentList = new HashMap<String, Object>();
				this.attachmentList.put("MleapDataType", this);
				if(lazyDownloader!=null){
					this.attachmentList.put("PARAM_NAME_LAZY_DOWNLOADER", lazyDownloader);
				}
				imageView.setTag(attachmentList);
			}
		return imageView;
		}	

      @Override
      public View getViewObject() {
		
		// Builds the same kind of view as getView, but it never decodes inline data and never
		// starts a download. It only creates the lazy downloader so the downloader can go into the
		// tag map, and here the background name is lower-cased.
		if(imageView==null)
		{
			imageView = new FCImageView(context,this);
			
			boolean isBlank = AppUtils.isBlank(label);
			
			if(lazyDownloader==null){
				lazyDownloader=new LazyImageDownloader(activity, context, functionName, functionValue, lazyParamName);	
			}

			ResourceLoader rl = new ResourceLoader();

			if (!AppUtils.isBlank(bgImageName)) {
				
				imageView.setImageBitmap(AppUtils.loadScaledBitmap(context, bgImageName.toLowerCase(),Integer.toString(width),Integer.toString(height)));
			}
			else if(!AppUtils.isBlank(type) && type.equalsIgnoreCase("c")){
				if(!AppUtils.isBlank(value)){
					imageView.setImageURI(Uri.parse(value));
				}
				}

			}
			if(!AppUtils.isBlank(this.id))
			{
				AppUtils.assignViewId(imageView, activity,id);
			}
			if(stepNumber==0){
				this.enableView();
			}
			if(activity.getCount()!=0){
			if(stepNumber<activity.getCount()){
				this.enableView();
			}
			else{
				this.disableView();
				}
			}
				this.attachmentList = new HashMap<String, Object>();
				this.attachmentList.put("MleapDataType", this);
				if(lazyDownloader!=null){
					this.attachmentList.put("PARAM_NAME_LAZY_DOWNLOADER", lazyDownloader);
				}
				imageView.setTag(attachmentList);
		return imageView;
		}

	/**
	 * Compares canonical paths, so .. and symbolic links are resolved first, and the separator
	 * added to the base keeps a sibling such as cache/ab2 from matching cache/ab. For dir cache/ab
	 * and name ../x the canonical file is cache/x, which does not start with cache/ab/, so the
	 * result is false. An IOException while resolving also gives false.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			Logger.log(Log.getStackTraceString(e));
			return false;
		}
	}

	@Override
	public void resetView() {
		
		
	}

	@Override
	public void enableView() {
		imageView.setClickable(true);
		imageView.setFocusable(true);
	}

	@Override
	public void disableView() {
		imageView.setClickable(false);
		imageView.setFocusable(false);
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

	public CssAttributes getCssAttributes() {
		return dimensions;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public String getbgImageName() {
		return bgImageName;
	}

	public void setbgImageName(String bgImageName) {
		this.bgImageName = bgImageName;
	}
	
	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	@Override
	public void setValues(Node field) {
		if(field!=null)
		{
			// For type c the node's i attribute becomes the new image name and its scaled bitmap
			// replaces the current one; a node without i leaves the image unchanged.
			if (type.equalsIgnoreCase("c")) {
				NamedNodeMap attributes = field.getAttributes();
				if (attributes.getNamedItem("i") != null) {
					this.setImageName(attributes.getNamedItem("i").getNodeValue());
					try {
						imageView.setImageBitmap(AppUtils.loadScaledBitmap(context, imageName.toLowerCase(), Integer.toString(width),Integer.toString(height)));
						}
						catch (Exception ex) {
							Logger.log(Log.getStackTraceString(ex));
						}
				
				}
			}
			//For Lazy loading
			else if(field.getAttributes().getNamedItem("t").getNodeValue().equalsIgnoreCase("ll")){
				functionName=field.getAttributes().getNamedItem("fn").getNodeValue();
				functionValue=field.getAttributes().getNamedItem("fv").getNodeValue();
				lazyParamName=field.getAttributes().getNamedItem("r").getNodeValue();
				lazyDownloader=new LazyImageDownloader(activity, context, functionName, functionValue, lazyParamName);
				
				lazyDownloader.load();
				HashMap<String,Object> attachList=(HashMap<String,Object>)imageView.getTag();
				attachList.put("PARAM_NAME_LAZY_DOWNLOADER", lazyDownloader);
			}
		}
	}

}
