/*
 * Loads app resources (bitmaps, raw bytes, typefaces, text assets and data files). For each name
 * it first asks AppProperties which source applies, then reads either from the in-memory maps in
 * CacheAccess or from the resources packaged in the APK. For APK reads it tries a lowercased name
 * prefixed with the screen type before the plain name, so one resource can have a variant per
 * screen type. Bytes are gathered in buffer objects held as fields, and the Context constructor
 * creates them. Most branches report a numeric status through StatusReporter.
 */
package app.lookup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.cache.CacheAccess;
import app.net.AppProperties;
import logging.Logger;
import app.resources2.ResourceIds;
import app.status.StatusReporter;
import resources.AssetLocator;
import resources.ByteStore;
import resources.CacheSetup;
import resources.RawBuffer;
import resources.StreamBuffer;

public class ResourceLoader {

	/**
	 * Buffer that loadRawBytes reads into; after a successful read, that method returns its
	 * getContent().
	 */
	private RawBuffer rawStore;
	/**
	 * Buffer that loadDataBytes reads into; that method always returns its getData().
	 */
	private ByteStore byteStore;
	/**
	 * Maps a font name to an asset path for loadTypeface.
	 */
	private AssetLocator assetLocator;
	/**
	 * Buffer that loadAssetBytes reads into before it returns getContent().
	 */
	private StreamBuffer streamBuffer;
	/**
	 * Reporter bound to the constructor's context. loadBitmap uses it only for its outer failure
	 * code.
	 */
	private StatusReporter logger;
	/**
	 * Used by loadTypeface and resolveResourceId, which take no context argument.
	 */
	private Context appContext;
	/**
	 * Constructor creating instance of ResourceLoader
	 * @param appContext
	 */
	public ResourceLoader(Context appContext){
		this.appContext = appContext;
		this.logger = new StatusReporter(appContext);
		rawStore = new RawBuffer();
		byteStore = new ByteStore();
		assetLocator = new AssetLocator(this.appContext);
		streamBuffer = new StreamBuffer();
		// The instance is not stored, so only what its constructor does matters here.
		new CacheSetup();
	}
	/**
	 * Leaves every field null, so the methods that use the buffers, appContext or assetLocator
	 * need the Context constructor instead.
	 */
	public ResourceLoader() {
	}
	/**
	 * Method to load a bitmap from the cache or from the drawables of the APK
	 * @param imgName (image name)
	 * @param context
	 * @return Bitmap
	 */
	public Bitmap loadBitmap(String imgName, Context context){
	    Bitmap bitmapImg = null;
	    try{
			int imageStatus;
			final StatusReporter logger = new StatusReporter(context);
			// The source code chooses the branch: 1 takes the bitmap from CacheAccess.pngMap, -1
			// decodes a drawable, and any other value leaves the result null.
			imageStatus =  AppProperties.getImageSource(imgName, context);
			// Gets image resource from cache and returns bitmap
			if (imageStatus == 1) 
			{
				bitmapImg = (Bitmap) CacheAccess.pngMap.get(imgName);
				logger.reportStatus(91);
			}
			else if(imageStatus == -1) 
			{
				try{
					String screenType;
					screenType = AppProperties.getScreenType();
					if(screenType==null){
						screenType = AppProperties.getDefaultScreenType();
					}
					// Example: screen type "Large" and name "Logo" give "large_logo", which is
					// looked up as a drawable in this package.
					String imagePath = screenType +"_" + imgName;
					imagePath = imagePath.toLowerCase();
					bitmapImg = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(imagePath,"drawable", context.getPackageName()));
					// When no drawable matches the prefixed name, decoding yields null, so the
					// plain name is tried next.
					if (bitmapImg == null) {
						bitmapImg = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(imgName,"drawable", context.getPackageName()));
					}
					logger.reportStatus(43);
				}catch(Exception e){
					// If anything above throws, for example while reading the screen type, decode
					// by the plain name.
					bitmapImg = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(imgName,"drawable", context.getPackageName()));
					logger.reportStatus(40);
				}
			}
	    }
	    catch(Exception e){
			// Uses the instance's reporter, not the one created for this call.
			this.logger.reportStatus(97);
	    }
	    // Null when the source code matched neither branch, when nothing decoded, or after an
	    // exception.
	    return bitmapImg;
	}

	/**
	 * Method to load a raw resource from the cache or the APK as byte array 
	 * @param rawName (raw resource name)
	 * @param context
	 * @return byte[]
	 */
	public byte[] loadRawBytes(String rawName, Context context){
		Resources appRes = context.getResources();
		try{
			int rawStatus = AppProperties.getRawSource(rawName, context);
			// 3 reads the cache, -3 the APK raw resources; other values return null.
			switch (rawStatus) {
			case 3:	
				// Cache entries are byte arrays. A missing key gives null, so the stream
				// constructor throws and control goes to the outer catch, which returns null.
				ByteArrayInputStream rawCacheStream = new ByteArrayInputStream((byte[]) CacheAccess.cssMap.get(rawName));
				rawStore.readStream(rawCacheStream);
				this.logger.reportStatus(93);
				break;
			case -3:
				try{
					String screenType = AppProperties.getScreenType();
					if(screenType==null){
						screenType = AppProperties.getDefaultScreenType();
					}
					// Same prefixing as loadBitmap. Here the id comes from ResourceIds, and a
					// failed lookup or open throws instead of yielding null.
					String rawPath = screenType + "_" + rawName;
					rawPath = rawPath.toLowerCase();
					rawStore.readStream(appRes.openRawResource(ResourceIds.getNamedRawLookup(rawPath, context)));
					this.logger.reportStatus(45);
				}catch(Exception e1){
					// Three steps: prefixed name, then plain name, then the default raw resource.
					// Only a failure of the last step reaches the outer catch.
					try{
						InputStream apkRawStream = appRes.openRawResource(ResourceIds.getNamedRawLookup(rawName, context));
						rawStore.readStream(apkRawStream);
						this.logger.reportStatus(45);
					}
					catch(Exception e2){
						InputStream defaultRaw = appRes.openRawResource(ResourceIds.getDefaultCssRaw(context));
						rawStore.readStream(defaultRaw);
						this.logger.reportStatus(42);
					}
				}
				break;
			default:
				// Any other source code returns null without reading into rawStore.
				return null;
			}
	    }
	    catch(Exception e){
			this.logger.reportStatus(99);
			return null;
	    }
	    // Only reached after a successful load; failures return null above.
	    return rawStore.getContent();
	}

	/**
	 * Method to load a typeface from the assets or from the cached font bytes.
	 * @param fontName (font name)
	 * @return Object
	 */
	public Object loadTypeface(String fontName) {
	    Typeface face = null;
	    try{
			// -4 loads from assets. 4 writes the cached font bytes to a private file and loads
			// that. Other codes leave face null.
			int fontStatus = AppProperties.getFontSource(fontName, appContext);
			switch (fontStatus) {
			case -4:
				String screenType = AppProperties.getScreenType();
				if(screenType==null){
					screenType = AppProperties.getDefaultScreenType();
				}
				// The resolved path "defaultFontType" selects the system default typeface instead
				// of an asset file.
				fontName = assetLocator.resolveFontPath(fontName);
				if(fontName.equalsIgnoreCase("defaultFontType")){
					face = Typeface.DEFAULT;
					this.logger.reportStatus(49);
				} else {
					face = Typeface.createFromAsset(appContext.getAssets(),fontName);
					this.logger.reportStatus(49);
				}
				break;
			case 4:
				// Typeface.createFromFile needs a file, so the cached bytes are first written
				// under the app-private "fontdir" directory.
				File fontDir = appContext.getDir("fontdir", Context.MODE_PRIVATE);
				ByteArrayInputStream is = new ByteArrayInputStream((byte[])CacheAccess.ttfMap.get(fontName));
				File fontFile = new File(fontDir, fontName);
				// Rejects names whose canonical path falls outside fontDir, such as ones
				// containing "../". The added separator also rejects a sibling directory whose
				// name only begins with fontDir's name.
				if (!fontFile.getCanonicalPath().startsWith(fontDir.getCanonicalPath() + File.separator)) {
					throw new IllegalArgumentException("Invalid font name: " + fontName);
				}

				// createNewFile returns false if the file already exists. The stream below then
				// overwrites it from the start.
				fontFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(fontFile);
				int err;
				// Copies one byte at a time until read returns -1 at the end of the array.
				while((err = is.read())!= -1){
					fos.write(err);
				}
				fos.flush();
				fos.close();
				this.logger.reportStatus(94);
				face = Typeface.createFromFile(fontFile);
				break;
			}
	    }catch (Exception e) {
			// Logs the stack trace, reports 99 and returns null.
			Logger.log(Log.getStackTraceString(e));
			this.logger.reportStatus(99);
	    }
	    return face;
	}

	/**
	 * Method to load an asset file from the cache or from the raw resources of the APK.
	 * @param assetName (asset name)
	 * @param context
	 * @return byte[]
	 */
	public byte[] loadAssetBytes(String assetName, Context context){
		Resources appRes = context.getResources();
	    try{
			// 5 reads CacheAccess.txtMap. -5 reads raw resources, prefixed name first. Other codes
			// do no read and return streamBuffer.getContent() as it stands.
			int assetStatus = AppProperties.getAssetSource(assetName, context);


			switch (assetStatus) {
			case 5:
				ByteArrayInputStream assetCacheStream = new ByteArrayInputStream((byte[]) CacheAccess.txtMap.get(assetName));
				streamBuffer.readStream(assetCacheStream);
				this.logger.reportStatus(72);
				break;
			case -5:
				try{
					String screenType;
					screenType = AppProperties.getScreenType();
					if(screenType==null){
						screenType = AppProperties.getDefaultScreenType();
					}
					String assetPath = screenType +"_" + assetName;
					assetPath = assetPath.toLowerCase();
					streamBuffer.readStream(appRes.openRawResource(ResourceIds.getNamedRawResource(assetPath, context)));
					this.logger.reportStatus(74);
				}catch(Exception e){
					// A failure here is not caught locally, so it reaches the outer catch and
					// returns null.
					streamBuffer.readStream(appRes.openRawResource(ResourceIds.getNamedRawResource(assetName, context)));
					this.logger.reportStatus(74);
				}
				break;
			}
	    }
	    catch(Exception e){
			this.logger.reportStatus(75);
			return null;
			
	    }
	    return streamBuffer.getContent();
	}

	/**
	 * Resolves the id of a named resource of the given type, falling back to a default one
	 * @param resourceName (resource name)
	 * @param resourceType (resource type)
	 * @return int (resourceId)
	 */
	public int resolveResourceId(String resourceName, String resourceType){
	    // Returned as 0 when resourceType is none of drawable, layout, raw, string, style or anim.
	    int resourceId = 0;
	    // Type names match regardless of case. Each branch tries the named lookup and, if
	    // ResourceIds throws, takes that type's default id.
	    if(resourceType.equalsIgnoreCase("drawable")){
	    	try{
	    		resourceId = ResourceIds.getNamedDrawableLookup(resourceName, appContext);
	    	} catch(Exception e){
	    		resourceId = ResourceIds.getDefaultImgDrawable(appContext);
	    	}
	    } else if(resourceType.equalsIgnoreCase("layout")){
	    	try{
	    		resourceId = ResourceIds.getNamedLayout(resourceName, appContext);
	    	} catch(Exception e){
	    		resourceId = ResourceIds.getDefaultXmlLayout(appContext);
	    	}
	    } else if(resourceType.equalsIgnoreCase("raw")){
	    	try{
	    		resourceId =ResourceIds.getNamedRawLookup(resourceName, appContext);
	    	} catch(Exception e){
	    		resourceId =ResourceIds.getDefaultCssRaw(appContext);
	    	}
	    } else if (resourceType.equalsIgnoreCase("string")){
	    	try{
	    		resourceId = ResourceIds.getStringIdByName(resourceName, appContext);
	    	} catch(Exception e){
	    		resourceId = ResourceIds.getDefaultStringResource(appContext);
	    	}
	    } else if (resourceType.equalsIgnoreCase("style")) {
	    	try{
				resourceId = ResourceIds.getNamedStyle(resourceName, appContext);
			}catch (Exception e){
				resourceId = ResourceIds.getDefaultStyle(appContext);
			}
	    } else if (resourceType.equalsIgnoreCase("anim")) {
			try{
				resourceId = ResourceIds.getNamedAnim(resourceName, appContext);
			}catch (Exception e){
				resourceId = ResourceIds.getDefaultAnim(appContext);
			}
		}
	    return resourceId;
	}

	/**
	 * Method to load a data file from the cache or from the raw resources of the APK.
	 * @param dataName (raw resource name)
	 * @param context
	 * @return byte[]
	 */
	public byte[] loadDataBytes(String dataName, Context context){
		Resources appRes = context.getResources();
	    try{
			// 2 reads CacheAccess.xmlMap. -2 reads raw resources, prefixed name first. Other codes
			// do no read.
			int dataStatus = AppProperties.getDataSource(dataName, context);
			switch (dataStatus) {
			case 2:	
				ByteArrayInputStream dataCacheStream = new ByteArrayInputStream((byte[]) CacheAccess.xmlMap.get(dataName));
				byteStore.readStream(dataCacheStream);
				this.logger.reportStatus(92);
				break;
			case -2:
				try{
					String screenType;
					screenType = AppProperties.getScreenType();
					if(screenType==null){
						screenType = AppProperties.getDefaultScreenType();
					}
					String rawPath = screenType +"_" + dataName;
					rawPath = rawPath.toLowerCase();
					byteStore.readStream(appRes.openRawResource(ResourceIds.getNamedRaw(rawPath, context)));
					this.logger.reportStatus(44);
				}catch(Exception e1){
					// Reports 41 instead of 44, so the status shows that only the plain name was
					// found.
					byteStore.readStream(appRes.openRawResource(ResourceIds.getNamedRaw(dataName, context)));
					this.logger.reportStatus(41);
				}
				break;
			}
	    }
	    catch(Exception e){
			// Does not return null here. Control falls through to byteStore.getData() below.
			this.logger.reportStatus(98);
	    }
	    return byteStore.getData();
	}
}
