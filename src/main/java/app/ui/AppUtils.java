/*
 * Static helpers shared by the app's screens. They look up configuration parameters, submit
 * requests on background threads, render screens and dialogs from XML assets, build and recycle
 * list rows from XML field nodes, load and scale images, apply styles, and start intents for
 * calls, email, sharing, web pages and downloads. getParam reads custom properties first and
 * built-in defaults second, and gives an empty string until loadDefaultParams and
 * loadCustomProperties have filled them, so those must run before configured values appear. State
 * shared across calls lives in the AppConfig singleton and in static fields such as
 * currentActivity, popupTag and the current field name and behaviour. The list text watchers and
 * the tooltip dismiss listener read these fields when they fire later. The last five methods are
 * instance methods that rely on appState or on the static width and height scales.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.application.ATGWebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.helpers.DownloadService;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ImageType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.InputType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ListChildHeaderType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.StyledView;

import app.state.AppConfig;
import app.dialog.ContentDialog;
import app.dialog.LoadingDialog;
import app.listing.FilterAdapter;
import app.listing.ViewListAdapter;
import logging.Logger;
import app.lookup.ResourceLoader;
import app.net.AppProperties;
import app.resources2.ResourceIds;
import app.resources2.ServerUrls;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import social.FacebookSession;
import app.style.BackgroundStyler;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.style.ViewStyler;
import app.xml.XmlFieldNodes;

import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AppUtils {
	/**
	 * Read by percentOfWidth and percentOfHeight; nothing in this class assigns them, so callers
	 * set them before those methods give nonzero results.
	 */
	public static int widthScale, heightScale;
	/**
	 * popupTag and currentActivity are read later by the tooltip dismiss listener and the list
	 * text watcher, so they hold whatever the most recent showTooltip, submitRequest or
	 * bindTextWatcher call stored.
	 */
	private static String popupTag;
	private static BaseActivity currentActivity;
	public static String pendingValue;
	/**
	 * Filled once by loadCustomProperties; getParam checks it before defaultParams, so a key
	 * present in both takes the custom value.
	 */
	private static final Properties customProperties = new Properties();
	private static boolean propertiesLoaded = false;
	/**
	 * Cached after the first encryptRsa call that finds them blank; later calls reuse them without
	 * consulting getParam again.
	 */
	private static String rsaModulus = null;
	private static String rsaExponent = null;
	private static AppConfig appState = AppConfig.getInstance();
	/**
	 * Replaced by the activity's itemList in showTooltip, so the dismiss listener walks that
	 * activity's list.
	 */
	private static ArrayList popupWindows = new ArrayList();
	/**
	 * Scratch values shared by buildListRow, bindTextWatcher and its watchers; each user reassigns
	 * them before reading.
	 */
	private static String currentFieldName = null;
	private static String currentBehaviour = null;
	/**
	 * Built-in parameters, filled once by loadDefaultParams from parallel key and value arrays.
	 */
	private static final HashMap defaultParams = new HashMap();
	private static boolean defaultsLoaded = false;
	/**
	 * Created on the first parseXml call and reused by every later parse.
	 */
	private static DocumentBuilder documentBuilder = null;
	private static final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	public static boolean isLoggedIn = false;
	public static boolean isPendingLogout = false;


	/**
	 * Inform the activity of a state change.
	 */
	public static void setBusy(BaseActivity activity) {
		// Passes TRUE to the activity's flag change callback; what busy means is left to the
		// activity.
		activity.onFlagChanged(Boolean.TRUE);
	}

	/**
	 * RSA encrypt data.
	 */
	public static String encryptRsa(String data, Context context) {
		String encryptedResponse = null;
		RSAPublicKeySpec publicKeySpec = null;
		BigInteger modulus = null;
		BigInteger exp = null;
		
		// Null input yields an empty string, whereas a failed encryption yields null.
		if(data == null) {
			return "";
		}
		
		// The leading zero byte keeps the modulus positive when the hex bytes are read by
		// BigInteger's two's-complement constructor.
		if(isBlank(rsaModulus)) {
			rsaModulus = "00" + getParam("PARAM.VALUE.RSA.MODULUS", context);
		}

		if(isBlank(rsaExponent)) {
			rsaExponent = "0" + getParam("PARAM.VALUE.RSA.EXPONENT", context);
		}

		// If either part is still blank, modulus and exp stay null and the key steps below fail
		// inside the try, so the method logs and returns null.
		if (!(isBlank(rsaExponent)) && !(isBlank(rsaModulus))) {
			modulus = new BigInteger(Hex.decode(rsaModulus));
			exp = new BigInteger(Hex.decode(rsaExponent));
		}
		
		try {
			publicKeySpec = new RSAPublicKeySpec(modulus, exp);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			// PKCS#1 v1.5 padding limits plaintext to the key length in bytes minus eleven; longer
			// data makes doFinal throw, which is logged and gives null.
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			PublicKey pub = fact.generatePublic(publicKeySpec);
			rsa.init(Cipher.ENCRYPT_MODE, pub);
			// getBytes uses the platform default charset, and the ciphertext is returned as hex
			// text.
			byte[] encipheredData = rsa.doFinal(data.getBytes());
			encryptedResponse = Hex.encode(encipheredData);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return encryptedResponse;
	}

	/**
	 * Find a view by its tag.
	 */
	public static View findViewByTag(String tag, BaseActivity activity) {
		Hashtable id = null;
		View tempView = null;
		// The activity table maps tags to the integer ids assigned by assignViewId; a tag not in
		// it returns null at once.
		Hashtable ids = activity.getTable();
		
		if (ids.get(tag) != null) {
			id = ids;
			int theId = ((Integer)id.get(tag)).intValue();
			// Search order is the content layout, then each header view, then each dialog in
			// getRows, then each popup view; the first match wins.
			tempView = (View)activity.getContentLayout().findViewById(theId);

			if (tempView == null) {
				Hashtable h = null;
				h = activity.getHeaders();
				Enumeration enumer = h.keys();
				
				while (enumer.hasMoreElements()) {
					Object k = enumer.nextElement();
					View t = (View)h.get(k);
					tempView = t.findViewById(theId);
					
					if (tempView != null) {
						return tempView;
					}
				}
				
				// Dialogs are searched because views shown in dialogs, such as those from
				// showContentDialog, sit outside the content layout.
				int len = activity.getRows().size();
				
				for (int i = 0; i < len; i++) {
					Dialog d = (Dialog)activity.getRows().get(i);
					tempView = d.findViewById(theId);
					
					if (tempView  != null) {
						return tempView;
					}
				}
				
				if (tempView == null) {
					h = activity.getPopUps();
					enumer = h.keys();
					
					while (enumer.hasMoreElements()) {
						Object k = enumer.nextElement();
						View t = (View)h.get(k);
						tempView = t.findViewById(theId);
						
						if (tempView  != null) {
							return tempView ;
						}
					}
				}
			}
			
			// Reached with null when no container holds the id.
			return tempView;
		} else {
			return tempView;
		}
	}

	/**
	 * Submits a request for the given request id on a background thread,
	 * showing the activity's progress dialog or a new one.
	 */
	public static void submitRequest(String requestId, Context context, BaseActivity activity) {
		
		// Stored statically so later callbacks, such as the list text watcher, act on this
		// activity.
		currentActivity = activity;

		// The branch locator transaction opens its configured activity directly and sends no
		// request; a missing class is only printed.
		if (requestId.equals(getParam("PARAM.VALUE.BRANCHLOCATOR.POSTLOGIN.TXN", context))) {
			try {
				Intent bLoc = new Intent(context, Class.forName(getParam("PARAM.NAME.BRANCHLOCATORACTIVITY", context)));
				context.startActivity(bLoc);
			} catch (ClassNotFoundException e) {
				System.err.println("Branch Locator Class not Found");
			}
		} else {
			// The request id is recorded in the activity properties under fldRequestId and in
			// appState before the thread starts, so both are in place when it runs.
			currentActivity.getProperties().put("fldRequestId", requestId);
			appState.requestId = requestId;
			Dialog d = currentActivity.getDialog();
	
			// Without an activity dialog, a LoadingDialog is made for this request only; it is not
			// stored on the activity.
			if (d == null) {
				d = LoadingDialog.create(context);
				d.show();
			}
	
			d.show();
			// The handler is bound to this activity, and the thread is started last, after the
			// dialog is visible.
			ResponseHandler handler = new ResponseHandler(context, currentActivity, null, "P", true);
			RequestThread thread = new RequestThread(context, null, currentActivity, "P", handler);
			thread.start();
		}
	}

	/**
	 * Converts an integer into hex with url encoding.
	 */
	public static String toHexEscape(int i) {
		// For a byte value 0 to 255, the high and low nibbles index the uppercase digits; for
		// example 32 gives 2 and 0, so "%20".
		return "%" + "0123456789ABCDEFabcdef".charAt((i >> 4)) + "0123456789ABCDEFabcdef".charAt((i & 0x0f));
	}
	
	/**
	 * Get the name of the activity screen to be used with the given screen name.
	 */
	public static String getScreenClassName(String screenName, Context context) {

		try {
			// Reads the per-screen class key; getParam gives an empty string for an unknown
			// screen, and the default key is read only if this lookup throws.
			return getParam("PARAM.VALUE.ACTIVITYSCREENS." + screenName, context);
		} catch(Exception e) {
			return getParam("PARAM.VALUE.ACTIVITYSCREENS.DEFAULT", context);
		}
	}
	
	/**
	 * Get the application version code.
	 */
	public static int getAppVersionCode(Context context) {
		
		try {
			// A NameNotFoundException is wrapped in a RuntimeException, so callers see no checked
			// exception.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * Get the matching hashtable keys for a given value.
	 */
	public static ArrayList getKeysByValue(String key, BaseActivity activity) {
		// The key argument is compared against the map's values; every detail key whose value
		// equals it is collected in HashMap iteration order, and an empty list means no match.
		HashMap details = activity.getDetailMap();
		Set allKeys = details.keySet();
		ArrayList matches = new ArrayList();
		String value = null;

		for(Iterator i = allKeys.iterator(); i.hasNext();) {
			value = (String)i.next();

			if (details.get(value).equals(key)) {
				matches.add(value);
			}
		}

		return matches;
	}
	
	/**
	 * Build or refill a multi-line list row, binding input fields and lazily loaded images.
	 */
	public static View buildListRow(int index, View convertView, BaseActivity activity, ArrayList list, CssAttributes style, int numcols, Context context,
			CssAttributes style2, StyleSheet styles, int listwidth, String listtag, ArrayList hiddenElements, HashMap pendingValues,
			ArrayList fieldnames, ArrayList fieldbehaviours,
			WeakHashMap<Integer, LazyImageDownloader> lazyDownloaderImagesCache) {
		// Each list entry is an ArrayList whose element 0 is a HashMap holding the row key under
		// "value" and whose later elements are the field nodes; field i is node i + 1.
		ArrayList al = (ArrayList)list.get(index);
		View view = convertView;
		FCLinearLayout row = null;
		Node inode = null;
		// Throwaway parent passed to createObject; the created views are added to the row's lines,
		// not to rp.
		RelativeLayout rp = new RelativeLayout(context);
		MleapDataTypeAbstract inf = null;
		View v = null;
		int[] screenSize = appState.screenSize;
		boolean newview = false;
		int count = 0;
		int cell = 1;
		int rowWidth = 0;
		FCLinearLayout subrow = null;
		FCLinearLayout childrow = null;
		String txt = null;
		EditText editField = null;

		// A null convertView builds a new row: a vertical layout of lines (subrows), each holding
		// one or more horizontal childrows of field views.
		if (view == null) {
			row = new FCLinearLayout(context, style);
			AbsListView.LayoutParams al_ = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setId(3333);
			row.setLayoutParams(al_);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(5, 15, 0, 15);
			newview = true;
		} else {
			// A recycled row is reset to the unselected background and every line after the first
			// is hidden; the selected-row check at the end shows them again.
			AppUtils.applyBackground(context, view, style, false);
			ViewGroup cli = (ViewGroup)view;
			int vsts = cli.getChildCount();

			if (vsts > 1) {
				for (int u = 1; u < vsts; u++) {
					View chview = (View)cli.getChildAt(u);
					chview.setVisibility(View.GONE);
				}
			}
		}

		int noFlds = al.size();

		// There are noFlds - 1 fields because element 0 is the row key map; hiddenElements holds
		// field indexes, and i is boxed to an Integer for contains.
		for (int i = 0; i < noFlds - 1; i++) {

			if (!hiddenElements.contains(i)) {
				if (newview) {
					int w;

					// count cycles through 0 to numcols - 1; numcols fields make up one line, and
					// the field at count numcols - 1 closes the line.
					if (count == numcols) {
						count = 0;
					}

					if (count < numcols - 1) {
						// count 0 starts a fresh line with one childrow and resets the running
						// width.
						if (count == 0) {
							subrow = new FCLinearLayout(context, styles.getStyle("TTransparent"));
							childrow = new FCLinearLayout(context, styles.getStyle("TTransparent"));
							subrow.setOrientation(LinearLayout.VERTICAL);
							childrow.setOrientation(LinearLayout.HORIZONTAL);
							childrow.setFocusable(false);
							subrow.setFocusable(false);
							subrow.addView(childrow);
							rowWidth = 0;
						}

						inode = (Node)al.get(i + 1);
						txt = inode.getNodeName();
						// The node name selects the data type class through createDataType; if
						// that returns null, this call throws.
						inf = (MleapDataTypeAbstract)createDataType(txt, context).createObject(rp, inode, screenSize, styles, activity);
						
						// With an image cache, lazy images of type "ll" reuse the downloader
						// cached for this row index, or register the new view's downloader under
						// that index, so a row rebuilt later reattaches to its download.
						if (lazyDownloaderImagesCache != null) {
							if ((inf instanceof ImageType) && (inf.getType().equalsIgnoreCase("ll"))) {
								if (lazyDownloaderImagesCache.get(index) !=  null) {
									// The cached downloader is stored in the view's tag under the
									// row index and pointed at this ImageView.
									v = (View) inf.getViewObject();
									((HashMap) v.getTag()).put(Integer.valueOf(index), lazyDownloaderImagesCache.get(index));
									lazyDownloaderImagesCache.get(index).setImageView((ImageView) v);
								} else {
									v = (View) inf.getView();
									LazyImageDownloader  itl =  (LazyImageDownloader)(((HashMap<?, ?>) v.getTag()).get("PARAM_NAME_LAZY_DOWNLOADER"));
									itl.setImageView((ImageView)v);
									lazyDownloaderImagesCache.put(index, itl);
								}
							} else {
								v = inf.getView();
							}
						} else {
							// Without an image cache, input fields get the text watcher that
							// records edits in pendingValues, and header types are built with the
							// list tag.
							if (inf instanceof InputType) {
								Logger.log("===================1=============================");
								v = inf.getView();
								bindTextWatcher(v, inf, index, pendingValues, al, listtag, list, context, screenSize, styles, rp, activity, fieldnames);
							} else if (inf instanceof ListChildHeaderType) {
								v = (View)((ListChildHeaderType)inf).getView(listtag);
							} else {
								v = inf.getView();
							}
						}

						// Field ids are i + 5555 so the recycling branch can find the same field
						// by findViewById in a reused row.
						v.setId(i + 5555);
						v.setFocusable(false);
						w = inf.width;
						// Wrap check: with listwidth 300 and widths 120, 120 and 100, the totals
						// are 120, then 240, then 340, which exceeds 300, so the third field opens
						// a new childrow and the running width restarts at 100.
						int total = rowWidth + w;

						// start a new line when the row width is exceeded
						if (total > listwidth) {
							childrow = new FCLinearLayout(context, styles.getStyle("TTransparent"));
							childrow.setOrientation(LinearLayout.HORIZONTAL);
							childrow.setFocusable(false);
							subrow.addView(childrow);
							subrow.invalidate();
						} else {
							// The field fits on the current childrow, so the running width keeps
							// accumulating; in the wrap case w stays the field's own width.
							w = total;
						}

						childrow.addView(v);
						count++;
					} else {
						// Last column of a line. The creation steps match the branch above, but
						// after the field is added the whole line is attached to the row.
						if (count == 0) {
							subrow = new FCLinearLayout(context, styles.getStyle("TTransparent"));
							childrow = new FCLinearLayout(context, styles.getStyle("TTransparent"));
							subrow.setOrientation(LinearLayout.VERTICAL);
							childrow.setOrientation(LinearLayout.HORIZONTAL);
							childrow.setFocusable(false);
							subrow.setFocusable(false);
							subrow.addView(childrow);
							rowWidth = 0;
						}

						inode = (Node)al.get(i + 1);
						String txtt = inode.getNodeName();
						inf = (MleapDataTypeAbstract)createDataType(txtt, context).createObject(rp, inode, screenSize, styles, activity);
						
						if (lazyDownloaderImagesCache != null) {
							if ((inf instanceof ImageType) && (inf.getType().equalsIgnoreCase("ll"))) {
								if (lazyDownloaderImagesCache.get(index) !=  null) {
									v = (View) inf.getViewObject();
									((HashMap) v.getTag()).put(Integer.valueOf(index), lazyDownloaderImagesCache.get(index));
									lazyDownloaderImagesCache.get(index).setImageView((ImageView) v);
								} else {
									v = (View) inf.getView();
									LazyImageDownloader  itl =  (LazyImageDownloader)(((HashMap<?, ?>) v.getTag()).get("PARAM_NAME_LAZY_DOWNLOADER"));
									itl.setImageView((ImageView)v);
									lazyDownloaderImagesCache.put(index, itl);
								}
							} else {
								v = inf.getView();
							}
						} else {
							if (inf instanceof InputType) {
								v = inf.getView();
								Logger.log("===================2=============================");
								bindTextWatcher(v, inf, index, pendingValues, al, listtag, list, context, screenSize, styles, rp, activity, fieldnames);
							} else if (inf instanceof ListChildHeaderType) {
								v = (View)((ListChildHeaderType)inf).getView(listtag);
							} else {
								v = inf.getView();
							}
						}

						v.setId(i + 5555);
						w = inf.width;
						int total = rowWidth + w;

						if (total > listwidth) {
							childrow = new FCLinearLayout(context, styles.getStyle("TTransparent"));
							childrow.setOrientation(LinearLayout.HORIZONTAL);
							childrow.setFocusable(false);
							subrow.addView(childrow);
							subrow.invalidate();
						} else {
							w = total;
						}

						childrow.addView(v);
						// A line is added only once its last column is filled; a partly filled
						// final line is attached after the loop.
						row.addView(subrow);

						// only the first line is shown until the row is selected
						if (cell > 1) {
							subrow.setVisibility(View.GONE);
						}

						// cell increments once per completed line, so its value before the
						// increment is that line's number.
						cell++;
						count++;
					}

					// The row's tag is its key; it is set on every pass, always to the same value.
					row.setTag(((HashMap<?, ?>)al.get(0)).get("value"));
					row.setMinimumHeight(50);
					// Carries the running width into the next field of the same line.
					rowWidth = w;
					view = row;
				} else {
					// Recycling path: field views are found by their i + 5555 ids and refreshed
					// from the new node instead of being rebuilt.
					if (count < numcols - 1) {
						inode = (Node)al.get(i + 1);
						int vid = i + 5555;
						View vv = view.findViewById(vid);
						// Each field view's tag map holds its data type object under
						// "MleapDataType", which setValues updates in place.
						HashMap vh = (HashMap)vv.getTag();
						inf = (MleapDataTypeAbstract)vh.get("MleapDataType");
						
						if (lazyDownloaderImagesCache != null) {
							if ((inf instanceof ImageType) && (inf.getType().equalsIgnoreCase("ll"))) {
								// HashMap.put returns the previous downloader, which is detached
								// with setImageView(null) before the view is reused, so a download
								// for an earlier row no longer points at this ImageView.
								ImageView iv = (ImageView)view.findViewById(vid);
								iv.setImageBitmap(null);
								((LazyImageDownloader) ((HashMap) iv.getTag()).put("PARAM_NAME_LAZY_DOWNLOADER", null)).setImageView(null);
								
								// A downloader cached for this row index is reattached; otherwise
								// setValues loads the new node, and the resulting downloader, if
								// any, is cached under the index.
								if (lazyDownloaderImagesCache.get(index) != null) {
									LazyImageDownloader ill = lazyDownloaderImagesCache.get(index);
									ill.setImageView(iv);
									((HashMap) iv.getTag()).put("PARAM_NAME_LAZY_DOWNLOADER", ill);
								} else {
									inf.setValues(inode);
									LazyImageDownloader itl = (LazyImageDownloader)((HashMap<?, ?>) iv.getTag()).get("PARAM_NAME_LAZY_DOWNLOADER");

									if(itl  != null) {
										lazyDownloaderImagesCache.put(index, itl);
										itl.setImageView(iv);
									}
								}
							} else {
								inf.setValues(inode);
							}
						}

						// Input fields take their name and behaviour per row index from fieldnames
						// and fieldbehaviours. The tag is rewritten only when the name differs,
						// and the pending value stored for this row and field is written into the
						// field.
						if (inf instanceof InputType) {
							editField = (FCEditText)view.findViewById(vid);
							HashMap locGp = (HashMap)editField.getTag();
							currentFieldName = (String)fieldnames.get(index);
							currentBehaviour = (String)fieldbehaviours.get(index);
							
							if (!((String)locGp.get("fldname")).equalsIgnoreCase(currentFieldName)) {
								InputType loc = (InputType)inf;
								loc.setFieldName(currentFieldName);
								loc.setBehaviour(currentBehaviour);
								locGp.put("fldname", currentFieldName);
								locGp.put("behaviour", currentBehaviour);
							}
							
							editField.setTag(locGp);
							// Requires pendingValues to hold a map for this row's key; setText
							// also fires the watcher bound in bindTextWatcher, which writes the
							// same value back.
							Set st = ((HashMap<?, ?>)pendingValues.get((String)((HashMap<?, ?>)al.get(0)).get("value"))).entrySet();
							for (Iterator ity = st.iterator(); ity.hasNext();) {
								Map.Entry m = (Map.Entry)ity.next();
								
								if (currentFieldName.equalsIgnoreCase((String)m.getKey())) {
									editField.setText((String) ((Map.Entry) m).getValue());
								}
							}
						} else {
							inf.setValues(inode);
						}
						count++;
					} else {
						// Last column of a line in a recycled row: the same refresh, and count
						// wraps to 0 for the next line.
						inode = (Node)al.get(i + 1);
						int vid = i + 5555;
						View vv = view.findViewById(vid);
						HashMap vh = (HashMap)vv.getTag();
						inf = (MleapDataTypeAbstract)vh.get("MleapDataType");

						if (inf instanceof InputType) {
							editField = (FCEditText)view.findViewById(vid);
							HashMap locGp = (HashMap)editField.getTag();
							currentFieldName = (String)fieldnames.get(index);
							currentBehaviour = (String)fieldbehaviours.get(index);
							
							if (!((String)locGp.get("fldname")).equalsIgnoreCase(currentFieldName)) {
								InputType loc = (InputType)inf;
								loc.setFieldName(currentFieldName);
								loc.setBehaviour(currentBehaviour);
								locGp.put("fldname", currentFieldName);
								locGp.put("behaviour", currentBehaviour);
							}

							editField.setTag(locGp);
							Set st = ((HashMap<?, ?>)pendingValues.get((String)((HashMap<?, ?>)al.get(0)).get("value"))).entrySet();
							for (Iterator ity = st.iterator(); ity.hasNext();) {
								Map.Entry m = (Map.Entry)ity.next();
								
								if (currentFieldName.equalsIgnoreCase((String)m.getKey())) {
									editField.setText((String) ((Map.Entry) m).getValue());
								}
							}
						} else if (lazyDownloaderImagesCache != null && (inf instanceof ImageType) && (inf.getType().equalsIgnoreCase("ll"))) {
							ImageView iv = (ImageView)view.findViewById(vid);
							iv.setImageBitmap(null);
							((LazyImageDownloader) ((HashMap) iv.getTag()).put("PARAM_NAME_LAZY_DOWNLOADER", null)).setImageView(null);
							
							if (lazyDownloaderImagesCache.get(index) != null) {
								LazyImageDownloader ill = lazyDownloaderImagesCache.get(index);
								ill.setImageView(iv);
								((HashMap) iv.getTag()).put("PARAM_NAME_LAZY_DOWNLOADER", ill);
							} else {
								inf.setValues(inode);
								LazyImageDownloader itl = (LazyImageDownloader)((HashMap<?, ?>) iv.getTag()).get("PARAM_NAME_LAZY_DOWNLOADER");

								if(itl  != null) {
									lazyDownloaderImagesCache.put(index, itl);
									itl.setImageView(iv);
								}
							}
						} else {
							inf.setValues(inode);
						}
						count++;
						if (count == numcols) {
							count = 0;
						}
						cell++;
					}
				}
			}
		}

		// A last line that did not fill its columns is attached here, like the full lines above.
		if (newview && subrow != null && subrow.getParent() == null) {
			row.addView(subrow);

			// For example, numcols 2 and three visible fields give one full line and a second line
			// holding one field; that second line is attached here and hidden, because cell is 2.
			if (cell > 1) {
				subrow.setVisibility(View.GONE);
			}
		}

		// The activity config stores the selected row key under the list tag; a matching row gets
		// style2 as a plain colour and all its lines shown.
		String pend = (String)activity.getConfig().get(listtag);
		
		if (!(isBlank(pend))) {
			String pendkey = (String)((HashMap<?, ?>)al.get(0)).get("value");

			if (pend.equals(pendkey)) {
				applyBackground(context, view, style2, true);
				ViewGroup cl = (ViewGroup)view;
				int vsts = cl.getChildCount();

				if (vsts > 1) {
					for (int u = 1; u < vsts; u++) { 
						View chview = (View) cl.getChildAt(u);
						chview.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// Fixed id for every returned row, replacing the 3333 set at creation.
		view.setId(998899);
		view.setFocusable(false);

		return view;
	}
	
	/**
	 * Build a view for use in a list (for a single line).
	 */
	public static View buildSimpleListRow(int index, View convertView, BaseActivity activity, ArrayList list, CssAttributes style, int numcols,
			Context context, CssAttributes style2, StyleSheet styles, int listwidth, String listtag, ArrayList hiddenElements) {
		// Single-line variant: all visible fields go into one horizontal row, using the same entry
		// layout and i + 5555 field ids as buildListRow.
		View view = convertView;
		ArrayList al = (ArrayList)list.get(index);
		FCLinearLayout row = null;
		Node inode = null;
		RelativeLayout rp = new RelativeLayout(context);
		MleapDataTypeAbstract inf = null;
		View v = null;
		int[] screenSize = appState.screenSize;
		boolean newview = false;
		int totalWidth = 0;

		if (view == null) {
			row = new FCLinearLayout(context, style);
			AbsListView.LayoutParams al_ = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setId(3333);
			row.setLayoutParams(al_);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(5, 15, 0, 15);
			newview = true;
		} else {
			AppUtils.applyBackground(context, view, style, false);
			// Padding is set again after the background, since a background drawable with its own
			// padding replaces the view's padding.
			view.setPadding(5, 15, 0, 15);
		}

		int noFlds = al.size();
		
		for (int i = 0; i < noFlds - 1; i++) {

			if (!hiddenElements.contains(i)) {
				if (newview) {
					inode = (Node)al.get(i + 1);					
					String txt = inode.getNodeName();
					
					inf = (MleapDataTypeAbstract) createDataType(txt, context).createObject(rp, inode, screenSize, styles, activity);					
					v = (View)inf.getView();					
					v.setId(i + 5555);
					v.setFocusable(false);					
					row.addView(v);
					// Example: with listwidth 300 and widths 150 and 200, the totals are 150 and
					// 350, so after the second field the row turns vertical and stays that way.
					totalWidth += inf.width;
	
					// switch to a vertical layout once the fields no longer fit
					if (totalWidth > listwidth) {
						row.setOrientation(LinearLayout.VERTICAL);
						row.invalidate();
					}

					row.setTag(((HashMap<?, ?>)al.get(0)).get("value"));
					row.setMinimumHeight(50);
					view = row;
				} else {
					// Recycled rows only refresh values; the orientation chosen when the row was
					// built is kept.
					inode = (Node)al.get(i + 1);
					int vid = i + 5555;
					View vv = view.findViewById(vid);
					HashMap vh = (HashMap)vv.getTag();
					inf = (MleapDataTypeAbstract)vh.get("MleapDataType");
					inf.setValues(inode);
				}
			}
		}
		
		// Same selection rule as buildListRow: the row whose key matches the value stored for
		// listtag gets style2.
		String pend = (String)activity.getConfig().get(listtag);

		if (!(isBlank(pend))) {
			String pendkey = (String)((HashMap<?, ?>)al.get(0)).get("value");

			if (pend.equals(pendkey)) {
				applyBackground(context, view, style2, true);
				view.setPadding(5, 15, 0, 15);
			}
		}

		view.setId(998899);
		view.setFocusable(false);
		return view;
	}
	
	/**
	 * Load an asset file as a JSON object, or as text when it is not JSON.
	 */
	public static Object readAssetText(String assetName, Context context) {
		InputStream is = null;
		ResourceLoader loader = new ResourceLoader(context);
		// The asset name is lowercased before loading, so mixed-case names resolve to lowercase
		// asset files.
		byte[] data = loader.loadDataBytes(assetName.toLowerCase(), context);
		is = new ByteArrayInputStream(data);
		BufferedReader reader = null;
		reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer contents = new StringBuffer();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				contents.append(line);
				// Lines are joined with carriage returns, which parseXml removes before parsing.
				contents.append('\r');
			}
			
			reader.close();
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}

		Object object = null;

		try	{
			// Text that parses as a JSON object is returned as a JSONObject; anything else, such
			// as XML, is returned as the trimmed string that callers cast to String.
			object = new JSONObject(contents.toString().trim());
		} catch (Exception e) {
			object = contents.toString().trim();
		}

		return object;
	}

	/**
	 * Create an instance of a MleapDataType object.
	 */
	public static MleapDataTypeAbstract createDataType(String type, Context context) {

		MleapDataTypeAbstract mleapObject = null;
		try {
			// The class name comes from the configured key for the type name; a missing key, an
			// unknown class or a failed instantiation leaves the result null.
			Class classDefinition = Class.forName(getParam("PARAM.MLEAPDATATYPE.IDENTIFIER." + type, context));
			mleapObject = (MleapDataTypeAbstract) classDefinition.newInstance();
		} catch(Exception e) {
		}

		return mleapObject;
	}
	
	/**
	 * Get a value from the activity details map.
	 */
	public static String getActivityValue(String key, BaseActivity activity) {
		return (String)activity.getDetailMap().get(key);
		
	}

	/**
	 * Get a custom or default parameter for the given key.
	 */
	public static String getParam(String key, Context context) {
		// Custom properties win over defaults, and a key in neither gives an empty string, not
		// null, so a missing key reads as blank.
		Properties props = customProperties;
		HashMap params = defaultParams;
		
		if (props.size() > 0) {
			if (props.containsKey(key)) {
				return props.getProperty(key, "");
			}
		}

		// Before loadDefaultParams and loadCustomProperties run, both sources are empty and every
		// key gives this empty string.
		String value = "";
		
		if (params.size() > 0) {
			if (params.containsKey(key)) {
				return (String)params.get(key);
			}
		}

		return value;
	}
	
	/**
	 * Get the stored GCM registration id, or an empty string when the app version has changed.
	 */
	public static String getGcmRegistrationId(Context context, Activity activity) {
		final String PROPERTY_REG_ID = "GCM_REG_ID";
		final String PROPERTY_APP_VERSION = "APP_VERSION";
		SharedPreferences prefs = context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
		String registrationId = "";
		
		// Integer.MIN_VALUE as the default means a device with no stored version never matches the
		// current version code, so it gets the empty string.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = AppUtils.getAppVersionCode(context);
		
		if (registeredVersion == currentVersion) {
			// With matching versions but no stored id, the result is null rather than empty.
			registrationId = prefs.getString(PROPERTY_REG_ID, null);
		}
		
		return registrationId;
	}
	
	/**
	 * Lookup a string resource by name.
	 */
	public static String getLocalizedString(String txt, Context context) {
	
		try {
			ResourceLoader loader = new ResourceLoader(context);
			// The name is resolved as a string resource; if resolution or lookup throws, the input
			// name is returned unchanged.
			int id = loader.resolveResourceId(txt, "string");
			txt = (String)context.getString(id);
		} catch (Exception e) {}
		
		return txt;
	}

	/**
	 * Display a pop up content window for the given asset name.
	 */
	public static void showContentDialog(Context context, BaseActivity activity, StyleSheet styleSheet, String assetName) {
		Dialog dialog = null;
		RelativeLayout rpv = new RelativeLayout(context);
		// Transparent full-size container that RenderHandler fills from the asset's nodes.
		rpv.setBackgroundColor(0);
		RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rpv.setLayoutParams(pms);
		RenderHandler shand = new RenderHandler(context, appState.screenSize, rpv, styleSheet, activity);
		Object theObj = readAssetText(assetName, context);
		// The asset is expected to be XML text; a JSON asset would come back as a JSONObject and
		// fail this cast.
		String xml = (String)theObj;

		try
		{
			Document doc = AppUtils.parseXml(xml);
			XmlFieldNodes flds = new XmlFieldNodes(activity);
			ArrayList query = flds.collectNodes(doc); 

			// An empty node list leaves the container empty but the dialog still opens; parse
			// failures are logged and also leave it empty.
			if (query.size() > 0) {
				shand.processNodes(query);
			}
		} catch (Exception e)	{
			Logger.log(Log.getStackTraceString(e));
		}

		dialog = new ContentDialog(context, activity, rpv);
		Window d_window = dialog.getWindow();
		d_window.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCancelable(false);
		// Registering the dialog in the activity rows lets dismissDialogs close it and
		// findViewByTag search it.
		activity.getRows().add(dialog);
		dialog.show();
	}
	
	/**
	 * Hide the soft keyboard.
	 */
	public static void hideKeyboard(IBinder token, Context context) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Load the array of language codes from configuration.
	 */
	public static void initLanguages(Context context) {
		// Codes come from the comma-separated configured list, and display labels come from a
		// resource string; each code is trimmed and later used as a string resource name to fill
		// languageNames.
		appState.languageKeys = getParam("PARAM.VALUE.LANGLISTVALUE", context).split(",");
		appState.languageList = context.getResources().getString(ResourceIds.getKLangListString(context)).split(",");
		int count = appState.languageKeys.length;
		
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				try {
					appState.languageKeys[i] = new String(appState.languageKeys[i].trim().getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException uee ) {
					Logger.log(Log.getStackTraceString(uee));
				}
			}
		}
		
		// languageNames has one slot per code; a code with no matching string resource gets
		// identifier 0, which makes getString throw.
		appState.languageNames = new String[count];
		
		if (count > 0) {

			for (int i = 0; i < count; i++) {
				appState.languageNames[i] = context.getResources().getString(context.getResources().getIdentifier(appState.languageKeys[i], "string", context.getPackageName()));
			}
		}
	}

	/**
	 * Open the dashboard screen.
	 */
	public static void openDashboard(BaseActivity activity) {
		Class dashboardScreen = null;
		Intent dashIntent = null;
		String dashboardClassName = AppUtils.getParam("PARAM.VALUE.ACTIVITYSCREENS.D", activity);
		
		try {
			dashboardScreen = Class.forName(dashboardClassName);
			dashIntent = new Intent(activity, dashboardScreen);
			// NEW_TASK with CLEAR_TOP brings an existing dashboard to the front and removes the
			// activities above it; a missing class is ignored without logging.
			dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(dashIntent);
		} catch(Exception e) {}
	}

	/**
	 * Check if the given string is blank.
	 */
	public static boolean isBlank(Object object) {
		// A SpannableStringBuilder is turned into its String first; any other non-String, non-null
		// type fails the cast below.
		if (object instanceof SpannableStringBuilder) {
			object = object.toString();
		}

		// Whitespace-only strings count as blank: "  " trims to length 0.
		if ((object == null) || (((String)object).trim().length() == 0)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Checks if the current language is RTL.
	 */
	public static boolean isRightToLeft(Context context) {
		String languages = getParam("PARAM.VALUE.RTLLANGUAGE",context);
		String[] languagesArray = languages.split(",");
		
		for(String item: languagesArray) {
			
			// Substring test against each configured entry: with a configured list "ar,fa" and
			// locale language "fa", the second entry matches.
			if(item.contains(Locale.getDefault().getLanguage()))
				return true;
		}
		 
		return false;
	}

	/**
	 * Load the configuration properties file.
	 */
	public static synchronized void loadCustomProperties(Context context) {
		
		// Synchronized and flagged, so repeated or concurrent calls load the asset only once; the
		// flag is set even when loading fails, so a failed load isn't retried.
		if (propertiesLoaded == false) {
			ResourceLoader loader = new ResourceLoader(context);
			byte[] data = loader.loadAssetBytes("customproperties", context);
			InputStream is = new ByteArrayInputStream(data);
			
			try {
				customProperties.load(is);
			} catch (IOException ioe) {
				Logger.log(Log.getStackTraceString(ioe));
			}

			propertiesLoaded = true;
			// The server address that web pages of the server are resolved against.
			appState.serverUrl = getParam("PARAM.VALUE.FCDBURL", context);
			// Display metrics are read once, together with the properties.
			initDisplayMetrics(context);
		}
	}
	
	public static void initDisplayMetrics(Context context) {
		// Fills the appState font reduction, height factor, density and screen size; screenSize[0]
		// is the full width.
		appState.fontReduction = context.getResources().getInteger(ResourceIds.getFontReductionInteger());
		appState.heightFactor = Float.parseFloat(context.getResources().getString(ResourceIds.getHeightFactorString()));
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		appState.densityDpi = displaymetrics.densityDpi;
		appState.screenSize[0] = displaymetrics.widthPixels;
		
		try {			
			ViewConfiguration vc = ViewConfiguration.get(context);			
			// Reflection lets the call go through where hasPermanentMenuKey is missing; in that
			// case the full height is used.
			Method hasSoftButtonKeys = android.view.ViewConfiguration.class.getMethod("hasPermanentMenuKey");			
			boolean result = (Boolean)hasSoftButtonKeys.invoke(vc);
			
			if(result) {
				appState.screenSize[1] = displaymetrics.heightPixels;
			} else {
				// Without a permanent menu key, 50 pixels are taken off the height, so 800 becomes
				// 750.
				appState.screenSize[1] = displaymetrics.heightPixels - 50;
			}			
		} catch (NoSuchMethodException e) {
			appState.screenSize[1] = displaymetrics.heightPixels;
		} catch (InvocationTargetException e) {
			appState.screenSize[1] = displaymetrics.heightPixels;
		} catch (Exception e) {			
			appState.screenSize[1] = displaymetrics.heightPixels;
		}
	}
	
	/**
	 * Resend the last request using the saved request parameters.
	 */
	public static void resendRequest(Context context, BaseActivity activity) {
		Dialog d = activity.getDialog();
		
		if (d == null) {
			d = LoadingDialog.create(context);
		}

		// Restores the saved request parameters as the activity table and takes the request id
		// from them, then resends with the same handler and thread setup as submitRequest.
		activity.setTable(appState.requestParams);
		appState.requestId = (String)appState.requestParams.get("fldRequestId");
		d.show();
		ResponseHandler handler = new ResponseHandler(context, activity, null, "P", true);
		RequestThread thread = new RequestThread(context, null, activity, "P", handler);
		thread.start();
	}
	
	/**
	 * Open the launcher (initial) screen.
	 */
	public static void restartLauncher(BaseActivity activity, Context context) {
		
		try {
			Class launcherScreen = Class.forName(getParam("PARAM.VALUE.LAUNCHER.CLASS", context));
			Intent launcherIntent = new Intent(context, launcherScreen);
			// CLEAR_TOP removes activities above an existing launcher instance, and the current
			// activity is finished after the start call; on failure the error is logged and the
			// current screen stays.
			launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(launcherIntent);
			activity.finish();			
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Perform a log off transaction.
	 */
	public static void logOff(final Context context) {

		// Runs on a new thread so the network call stays off the caller's thread; the app-level
		// state is cleared after sendRequest returns.
		Thread thread = new Thread(
				new Runnable() {
					public void run() {
						HttpClient hc = new HttpClient();
						// The query is a single pair: the configured request id parameter name set
						// to the configured log off id.
						hc.sendRequest("&" + getParam("PARAM.NAME.REQUESTID", context) + "=" + getParam("PARAM.VALUE.LOGOFFREQUESTID", context), context);
						// Clean up on application level
						appState.lastScreen = null;
						appState.lastAction = null;
						appState.requestParams.clear();
						
						if (appState.results != null) {
							appState.results.clear();
						}
						
						appState.sessionData.clear();
						appState.layoutCache.clear();
						appState.pendingTags.clear();
					}
				});
		thread.start();
	}

	/**
	 * Parse an xml file to a Document object.
	 */
	public static Document parseXml(String xml) throws IOException, ParserConfigurationException, SAXException {

		if (documentBuilder == null) {
			try {
				// External entities are turned off so the parser does not fetch content referenced
				// from the XML.
				AppUtils.documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				AppUtils.documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the platform parser does not support these features
			}
			documentBuilder = AppUtils.documentBuilderFactory.newDocumentBuilder();
		}

		// All line breaks are stripped, so text split across lines is joined without a space:
		// "<a>x\r</a>" parses as "<a>x</a>".
		xml = xml.replaceAll("[\n\r]", "");
		InputSource src = new InputSource(new StringReader(xml));
		Document doc = documentBuilder.parse(src);
		
		return doc;
	}
	
	/**
	 * Initialize an empty keystore.
	 */
	public static void initKeyStore(Context context)	{
		
		try {
			AppProperties.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty keystore of the default type in
			// AppProperties.keyStore; a failure is logged.
			AppProperties.keyStore.load(null);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Load the default parameters from the built-in key and value arrays.
	 */
	public static synchronized void loadDefaultParams(Context context) {
		
		if (defaultsLoaded == false) {
			// Keys and values are paired by index, so urlValues must be at least as long as
			// urlKeys; a later duplicate key replaces an earlier one.
			int count = ServerUrls.urlKeys.length;
		
			for (int i = 0; i < count; i++) {
				defaultParams.put(ServerUrls.urlKeys[i], ServerUrls.urlValues[i]);
			}

			defaultsLoaded = true;
		}
	}
	
	/**
	 * Show an HTML based page using a WebView.
	 */
	public static void openWebView(String path, String data, Context context)	{
		
		if (appState.serverListUrl == null) {
			appState.serverListUrl = getParam("APP.SERVER.LIST.URL", context);
		}
		
		String url = appState.serverListUrl;
		// The last path segment of the server list URL is replaced by path: "a/b/list" with
		// "/page" gives "a/b/page". The URL must contain a slash, or substring throws.
		String urlLoc = url.substring(0, url.lastIndexOf("/")) + path;
		Intent i = new Intent(context, ATGWebViewActivity.class);
		// The request data and the final URL go to the web view activity as the URLPARAMS and URL
		// extras.
		i.putExtra("URLPARAMS", data);
		i.putExtra("URL", urlLoc);
		context.startActivity(i);
	}
	
	/**
	 * Convert from pixels to dp size units.
	 */
	public static float pxToDp(Context context, Float px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Divides by the display density: 30 px at density 1.5 is 20 dp.
		return px/density;
	}
	
	/**
	 * Launch special views if needed.
	 */
	public static boolean handleTaggedClick(View v, Context context) {

		// Returns true only when the tag matches one of the two configured transactions and its
		// activity starts; a missing or unmatched tag, or a missing class, gives false so the
		// caller can handle the click.
		if (v.getTag() != null) {
			if (v.getTag().equals(getParam("PARAM.VALUE.OFFERS.POSTLOGIN.TXN", context))) {
				try {
					Intent i = new Intent(context, Class.forName(getParam("PARAM.VALUE.OFFER.POSTLOGINACTIVITY", context)));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("offer", "offer");
					context.startActivity(i);
					return true;
				} catch (ClassNotFoundException cnf) {
					Logger.log(Log.getStackTraceString(cnf));
					System.err.println("Offers class not found");
				}
			} else if (v.getTag().equals(getParam("PARAM.VALUE.BRANCHLOCATOR.POSTLOGIN.TXN", context))) {
				try {
					Intent bLoc = new Intent(context, Class.forName(getParam("PARAM.NAME.BRANCHLOCATORACTIVITY", context)));
					context.startActivity(bLoc);
					return true;
				} catch (ClassNotFoundException e) {
					Logger.log(Log.getStackTraceString(e));
					System.err.println("branch locator class not found");
				}
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Strip trailing '#' separators from a fireRequest string; a string with a
	 * single token becomes empty.
	 */
	public static String removeEmptyHashes(String data) {
		StringBuilder hashes = new StringBuilder();

		if (data.contains("fireRequest")) {
			// String.split drops trailing empty strings, so rejoining removes trailing separators:
			// "fireRequest#A##" becomes "fireRequest#A", while inner empty tokens survive, so
			// "a##b" stays as it is. Strings without fireRequest are returned unchanged.
			String[] tokens = data.split("\\#");

			if (tokens.length == 1) {
				return "";
			}

			for (int i = 0; i < tokens.length; i++) {
				hashes.append(tokens[i]);

				if (i != tokens.length - 1) {
					hashes.append("#");
				}
			}

			data = hashes.toString();
		}

		return data;
	}
	
	/**
	 * Load a bitmap image and scale it potentially based on the current screen resolution.
	 */
	public static Bitmap loadScaledBitmap(Context context, String imageResource, String image_width, String image_height) {
		float scale_limit = 0;
		Bitmap scaledBitmap = null;
		Bitmap realImage = null;
		
		// Scaled bitmaps are cached by resource name in appState, so later calls ignore the
		// requested size and return the first size produced.
		if (appState.bitmapCache.get(imageResource) != null) {
				return appState.bitmapCache.get(imageResource);
		}

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();	
		ResourceLoader loader = new ResourceLoader(context);
		realImage = loader.loadBitmap(imageResource, context);
		scale_limit = 0;
		
		// A missing image is replaced by the "accounts" image, which is then cached under that
		// name instead.
		if (realImage == null) {
			imageResource = "accounts";
			realImage = loader.loadBitmap("accounts", context);
		}

		int height = 0, width = 0;
		
		// Without both explicit sizes, the factor comes from the screen density; with both, they
		// are parsed as integers, and non-numeric text throws NumberFormatException.
		if (isBlank(image_height) || isBlank(image_width)) {
			int density = metrics.densityDpi;
		
			switch(density) {
				case DisplayMetrics.DENSITY_LOW:
					scale_limit = 0.25F;
					height = Math.round(realImage.getHeight() * scale_limit);
					width = Math.round(realImage.getWidth() * scale_limit);
					break;
					
				case DisplayMetrics.DENSITY_MEDIUM:
					// Example: a 200 by 100 image at medium density becomes 75 by 38, since 37.5
					// rounds up.
					scale_limit = 0.375F;
					height = Math.round(realImage.getHeight() * scale_limit);
					width = Math.round(realImage.getWidth() * scale_limit);
					break;
				
				case DisplayMetrics.DENSITY_HIGH:
					height = Math.round(realImage.getHeight() * 0.45F);
					width = Math.round(realImage.getWidth() * 0.45F);
					break;
				
				case (int)DisplayMetrics.DENSITY_XHIGH:
					scale_limit = 0.8F;
					height = Math.round(realImage.getHeight() * scale_limit);
					width = Math.round(realImage.getWidth() * scale_limit);
					break;
				
				case DisplayMetrics.DENSITY_XXHIGH:
					height = Math.round(realImage.getHeight() * 1F);
					width = Math.round(realImage.getWidth() * 1F);
					break;
					
				// Densities between the named buckets are placed by range; the top range keeps the
				// image's own size.
				default: if (density >= DisplayMetrics.DENSITY_XHIGH) {
							height = Math.round(realImage.getHeight() * 1F);
							width = Math.round(realImage.getWidth() * 1F);
					 	 } else if ((density >= DisplayMetrics.DENSITY_HIGH) && (density < DisplayMetrics.DENSITY_XHIGH)) {
						 	height = Math.round(realImage.getHeight() * 0.75F);
						 	width = Math.round(realImage.getWidth() * 0.75F);
					 	 } else if ((density >= DisplayMetrics.DENSITY_MEDIUM) && (density < DisplayMetrics.DENSITY_HIGH)) {
							height = Math.round(realImage.getHeight() * 0.45F);
							width = Math.round(realImage.getWidth() * 0.45F);
						 } else {
							 height = Math.round(realImage.getHeight() * 0.125F);
							 width = Math.round(realImage.getWidth() * 0.125F);
						 }
			}
		} else {
			height = Integer.parseInt(((String)image_height));
			width = Integer.parseInt(((String)image_width));
		}
		
		scaledBitmap = realImage;
		// createScaledBitmap can return the source itself when no scaling is needed, so the source
		// is recycled only when a new bitmap was made.
		realImage = Bitmap.createScaledBitmap(scaledBitmap, width, height, false);
		
		if (scaledBitmap != realImage) {
			scaledBitmap.recycle();
		}
			
		appState.bitmapCache.put(imageResource, realImage);
		
		return realImage;
	}
	
	/**
	 * Set compound drawables within a text view.
	 */
	public static void setDrawables(String[] drawableArray, TextView theText, Context context, boolean reverse) {	
		Drawable[] drawables = new Drawable[4];
		
		for (int f = 0; f < drawableArray.length; f++) {
			// Entries are left, top, right and bottom, and "#" leaves that side empty; more than
			// four entries overflow the array.
			if (!(drawableArray[f].equals("#"))) {
				ResourceLoader loader = new ResourceLoader(context);
				Bitmap realImage = loadScaledBitmap(context, drawableArray[f], null, null);
				
				if (reverse) {
					Matrix matrix = new Matrix();
					// With reverse set, each image is rotated 180 degrees before being wrapped in
					// a drawable.
					matrix.postRotate(180);
					realImage = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, false);
				}
				
				drawables[f] = new  BitmapDrawable(realImage);
			} else {
				drawables[f] = null;
			}
		}

		// In right-to-left languages, the left and right drawables swap sides.
		if (AppUtils.isRightToLeft(context)) {
			theText.setCompoundDrawablesWithIntrinsicBounds(drawables[2], drawables[1], drawables[0], drawables[3]);
		} else {
			theText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
	}
	
	/**
	 * Apply a background to a view.
	 */
	public static void applyBackground(Context context, View theView, CssAttributes style, boolean selected) {

		// Unselected views get the styled drawable from BackgroundStyler; selected views get only
		// the plain background colour from the style.
		if (!(selected)) {
			BackgroundStyler backgroundStyler = new BackgroundStyler(context, style, false);
			theView.setBackgroundDrawable(backgroundStyler.createBackground());
		} else {
			theView.setBackgroundColor(style.backgroundColor);
		}
	}
	
	/**
	 * Bind a text watcher on a list input field that stores edits into the pending values.
	 */
	private static void bindTextWatcher(View v, MleapDataTypeAbstract inf, int index, HashMap pendingValues, ArrayList al, String listtag, ArrayList list, Context context, int[] screenSize, StyleSheet styles, RelativeLayout rp, BaseActivity activity, ArrayList fieldnames) {
		final String listtag_final = listtag;
		final ArrayList list_final = list;
		final int[] screenSize_final = screenSize;
		final Context context_final = context;
		final StyleSheet styles_final = styles;
		final RelativeLayout rp_final = rp;
		final ArrayList fieldnames_final = fieldnames;
		currentActivity = activity;
		final FCEditText editField = (FCEditText)v;
		HashMap locGp = (HashMap)editField.getTag();
		InputType loc = (InputType)inf;
		// Marks the input as used inside a list before its name and behaviour are copied into the
		// view tag, where the watcher reads them back.
		loc.setType("CalledFromList");
		currentFieldName = loc.getFieldName();
		currentBehaviour = loc.getBehaviour();
		locGp.put("fldname", currentFieldName);
		locGp.put("behaviour", currentBehaviour);
		editField.setTag(locGp);
		String pendkey = (String)((HashMap<?, ?>)al.get(0)).get("value");
		// Requires a pending-values map for this row's key; a stored value for this field name
		// prefills the field.
		Set st = ((HashMap<?, ?>)pendingValues.get(pendkey)).entrySet();
		for (Iterator ity = st.iterator(); ity.hasNext();) {
			Map.Entry m = (Map.Entry)ity.next();
			if (currentFieldName.equalsIgnoreCase((String)m.getKey())) {
				editField.setText((String)m.getValue());
			}
		}
		// The watcher is added after prefilling, so the setText above does not trigger it.
		editField.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				HashMap locGp = (HashMap)editField.getTag();
				// Name and behaviour are read from the tag on every change, so a recycled field
				// whose tag buildListRow rewrote stores its edits under its current name.
				currentFieldName = (String)locGp.get("fldname");
				currentBehaviour = (String)locGp.get("behaviour");
				// The row is found by the field name's position in fieldnames, which relies on
				// fieldnames and list sharing indexes and on the names being distinct.
				ArrayList al = (ArrayList)list_final.get(fieldnames_final.indexOf(currentFieldName));
				String val = arg0.toString();
				HashMap values = (HashMap)pendingValues.get((String)((HashMap<?, ?>)al.get(0)).get("value"));
				values.put(currentFieldName, val);
				pendingValues.put((String)((HashMap<?, ?>)al.get(0)).get("value"), values);
				// A non-blank behaviour runs on each text change against currentActivity; its
				// failures are logged and do not stop the value from being stored.
				if (!(isBlank(currentBehaviour))) {
					try {
						Behaviour behaviour = new Behaviour(context_final, screenSize_final, styles_final, rp_final);
						behaviour.loadBehaviour(currentBehaviour, currentActivity);
					} catch (Exception e) {
						Logger.log(Log.getStackTraceString(e));
					}
				}
				// Serializes every row's values as key~value##, in HashMap iteration order, then
				// drops the final two characters: rows A {amt: 5} and B {amt: 7} give "A~5##B~7"
				// in one possible order.
				Iterator it = pendingValues.entrySet().iterator();
				StringBuilder fld = new StringBuilder();
				while (it.hasNext()) {
					Map.Entry m = (Map.Entry)it.next();
					fld.append(m.getKey());
					fld.append("~");
					Set s = ((HashMap<?, ?>)m.getValue()).entrySet();
					for (Iterator iti = s.iterator(); iti.hasNext();) {
						Map.Entry mm = (Map.Entry)iti.next();
						fld.append(mm.getValue());
						fld.append("##");
					}
				}
				String fl = fld.toString();
				fl = fl.substring(0, fl.length() - 2);
				Hashtable hBefore = currentActivity.getProperties();
				// The serialized string is stored under the list tag in the activity properties,
				// where buildQueryString can later encode it.
				hBefore.put(listtag_final, fl);
				currentActivity.setTable(hBefore);
			}
		});

	}
	
	/**
	 * Assign an id to a view control and add it to the view hashtable.
	 */
	public static void assignViewId(View theView, BaseActivity activity, String id) {
		Hashtable ids = activity.getTable();
		// Ids are issued by incrementing the activity index, so each call gets the next integer;
		// the tag-to-id mapping is what findViewByTag reads.
		int idx = activity.getIndex();
		int newId = idx + 1;
		theView.setId(newId);
		ids.put(id, Integer.valueOf(newId));
		activity.setIndex(newId);
		activity.setHeaders(ids);
	}
	
	/**
	 * Place a phone call to the given number.
	 */
	public static void dialNumber(String number, Context context) {
		
		try {
			// ACTION_CALL places the call directly and needs the call permission; a refusal or a
			// missing handler is logged.
			Intent dialIntent = new Intent(Intent.ACTION_CALL);			
			dialIntent.setData(Uri.parse("tel:" + number));
			context.startActivity(dialIntent);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Add a node name to the activity's section list.
	 */
	public static void addToStack(String node, BaseActivity activity) {
		ArrayList secsAl = activity.getSections();
		secsAl.add(node);
		activity.setRows(secsAl);
	}
	
	/**
	 * Apply the style to the target view.
	 */
	public static void applyStyle(Context context, View u, boolean momentary) {
		ViewStyler style = null;
		StyledView uStyle = (StyledView) u;
		Class theClass = null;
		CssAttributes attrs = null;
		attrs = uStyle.getCssAttributes();
		
		try {	
			// A new styler of the same class as the view's current one is built through its
			// (Context, CssAttributes, boolean) constructor, with momentary passed through; if
			// that fails, the view is left as it was.
			theClass = uStyle.getStyler().getClass();
			Constructor cons = theClass.getConstructor(new Class[] {Context.class, CssAttributes.class, boolean.class});
			style = (ViewStyler) cons.newInstance(new Object[] { context, attrs, momentary });

		} catch(Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}

		if (style!= null) {
			u.setBackgroundDrawable(style.createBackground());
			// Padding is reapplied from the attributes after the background is set.
			u.setPadding(attrs.paddingLeft, attrs.paddingTop, attrs.paddingRight, attrs.paddingBottom);
		}
	}

	/**
	 * Set a label's text, resolving K_ resource keys.
	 */
	public static void setTextOrKey(TextView labelTypes, String fldVal1, Context context) {
	
		if (!(isBlank(fldVal1))) {

			// Any value containing "K_" is treated as a resource name, and getLocalizedString
			// returns the name itself when no resource matches; blank values leave the label
			// unchanged.
			if (fldVal1.contains("K_")) {
	
				try {
					labelTypes.setText(getLocalizedString(fldVal1, context));
				} catch (Exception e) {
					labelTypes.setText(fldVal1);
				}
			} else {
				labelTypes.setText(fldVal1);
			}
		}
	}

	/**
	 * Clear the session data cached during a session.
	 */
	public static void clearSessionData(BaseActivity activity) {
		// Empties the activity's session collections in place; the collection objects themselves
		// remain.
		activity.getProperties().clear();
		activity.getErrors().clear();
		activity.getCounters().clear();
		activity.getSettings().clear();
		activity.getSections().clear();
		activity.getHistory().clear();
	}

	/**
	 * Show a tooltip popup with the given text above the view registered under the tag.
	 */
	public static void showTooltip(Context context, String tag, BaseActivity activity, String image, String text) {
		// The tag and activity are kept statically because the dismiss listener below runs later
		// and needs them.
		popupTag = tag;
		currentActivity = activity;
		popupWindows = activity.itemList;
		// The target must be registered under tag and implement StyledView, since its CSS
		// attributes style the tooltip text.
		View v = (View)findViewByTag(tag, activity);
		StyledView u = (StyledView)v;
		CssAttributes attrs = u.getCssAttributes();
		RelativeLayout layout = new RelativeLayout(context);
		int itemWidth = v.getWidth();
		layout.setLayoutParams(new TableRow.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		// The tooltip is 70 pixels high, as wide as the target view, and placed above it inside a
		// scroll view.
		int height = 70;
		layout.setBackgroundColor(0);
		FCTextView labelTypes = new FCTextView(context, attrs);
		ScrollView sv = new ScrollView(context);
		AppUtils.setTextOrKey(labelTypes, text, activity);
		labelTypes.setBackgroundColor(0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		labelTypes.setLayoutParams(params);
		labelTypes.setTextColor(Color.RED);
		labelTypes.setGravity(Gravity.CENTER_HORIZONTAL);
		sv.setLayoutParams(new TableRow.LayoutParams(itemWidth, height));
		layout.setGravity(Gravity.CENTER);
		layout.addView(labelTypes);
		sv.addView(layout);
		CalendarPopup pop = new CalendarPopup(context, sv, v, Boolean.TRUE, itemWidth, height);
		pop.showAtPlacement(CalendarPopup.PopupGravity.TOP);
		popupWindows.add(pop);

		PopupWindow.OnDismissListener dist = new PopupWindow.OnDismissListener() {
			// Dismissing one tooltip dismisses every popup in the activity's itemList and gives
			// the target view focus again; errors for a single popup are ignored so the rest still
			// close.
			public void onDismiss() {
				CalendarPopup itemPop = null;
				Iterator iter = popupWindows.iterator();
				itemPop = null;
				
				while (iter.hasNext()) {
					try {
						itemPop = (CalendarPopup)iter.next();
						View v = (View)AppUtils.findViewByTag(popupTag, currentActivity);
						v.requestFocus();
						itemPop.dismiss();
					} catch (Exception e) {}
				}
			}
		};
		pop.setOnDismissListener(dist);
	}
	
	/**
	 * Build a URL encoded string from the given hashtable of parameters.
	 */
	public static String buildQueryString(Hashtable params) {
		String data = "";
		// Iterates over a clone, so changes to params during the loop don't affect it.
		Hashtable props = (Hashtable)params.clone();
		Set entries = props.keySet();
		String v = null;
		Iterator i = entries.iterator();
		
		while (i.hasNext()) {
			// Each pair is prefixed with &, so the result starts with & and an empty table gives
			// an empty string.
			String name = ((Object)i.next()).toString();
			Logger.log(name);
			
			// fldRequestId is left raw only when encodeFlag is Y or N; every other value, and
			// fldRequestId otherwise, is percent-encoded. Example: fldRequestId X and amt 5 give
			// "&fldRequestId=X&amt=%35", in Hashtable order.
			if (!isBlank(appState.encodeFlag)) {
				if(appState.encodeFlag.equalsIgnoreCase("Y") || appState.encodeFlag.equalsIgnoreCase("N")) {
					if(name.equalsIgnoreCase("fldRequestId"))
						data = data + "&" + name + "=" + props.get(name).toString();
					else
						data = data + "&" + name + "=" + urlEncode(props.get(name).toString());
				} else {
					data = data + "&" + name + "=" + urlEncode(props.get(name).toString());
				}
			} else {
				data = data + "&" + name + "=" + urlEncode(props.get(name).toString());
			}
		}
		
		return data;
	}
	
	/**
	 * Take a screenshot of a view and save it to the media store.
	 */
	public static Uri takeScreenshot(BaseActivity activity, Context context, Boolean silent, View view) {
		Uri pathUri = null;
		
		try {
			if (view == null) {
				// Without a view, the root of the activity's content is captured.
				view = activity.findViewById(android.R.id.content).getRootView();
			}
			
			view.setDrawingCacheEnabled(true);
			// The drawing cache is copied before it is disabled, since disabling it discards the
			// cached bitmap.
			Bitmap bitMap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
			// insertImage stores the bitmap in the media store with an empty title and returns its
			// content URI string; any exception is logged and gives null.
			String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitMap, "", null);
			pathUri = Uri.parse(path);
			Toast.makeText(context,"Screen Shot Taken", Toast.LENGTH_SHORT).show();
			
			// The confirmation toast above is shown even when silent is set; silent suppresses
			// only the path or error message.
			if (!silent) {	
				if(pathUri != null) {
					Toast.makeText(context, activity.getResources().getString(ResourceIds.getImagesSavedInString(context)) + pathUri, Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context, activity.getResources().getString(ResourceIds.getScreenShotErrorString(context)), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
			return null;
		}
		
		return pathUri;
	}
	
	/**
	 * Load a screen definition asset and render it, optionally opening a new screen.
	 */
	public static void loadScreen(String path, Context context, String targetScreen) {

		// The context must be a BaseActivity with a dialog; the dialog is shown before loading
		// starts.
		BaseActivity activity = (BaseActivity)context;
		Dialog d = activity.getDialog();
		d.show();
		RelativeLayout layout = null;

		// This one screen path also starts a log off on its own thread before loading.
		if(path.equalsIgnoreCase("RRLGN00")) {
			AppUtils.logOff(context);
		}
		
		Object theObj = readAssetText(path.toLowerCase(), context);
		String xml = (String)theObj;

		try {

			Document doc = AppUtils.parseXml(xml);
			XmlFieldNodes flds = new XmlFieldNodes(activity);
			ArrayList query = flds.collectNodes(doc);
			
			if (!isBlank(targetScreen)) {
				// With a target screen, the parsed nodes are left in results for the new
				// activity, which renders them; here only the progress dialog ends.
				appState.results = query;
				
				try {
					// A failed class lookup or start is ignored, and the dialog is still
					// dismissed.
					Class screenClass = Class.forName(AppUtils.getScreenClassName(targetScreen, context));				
					Intent screenIntent = new Intent(context, screenClass);					
					screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					context.startActivity(screenIntent);
				} catch(Exception e) {
				}
				d.dismiss();
				return;
			} else {
				// Without a target screen, the current content layout is cleared and the nodes are
				// rendered into it.
				layout = (RelativeLayout)activity.getContentLayout();
				layout.removeAllViews();
			}

			RenderHandler shand = new RenderHandler(context, appState.screenSize, layout, appState.styleSheet, activity);
			
			if (query.size() > 0) {
				shand.processNodes(query);
			}
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Get the message for a branch locator JSON response: the error text, or a
	 * "none found" message when the result list is empty.
	 */
	public static String getBranchLocatorMessage(JSONObject jsObj, Context context) {

		try {
			// Element 0 of "M" is the error code; code 1 returns the first string of the "e" array
			// in element 2 of "M".
			JSONArray array = jsObj.getJSONArray("M");
			int errCode = array.getInt(0);
			int postCode = 0;

			if (errCode == 1) {
				JSONObject obj = array.getJSONObject(2);
				JSONArray a4 = obj .getJSONArray("e");
				String msg = a4.getString(postCode);
				return msg;
			} else {
				// Otherwise element 7 of "LV1" is the result list. An empty list gives the
				// no-branch resource string, while a non-empty list gives null, as does malformed
				// JSON.
				JSONArray v = jsObj.getJSONArray("LV1");
				JSONArray t = v.getJSONArray(7);
				int size = t.length();
				if (size == 0) {
					return context.getResources().getString(context.getResources().getIdentifier("noatmbranchfound", "string", context.getPackageName()));
				}
			}
		} catch (JSONException e) {
			Logger.log(Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Close any open dialogs.
	 */
	public static void dismissDialogs(BaseActivity activity)  {
		// Closes every dialog registered in the rows list, then the activity's own dialog, which
		// must not be null; the rows list keeps its entries.
		ArrayList rows = activity.getRows();
		int size = 0;
		Dialog currentdialog = null;

		if (rows != null) {
			size = rows.size();
		
			for (int i = 0; i < size; i++) {
				currentdialog = (Dialog)rows.get(i);
				currentdialog.dismiss();
			}
		}

		currentdialog = activity.getDialog();
		currentdialog.dismiss();
	}

		/**
		 * Display the results of the attachment choice into the supplied list.
		 */
		public static void showAttachments(Context context, StyleSheet styleSheet, BaseActivity activity, Intent data) {
			// Works on the activity's current data type: its view holds a ListView as first child,
			// which is refilled with one text row per attachment.
			MleapDataTypeAbstract inf = activity.mleapData;
			FCRelativeLayout dv = (FCRelativeLayout)inf.getViewObject();
			ListView lv = (ListView)dv.getChildAt(0);
			ArrayList rowsList = new ArrayList();
	
			if (lv != null) {
				lv.invalidate();
			}
	
			StringBuilder fld = new StringBuilder();
			// Each attachment key is appended followed by # when the intent asks for a single
			// attachment, or ~ otherwise, so keys a and b give "a~b~" with the trailing separator
			// kept.
			if (inf.getAttachmentList().size() > 0) {
				Set it = inf.getAttachmentList().keySet();
				Iterator i = it.iterator();
	
				while (i.hasNext()) {
					String key = (String)i.next();
					String value = (String)inf.getAttachmentList().get(key);
					TextView tv = new FCTextView(context, styleSheet.getStyle("VerifyValTextPad"));
					TableRow.LayoutParams flay = new TableRow.LayoutParams();
					// The row shows its label (the key), as AttachmentType's own rows do.
					tv.setText(key);
					rowsList.add(tv);
					HashMap locGp = new HashMap();
					locGp.put("value", value);
					locGp.put("label", key);
					tv.setTag(locGp);
					fld.append(key);
					if (data.getBooleanExtra("allowOnlyOne", false)) {
						fld.append("#");
					} else {
						fld.append("~");
					}
				}
			}
			
			// The list's tag names the form field under FIELDNAME, and the joined keys are stored
			// under that name in the activity properties.
			if (lv.getTag() != null) {
				HashMap locGp = (HashMap)lv.getTag();
				Hashtable properties = activity.getProperties();
				properties.put(locGp.get("FIELDNAME"), fld.toString());
			}
			
			if (lv!= null) {
				lv.invalidate();
				// A new adapter replaces the rows each time, so the list shows only the current
				// attachment map.
				lv.setAdapter(new ViewListAdapter(context, rowsList));
			}
		}
		
		/**
		 * Show the friends from a Facebook graph response in the friends list.
		 */
		public static void showFriendsList(String fbResponse, BaseActivity activity) {
			try {
				JSONObject graphResponse = new JSONObject(fbResponse);
				JSONArray dataArray = graphResponse.getJSONArray("data");
				ArrayList<View> inflatedRows = new ArrayList<View>();
				// The list is found through the tag held as the second entry of the session list.
				ListView friendsList = (ListView)findViewByTag((String) FacebookSession.getSessionList().get(1), activity);
				HashMap locGp = (HashMap)friendsList.getTag();
	
				if (dataArray.length() != 0) {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject obj = dataArray.getJSONObject(i);
						final String name = obj.getString("id");
						String title = obj.getString("name");
						JSONObject obj2 = obj.getJSONObject("picture");
						JSONObject dataObj = obj2.getJSONObject("data");
						String img = dataObj.getString("url");
						// Inflation uses the statically stored currentActivity, so an earlier call
						// such as submitRequest must have set it.
						LayoutInflater inflater = currentActivity.getLayoutInflater();
						final View lRow = (View)inflater.inflate(R.layout.friend_row, null);
						final ImageView iv = (ImageView)lRow.findViewById(R.id.friend_image);
						TextView tit = (TextView)lRow.findViewById(R.id.friend_name);
						TextView link = (TextView)lRow.findViewById(R.id.friend_id);
						URI uri = null;
						try {
							uri = new URI(img);
						} catch (URISyntaxException use) {
							Logger.log(Log.getStackTraceString(use));
						}
						
						// The picture is fetched asynchronously and set when the callback runs; a
						// malformed URL leaves uri null and is only logged.
						ImageDownloader.downloadAsync(new ImageRequest.Builder(currentActivity.getApplicationContext(), uri)
						.setCallerTag(currentActivity)
						.setCallback(new ImageRequest.Callback() {
						    public void onCompleted(ImageResponse result) {
						        iv.setImageBitmap(result.getBitmap());
						    }
						}).build());
						
						tit.setText(title);
						link.setText(name);
						inflatedRows.add(lRow);
						// Each row's tag is the friend's id and name joined by ~.
						lRow.setTag(name + "~" + title);
					}
					
					friendsList.setAdapter(new FilterAdapter(inflatedRows));
				} else {
					// An empty data array shows a toast and leaves the list unchanged.
					Toast.makeText(activity, "No friends currently using this app", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException jse) {
				Logger.log(Log.getStackTraceString(jse));
			}
		}
		
		/**
		 * Percent-encode every character of the value as UTF-8.
		 */
		public static String urlEncode(String value) {

			// Null passes through as null.
			if (value == null) {
				return value;
			}

			try {
				StringBuffer buf = new StringBuffer(100);
				char[] chrs = value.toCharArray();
				for (int i = 0; i < chrs.length; ++i) { 
					char c = chrs[i];
					// Every character is escaped, even letters and digits: "a" becomes "%61".
					if (c < 0x80) {
						buf.append(toHexEscape((int)c));
					}
					// Two-byte UTF-8 form: "é" (0xE9) gives bytes 0xC3 and 0xA9, so "%C3%A9".
					if (c > 0x007F && c < 0x0800) {
						buf.append(toHexEscape((0xC0 | c >> 6)));
						buf.append(toHexEscape((0x80 | c & 0x3F)));
					}
					// Three-byte form for chars from 0x800 up.
					if (c > 0x07FF && c < 0x10000) {
						buf.append(toHexEscape((0xE0 | c >> 12)));
						buf.append(toHexEscape((0x80 | (c >> 6 & 0x3F))));
						buf.append(toHexEscape((0x80 | c & 0x3F)));
					}
					if (c > 0xFFFF) {
						buf.append(toHexEscape((0xF0 | c >> 18)));
						buf.append(toHexEscape((0x80 | (c >> 12 & 0x3F))));
						buf.append(toHexEscape((0x80 | (c >> 6 & 0x3F))));
						buf.append(toHexEscape((0x80 | c & 0x3F)));
					}
				}

				value = buf.toString();
			} catch (Exception e) {
			}
			
			return value;
		}
		
		/**
		 * Load an image asynchronously using the ImageLoadTask class.
		 */
		public static void loadImageAsync(ImageView imageView, String url) {
			ImageLoadTask task = new ImageLoadTask(imageView, url);
			task.execute();
		}
		
		/**
		 * Download a physical file, and save it to persistent storage.
		 */
		public static void downloadFile(Context context,  BaseActivity activity, String uriPath, Boolean isAttachment, String filePath, String filename) {
			Uri path = null;

			try {
				// The target path is external storage plus uriPath, or the data directory plus
				// uriPath if reading external storage throws.
				path = Uri.parse(Environment.getExternalStorageDirectory().toString() + uriPath);
			} catch (Exception e) {
				path = Uri.parse(Environment.getDataDirectory().toString() + uriPath);
			}

			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(ResourceIds.getDownloadString(context)));
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			// The progress dialog is handed to DownloadResultReceiver, whose Handler is bound to
			// the calling thread's looper.
			appState.downloadContext = context;
			final Intent intent = new Intent(context, DownloadService.class);
			// Request parameters are the activity properties encoded by buildQueryString; hasExtn
			// is added only for attachments.
			intent.putExtra("urlparams",AppUtils.buildQueryString(activity.getProperties()));
			if (isAttachment) 
				intent.putExtra("hasExtn", isAttachment);
			
			intent.putExtra("filepath", path.toString());
			intent.putExtra("receiver", new DownloadResultReceiver(new Handler(), progressDialog,context, filePath, filename));
			
			context.startService(intent);
		}
		
		/**
		 * Create an email with a given collection of recipient addresses.
		 */
		public static void sendEmail(String[] to, Context context) {
			
			// Null recipients become one empty address, so the chooser still opens.
			if(to == null) {
				to = new String[1];
				to[0] = "";
			}
			
			String t = context.getResources().getString(context.getResources().getIdentifier("send_email_choose", "string", context.getPackageName()));	

			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(emailIntent, t));
		}
		
		/**
		 * Share an image through a chooser.
		 * 
		 * @param uri
		 *            : file path uri
		 * @param activity
		 *            : current activity
		 * @param context
		 *            : current application context
		 * @param subject
		 *            : text to share in place of the default body
		 */
		public static void shareImage(Uri uri, BaseActivity activity, Context context, String subject) {

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("image/*");

			String sub = context.getResources().getString(ResourceIds.getEmailBodyString(context));
			
			// The default body text is replaced by subject when one is given; the stream is
			// attached only for a non-null uri.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sub);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(ResourceIds.getEmailSubjectString(context)));

			if (uri != null) {
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			}
			if (subject != null) {
				emailIntent.putExtra(Intent.EXTRA_TEXT, subject);
			}
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// setFlags replaces the flags, leaving only read permission granted to the receiving
			// app.
			emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			String send = context.getResources().getString(ResourceIds.getEmailSendString(context));
			activity.startActivity(Intent.createChooser(emailIntent, send));
		}
		
		public Calendar getRequestDate() {
			Calendar requestCalendar = Calendar.getInstance();
			String startDateString = appState.dateString;
			// Only the text before the first comma of appState.dateString is parsed, using the
			// "MMMM dd yyyy" pattern in the default locale; on a parse failure the current time is
			// used.
			StringTokenizer tokenizer = new StringTokenizer(startDateString, ",");
			String startDate = tokenizer.hasMoreElements() ? (String) tokenizer.nextElement() : null;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd yyyy");
			Date requestDate = new Date();

			try {
				requestDate = simpleDateFormat.parse(startDate);
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}

			requestCalendar.setTime(requestDate);

			return requestCalendar;
		}
		
		public boolean isNumeric(String str) {
			try {
				// Double.parseDouble rules apply: "1e3", "NaN" and padded " 5 " count as numeric,
				// and null throws rather than returning false.
				double d = Double.parseDouble(str);
			} catch (NumberFormatException nfe) {
				return false;
			}

			return true;
		}

		public int percentOfWidth(int percent) {
			// Integer arithmetic truncates: 25 percent of a widthScale of 470 is 117.
			int width = (percent * widthScale) / 100;

			return width;
		}

		public int percentOfHeight(int percent) {
			// Same truncating rule as percentOfWidth, applied to heightScale.
			int height = (percent * heightScale) / 100;

			return height;
		}
		
		public int compareDatesOnly(Date first, Date second) {
			int result = 0;
			// Formatting to day, month and year and parsing back drops the time of day, so two
			// times on the same date compare as 0; the result is negative, zero or positive, and 0
			// on failure.
			SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");	

			try {
				String fd = f.format(first);
				String sd = f.format(second);
				first = f.parse(fd);
				second = f.parse(sd);
				result = first.compareTo(second);
			} catch (Exception pe) {
				Logger.log(Log.getStackTraceString(pe));
			}

			return result;
		}
}
