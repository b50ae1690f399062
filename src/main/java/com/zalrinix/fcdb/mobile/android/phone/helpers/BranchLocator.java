/*
 * Drives a screen that lists ATMs and branches from a server response, centres a Google map on a
 * chosen place, and can hand every place of one kind to a local map.html page in a WebView. open()
 * inflates the layout once, wires the near-me/location, ATM/branch and list/map radio groups, and
 * starts the first load through the range seek bar. Requests go through fetchBranches on a worker
 * thread, or replay activity.json on the first load, and both paths end in the handler, which
 * splits the response with parseBranches and shows one list with showBranchList. onLocationChanged
 * keeps the position in activity.sentinelValue and activity.threshold for range requests, and
 * selectedInfo is shared state the page reads through MapDataLoader.
 */
package com.zalrinix.fcdb.mobile.android.phone.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.resources2.ResourceIds;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lookup.ResourceLoader;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import app.state.AppConfig;

import app.style.CssAttributes;

import logging.Logger;

import com.google.android.gms.maps.model.MarkerOptions;

import app.ui.AppUtils;
import app.ui.HttpClient;

/**
 * Each View field below is looked up during open() or layoutViews(), so the handler, list and
 * seek-bar callbacks depend on open() having run first; the handler processes messages later on
 * the queue, after open() has also set searchLayout and mapView.
 */
public class BranchLocator implements LocationListener {
	private Context context = null;
	private AppConfig config = AppConfig.getInstance();
	private RelativeLayout rootLayout = null;
	/**
	 * updateTabs does its work only while this is true.
	 */
	private Boolean ready = Boolean.FALSE;
	/**
	 * Result of parseBranches: index 0 holds ATM entries and index 1 branch entries; it stays null
	 * until the first successful response, which is why the tab and map listeners check it before
	 * get(0) or get(1).
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> branchLists = null;
	/**
	 * Selects which list updateTabs shows: 0 for ATMs, 1 for branches; open() sets 1 when the
	 * configured chooser is BRANCH.
	 */
	private int tabIndex;
	/**
	 * True until the handler processes the first JSON response; while true, requestBranchesInRange
	 * replays activity.json instead of calling the server.
	 */
	private boolean firstLoad = true;
	/**
	 * Id of the ATM or branch radio button currently chosen; showBranchList picks its key-to-view
	 * mapping from it, and the map button picks which list to send to the page.
	 */
	private int selectedRadioId;
	private LinearLayout headerLayout = null;
	private GoogleMap map;
	/**
	 * Compared case-insensitively with "N" and "L"; any value other than "N", including null,
	 * makes setToggleState select the location button.
	 */
	private String mode;
	private ProgressDialog progressDialog = null;
	private ListView resultList;
	private RelativeLayout searchLayout = null;
	private String pageKey = null;
	private BaseActivity activity;
	private SeekBar rangeSeekBar;
	private EditText searchField;
	private WebView mapView;

	/**
	 * Place data for map.html, read through MapDataLoader.getData; rebuilt by buildSearchParams or
	 * by a list-item click, so the page sees whichever wrote last.
	 */
	private String selectedInfo = "";
	private String branchCode;
	private ResourceLoader imageLoader = null;

	/**
	 * Read from app parameters in setupRangeSeekBar; the seek bar's 0..100 progress is scaled by
	 * endRange - startRange, so the two bounds must differ or the division throws
	 * ArithmeticException.
	 */
	private int startRange, endRange, range;

	/**
	 * Registers for passive, GPS and network updates only when the activity has no LocationManager
	 * of its own; either way it seeds the position from the passive provider's last fix.
	 */
	public BranchLocator(Context c, BaseActivity activity) {
		this.context = c;
		this.activity = activity;
		this.imageLoader = new ResourceLoader(context);
		LocationManager locationManager = activity.locationManager;
		try {
			if(locationManager == null) {
				locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// minTime is 10,000,000 ms (about 2.8 hours) and minDistance 5000 m, so updates
				// after registration come rarely and the last-known fix below supplies the
				// starting position.
				locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,10000000,5000,this);	
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,10000000,5000,this);	
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,10000000,5000,this);			
			}
			
			// getLastKnownLocation returns null when no fix is cached; onLocationChanged then
			// throws on location.getLatitude(), and the catch below only logs it, leaving the
			// activity's coordinates as they were.
			Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			onLocationChanged(location);
		} catch (Exception e1) {
			Logger.log(Log.getStackTraceString(e1));
		}

	}

	/**
	 * Same as the two-argument constructor but also sets mode, which initToggle and applyTabState
	 * read during open(); with the other constructor, setMode must be called before open().
	 */
	public BranchLocator(Context context, BaseActivity activity2,
			String locationMode) {
		this(context, activity2);
		this.mode = locationMode;
	}

	/**
	 * Highlights the ATM or branch tab for tabIndex, shows that list only on the first load, then
	 * clicks the first row so the map centres on it.
	 */
	private void updateTabs() {
		if (ready) {
			RadioGroup radioGroup = (RadioGroup) rootLayout
					.findViewById(ResourceIds.getAtmBranchChooserId());
			if (tabIndex == 0) {
				RadioButton btn = (RadioButton) radioGroup
						.findViewById(ResourceIds.getAtmId());
				selectedRadioId = ResourceIds.getAtmId();
				btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						new BitmapDrawable(imageLoader.loadBitmap(
								"tab_highlighted", context)));

				btn = (RadioButton) radioGroup.findViewById(ResourceIds
						.getBranchId());
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				if (firstLoad)
					showBranchList(branchLists.get(0));
			} else if (tabIndex == 1) {
				RadioButton btn = (RadioButton) radioGroup.findViewById(ResourceIds
						.getBranchId());
				selectedRadioId = ResourceIds.getBranchId();
				btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						new BitmapDrawable(imageLoader.loadBitmap(
								"tab_highlighted", context)));

				btn = (RadioButton) radioGroup.findViewById(ResourceIds
						.getAtmId());
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				
				if (firstLoad)
					showBranchList(branchLists.get(1));
			}
			// Clicking row 0 runs the item listener set in showBranchList; it asks the adapter for
			// view 0, so the list in use needs at least one row.
			if (branchLists != null)
				resultList.performItemClick(resultList.getAdapter().getView(0,
						null, null), 0, resultList.getAdapter().getItemId(0));
			// Cleared so a later call only re-highlights and re-clicks instead of rebuilding the
			// list.
			firstLoad = false;
		}
	}

	/**
	 * Applies mode to the near-me/location group with toggled false, which also tags both buttons
	 * with their mode letters and sets the visibility of the radius and search controls.
	 */
	private void initToggle() {
		RadioGroup radioGroup = (RadioGroup) rootLayout
				.findViewById(ResourceIds.getLocationNearMeChooserId());
		setToggleState(radioGroup, false, mode);
	}

	/**
	 * Maps the mode letter to the button to select: "N" selects near-me, any other value selects
	 * location; toggle is passed straight to applyTabState.
	 */
	private void setToggleState(RadioGroup radioGroup, boolean toggle,
			String almode) {
		int selectId;
		int deselectId;
		if ("N".equalsIgnoreCase(almode)) {
			selectId = ResourceIds.getNearmeId();
			deselectId = ResourceIds.getLocationId();
		} else {
			selectId = ResourceIds.getLocationId();
			deselectId = ResourceIds.getNearmeId();
		}
		applyTabState(radioGroup, selectId, deselectId, toggle);
	}

	/**
	 * Builds or reuses the screen, then wires every control; having cleared config.pendingItems
	 * and config.screenCache, it returns early when the class named by the activity parameter
	 * cannot be loaded.
	 */
	public void open() {
		config.pendingItems.clear();
		config.screenCache.clear();
		View view = null;
		Class<?> btActivityClass = null;
		try {
			btActivityClass = Class.forName(AppUtils.getParam(
					"PARAM.NAME.BRANCHLOCATORACTIVITY", context));
		} catch (ClassNotFoundException ex) {
			Logger.log(Log.getStackTraceString(ex));
			btActivityClass = null;
		}
		if (btActivityClass == null)
			return;

		// isAssignableFrom is true when btActivityClass is the activity's own class or a subclass
		// of it; then the locator keeps its own RelativeLayout, otherwise it draws into the
		// activity's content layout.
		if (activity.getClass().isAssignableFrom(btActivityClass)) {
			if (rootLayout == null)
				rootLayout = new RelativeLayout(context);
		} else {
			if (!AppUtils.isBlank(pageKey)) {
				int viewIndex = (Integer) activity.getTable().get(pageKey);
			}
			rootLayout = (RelativeLayout) activity.getContentLayout();
		}
		// The layout is inflated and the map fragment looked up only when the root is empty; a
		// root that already has children is just made visible, keeping the headerLayout and map
		// set by an earlier call on this instance.
		if (rootLayout.getChildCount() == 0) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(
					ResourceIds.getBranchLocatorLayout(context), null);
			LinearLayout linearlayout = (LinearLayout) view;
			headerLayout = linearlayout;
			rootLayout.addView(view);
			SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(
					ResourceIds.getMapId());
			map = fragment.getMap();
		} else {
			rootLayout.setVisibility(View.VISIBLE);
		}
		
		// Moves the camera only when neither coordinate is -1; otherwise the map keeps its current
		// position.
		if(activity.sentinelValue != -1 && activity.threshold != -1) {
			LatLng origin =  new LatLng(activity.sentinelValue,activity.threshold);
			CameraPosition cameraPosition = CameraPosition.builder().target(origin).zoom(13).bearing(0).build();
			if(map != null)
				map.moveCamera(CameraUpdateFactory.newLatLng(origin));
		}

		FCTextView title = (FCTextView) headerLayout
				.findViewById(ResourceIds.getCurrentTxnLabelId());
		title.setText("Locations");

		ImageView logout = (ImageView) headerLayout
				.findViewById(ResourceIds.getLogoffId());
		logout.setVisibility(View.GONE);
		// layoutViews assigns resultList, which the handler uses once the seek-bar setup below has
		// started a load, so it must run first.
		layoutViews();

		styleRangeSeekBar();

		// setupRangeSeekBar starts the first load, either a server request or a replay of
		// activity.json; the result arrives through the handler after open() returns.
		setupRangeSeekBar();

		LinearLayout linearLayout = (LinearLayout) rootLayout.findViewById(ResourceIds
				.getRadiusSelectorLabelId());

		TextView unitLabel = (TextView) rootLayout.findViewById(ResourceIds.getDistanceUnitId());
		unitLabel.setText(AppUtils.getParam("PARAM.VALUE.DISTANCEUNIT",context));
		searchLayout = (RelativeLayout) rootLayout.findViewById(ResourceIds.getMapHolderId());

		searchField = (EditText) rootLayout.findViewById(ResourceIds.getSearchLocationId());
		
		BitmapDrawable background = new BitmapDrawable(imageLoader.loadBitmap("search",context));

		FCButton goBtn = (FCButton) rootLayout.findViewById(ResourceIds.getGoId());
		goBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Searches by name rather than by position: the request id plus the text typed in
				// searchField, with no range or coordinates.
				String params = "&"+AppUtils.getParam("PARAM.NAME.REQUESTID",context)+"="+AppUtils.getParam("PARAM.VALUE.BRANCHLOCATOR",context)+"&"+
				AppUtils.getParam("PARAM.NAME.BRANCHNAME",context)+"="+searchField.getText();
				fetchBranches(params);
			}
		});

		Button saveBtn = (Button) rootLayout.findViewById(ResourceIds.getSaveId());
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.takeScreenshot(activity,context,Boolean.FALSE,null); 
			}
		});

		Button chatBtn = (Button) rootLayout.findViewById(ResourceIds.getChatId());
		
		chatBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tag, when set, is the text a list click built from the hidden fields of the
				// clicked row and is passed on to shareImage; before any click it is null.
				if(arg0.getTag() != null)
					AppUtils.shareImage(null,activity,context,arg0.getTag().toString());
				else 
					AppUtils.shareImage(null,activity,context,null);
			}
				
		});

		Button mailBtn = (Button) rootLayout.findViewById(ResourceIds.getMailId());
		
		mailBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arg0.getTag() != null) 
					AppUtils.shareImage(AppUtils.takeScreenshot(activity,context,Boolean.TRUE,null),activity,context,arg0.getTag().toString()); 
				else
					AppUtils.shareImage(AppUtils.takeScreenshot(activity,context,Boolean.TRUE,null),activity,context,null); 
			}

		});
		
		String sNearMeChooser = AppUtils.getParam("PARAM.VALUE.NEARMECHOOSER",context);
		String sAtmBranchChooser = AppUtils.getParam("PARAM.VALUE.ATMBRANCHCHOOSER",context);

		RadioGroup nearMeGroup = (RadioGroup) rootLayout.findViewById(ResourceIds.getLocationNearMeChooserId());
		// Only NEARME and LOCATION change the initial state, and any other value leaves the
		// buttons as laid out; for NEARME the radius row and seek bar show and the search field
		// hides, for LOCATION the reverse.
		if(!AppUtils.isBlank(sNearMeChooser) && sNearMeChooser.equals("NEARME")) {
			RadioButton btn = (RadioButton) nearMeGroup
					.findViewById(ResourceIds.getNearmeId());
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,ResourceIds.getNamedDrawable(context,"tab_highlighted"));

			btn = (RadioButton) nearMeGroup.findViewById(ResourceIds
					.getLocationId());
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			
			linearLayout = (LinearLayout) rootLayout.findViewById(ResourceIds
					.getRadiusSelectorLabelId());
			linearLayout.setVisibility(View.VISIBLE);
			
			rangeSeekBar = (SeekBar) rootLayout
					.findViewById(ResourceIds.getRadiusSelectorId());
			rangeSeekBar.setVisibility(View.VISIBLE);
			
			searchField = (EditText) rootLayout
					.findViewById(ResourceIds.getSearchLocationId());
			searchField.setVisibility(View.GONE);			
		} else if(!AppUtils.isBlank(sNearMeChooser) && sNearMeChooser.equals("LOCATION")) {
			RadioButton btn = (RadioButton) nearMeGroup.findViewById(ResourceIds
					.getLocationId());
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,ResourceIds.getNamedDrawable(context,"tab_highlighted"));

			btn = (RadioButton) nearMeGroup
					.findViewById(ResourceIds.getNearmeId());
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			
			linearLayout = (LinearLayout) rootLayout.findViewById(ResourceIds
					.getRadiusSelectorLabelId());
			linearLayout.setVisibility(View.GONE);
			
			rangeSeekBar = (SeekBar) rootLayout
					.findViewById(ResourceIds.getRadiusSelectorId());
			rangeSeekBar.setVisibility(View.GONE);
			searchField.setVisibility(View.VISIBLE);		
		}
		
		// Keeps the two modes' controls mutually exclusive: near-me shows the radius label and
		// seek bar and hides the search field and Go button, location does the opposite, and the
		// chosen button gets the highlight drawable.
		nearMeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				if (id == ResourceIds.getNearmeId()) {
					LinearLayout linearLayout = (LinearLayout) rootLayout
							.findViewById(ResourceIds.getRadiusSelectorLabelId());
					linearLayout.setVisibility(View.VISIBLE);
					
					rangeSeekBar = (SeekBar) rootLayout
							.findViewById(ResourceIds.getRadiusSelectorId());
					rangeSeekBar.setVisibility(View.VISIBLE);
					
					// set textfield and go button to gone
					searchField = (EditText) rootLayout
							.findViewById(ResourceIds.getSearchLocationId());
					searchField.setVisibility(View.GONE);
					rootLayout.findViewById(ResourceIds.getGoId()).setVisibility(
							View.GONE);

					RadioButton button = (RadioButton) radioGroup
							.findViewById(id);
					button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							ResourceIds.getNamedDrawable(context,
									"tab_highlighted")); 
					button = (RadioButton) radioGroup
							.findViewById(ResourceIds.getLocationId());
					button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else if (id == ResourceIds.getLocationId()) {
					LinearLayout linearLayout = (LinearLayout) rootLayout.findViewById(ResourceIds
							.getRadiusSelectorLabelId());
					linearLayout.setVisibility(View.GONE);
					rangeSeekBar = (SeekBar) rootLayout.findViewById(ResourceIds
							.getRadiusSelectorId());
					rangeSeekBar.setVisibility(View.GONE);
					searchField = (EditText) rootLayout
							.findViewById(ResourceIds.getSearchLocationId());
					searchField.setVisibility(View.VISIBLE);
					rootLayout.findViewById(ResourceIds.getGoId()).setVisibility(
							View.VISIBLE);
					RadioButton button = (RadioButton) radioGroup
							.findViewById(id);
					button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							ResourceIds.getNamedDrawable(context,
									"tab_highlighted"));
					button = (RadioButton) radioGroup
							.findViewById(ResourceIds.getNearmeId());				
					button.setCompoundDrawablesWithIntrinsicBounds(0,
							0, 0, 0);
				}

			}
		});

		// Runs after the listener above is attached, so the check() inside applyTabState also
		// fires that listener and its visibility changes.
		initToggle();

		RadioGroup atmBranchRadioGroup = (RadioGroup) rootLayout.findViewById(ResourceIds
				.getAtmBranchChooserId());

		// Runs before the ATM/branch change listener is attached, so check(getBranchId()) here
		// neither clears the list nor shows one.
		if(!AppUtils.isBlank(sAtmBranchChooser) && sAtmBranchChooser.equals("ATM")) {
			RadioButton btn = (RadioButton) atmBranchRadioGroup
					.findViewById(ResourceIds.getAtmId());
			selectedRadioId = ResourceIds.getAtmId();
			btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					new BitmapDrawable(imageLoader.loadBitmap(
							"tab_highlighted", context)));

			btn = (RadioButton) atmBranchRadioGroup.findViewById(ResourceIds
					.getBranchId());
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			
		} else if(!AppUtils.isBlank(sAtmBranchChooser) && sAtmBranchChooser.equals("BRANCH")) {
			RadioButton btn = (RadioButton) atmBranchRadioGroup.findViewById(ResourceIds
					.getBranchId());
			selectedRadioId = ResourceIds.getBranchId();
			tabIndex = 1;
			atmBranchRadioGroup.check(ResourceIds.getBranchId());
			btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					new BitmapDrawable(imageLoader.loadBitmap(
							"tab_highlighted", context)));

			btn = (RadioButton) atmBranchRadioGroup
					.findViewById(ResourceIds.getAtmId());
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		// A tab change first empties the list, then shows the matching stored list only when it
		// has entries; before the first response the list stays empty.
		atmBranchRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroup, int id) {
						BitmapDrawable background = new BitmapDrawable(imageLoader.loadBitmap(
								"tab_highlighted", context));
						selectedRadioId = id;

						resultList.setAdapter(null);
						resultList.invalidate();

						if (id == ResourceIds.getAtmId()) {
							RadioButton btn = (RadioButton) radioGroup
									.findViewById(id);
							btn.setCompoundDrawablesWithIntrinsicBounds(null,
									null, null, background);

							btn = (RadioButton) radioGroup.findViewById(ResourceIds
									.getBranchId());
							btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									0, 0);
							if (branchLists != null && branchLists.get(0) != null && branchLists.get(0) .size() > 0)
								showBranchList(branchLists.get(0));
						} else if (id == ResourceIds.getBranchId()) {
							RadioButton btn = (RadioButton) radioGroup
									.findViewById(id);
							btn.setCompoundDrawablesWithIntrinsicBounds(null,
									null, null, background);
							btn = (RadioButton) radioGroup.findViewById(ResourceIds.getAtmId());
							btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									0, 0);
						
							if (branchLists != null && branchLists.get(1) != null && branchLists.get(1) .size() > 0)
								showBranchList(branchLists.get(1));
						}
					}
				});

		RadioGroup listMapRadioGroup = (RadioGroup) rootLayout.findViewById(ResourceIds.getViewChooserId());

		RadioButton button = (RadioButton) listMapRadioGroup.findViewById(ResourceIds.getListViewId());

		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				resultList.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			}
		});
		button = (RadioButton) listMapRadioGroup.findViewById(ResourceIds.getMapViewId());
		button.setOnClickListener(new View.OnClickListener() {
			// Switches to the map panel and, when the chosen kind has entries, serialises all of
			// them into selectedInfo and reloads map.html so the page can fetch them; with nothing
			// to show, the page is not reloaded.
			@Override
			public void onClick(View arg0) {
				resultList.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				selectedInfo="";
				if(selectedRadioId == ResourceIds.getAtmId()) {
					if (branchLists != null && branchLists.get(0) != null && branchLists.get(0) .size() > 0) {
						buildSearchParams(branchLists.get(0),"A");		
					}
				} else if(selectedRadioId == ResourceIds.getBranchId()) {
					if (branchLists != null && branchLists.get(1) != null && branchLists.get(1) .size() > 0) {
						buildSearchParams(branchLists.get(1),"B");
					}
				}
				if(!AppUtils.isBlank(selectedInfo)) {
				    // The interface is added before loadUrl because a WebView exposes newly added
				    // JavaScript objects only to pages loaded after the call.
				    mapView.addJavascriptInterface(new MapDataLoader(), "dataLoader");
					mapView.loadUrl("file:///android_asset/map.html");
				}
			}        	
		});
			
		// Triggers the first child's click listener so the initial panel matches that button.
		listMapRadioGroup.getChildAt(0).performClick();

		// JavaScript has to be enabled for map.html to call dataLoader.getData; these settings are
		// applied again on each open().
		mapView = (WebView) rootLayout.findViewById(ResourceIds.getBranchLocatorWebviewId());
		WebSettings settings = mapView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(false);
		settings.setBlockNetworkImage(false);
		settings.setBlockNetworkLoads(false);
		settings.setBuiltInZoomControls(true);
		settings.setLoadsImagesAutomatically(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

	}

	/**
	 * Sizes the panels and controls from config.screenSize through CssAttributes, whose
	 * parseDimension and parseWidthDimension take the fractional strings below, and stores the
	 * list view in resultList.
	 */
	public void layoutViews() {
		LinearLayout leftPanel = (LinearLayout) (headerLayout
				.findViewById(ResourceIds
						.getLeftPanelId()));
		CssAttributes css = new CssAttributes(config.screenSize);
		leftPanel.setLayoutParams(new LinearLayout.LayoutParams(
				config.screenSize[0], config.screenSize[1]));

		LinearLayout rightPanel = (LinearLayout) (headerLayout
				.findViewById(ResourceIds
						.getMainPanelId()));
		rightPanel.setLayoutParams(new LinearLayout.LayoutParams(
				config.screenSize[0], css.parseDimension("0.54000")));

		LinearLayout bottomPanel = (LinearLayout) (headerLayout
				.findViewById(ResourceIds
						.getBottomPanelId()));
		bottomPanel.setLayoutParams(new LinearLayout.LayoutParams(
				config.screenSize[0], css.parseDimension("0.1200")));

		// resultList is assigned only here, so layoutViews must run before any code that shows or
		// clears the list.
		resultList = (ListView) rightPanel
				.findViewById(ResourceIds
						.getListId());

		RadioGroup radioGroup = (RadioGroup) leftPanel
				.findViewById(ResourceIds
						.getAtmBranchChooserId());
		radioGroup
				.setLayoutParams(new RelativeLayout.LayoutParams(
						(css.parseWidthDimension("0.7500")),
						(css.parseDimension((".08")))));

		RadioGroup listMapGroup = (RadioGroup) leftPanel
				.findViewById(ResourceIds
						.getViewChooserId());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				css.parseWidthDimension("0.2500"), css.parseDimension((".08")));
		// Places the list/map chooser to the right of the ATM/branch chooser inside their
		// RelativeLayout parent.
		layoutParams.addRule(RelativeLayout.RIGHT_OF,
				ResourceIds.getAtmBranchChooserId());
		listMapGroup.setLayoutParams(layoutParams);
		listMapGroup.setPadding(0, css.parseDimension("0.0200"), 0, 0);
		LinearLayout linearLayout = (LinearLayout) leftPanel
				.findViewById(ResourceIds
						.getSeperatorPanelId());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				css.parseWidthDimension("0.7500"), css.parseDimension("0.0050")));

		RadioGroup nearMeChooserGroup = (RadioGroup) leftPanel
				.findViewById(ResourceIds
						.getLocationNearMeChooserId());
		
		nearMeChooserGroup
				.setLayoutParams(new LinearLayout.LayoutParams(
						css.parseWidthDimension("0.600"),
						(css.parseDimension((".08")))));
		

		linearLayout = (LinearLayout) leftPanel
				.findViewById(ResourceIds
						.getBottomSeperatorPanelId());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				css.parseWidthDimension("0.6000"), css.parseDimension("0.0050")));

		
		EditText editText = (EditText) leftPanel
				.findViewById(ResourceIds
						.getSearchLocationId());
		
		editText
				.setLayoutParams(new LinearLayout.LayoutParams(
						css.parseWidthDimension("0.6000"),
						css.parseDimension("0.0800")));

		FCButton btnGo = (FCButton) leftPanel
				.findViewById(ResourceIds.getGoId());
		btnGo.setLayoutParams(new RelativeLayout.LayoutParams(
				css.parseWidthDimension("0.1500"),
				(css.parseDimension("0.0600"))));
		

	}

	/**
	 * Returns the entry with the smallest number before the first 'K' in label1; for "2.5 KM" and
	 * "1.2 KM" it returns the second. Ties keep the earlier entry because only a strictly smaller
	 * distance replaces it, an empty list gives an empty map, and a prefix that is not a number
	 * throws NumberFormatException.
	 */
	public HashMap<String, String> findNearest(
			ArrayList<HashMap<String, String>> list) {
		HashMap<String, String> results = new HashMap<String, String>();

		double min = 0.0;
		for (HashMap<String, String> map : list) {
			String[] d = map.get("label1").split("K");
			double distance = Double.parseDouble(d[0].trim());
			// indexOf compares with equals, so the first entry seeds min, and any later entry
			// equal to it reseeds with the same distance.
			if (list.indexOf(map) == 0) {
				results = map;
				min = distance;
			}
			if (distance < min) {
				min = distance;
				results = map;
			}
		}
		return results;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	// Joins entries as latitude+longitude+type+label3label1, separated by '&'
	private void buildSearchParams(
			ArrayList<HashMap<String, String>> list, String branchType) {
		// Cleared first because entries are appended with +=; an empty list leaves it blank, which
		// callers treat as nothing to draw.
		selectedInfo="";
		Iterator<HashMap<String, String>> it = list.iterator();
		while(it.hasNext()) {
			HashMap<String, String> map = it.next();
			// The separator is written only when another entry follows, so two ATM entries give
			// "lat1+lng1+A+l3l1&lat2+lng2+A+l3l1" with no trailing '&'.
			if(it.hasNext()) {
				selectedInfo += map.get("latitude") + "+" + map.get("longitude") + "+" + branchType + "+" + map.get("label3") + map.get("label1") + "&";
			} else {
				selectedInfo += map.get("latitude") + "+" + map.get("longitude") + "+" + branchType + "+" + map.get("label3") + map.get("label1");
			}
		}
	}

	/**
	 * Reads the range bounds and the default range, converts the default to progress and sets it,
	 * so the first fetch starts from that radius.
	 */
	private void setupRangeSeekBar() {

		rangeSeekBar = (SeekBar) rootLayout.findViewById(ResourceIds
				.getRadiusSelectorId());
		
		startRange = Integer.parseInt(AppUtils.getParam("PARAM.VALUE.RANGESELECTORSTARTINGRANGE",context));
		endRange = Integer.parseInt(AppUtils.getParam("PARAM.VALUE.RANGESELECTORENDINGRANGE",context));
		range = Integer.parseInt(AppUtils.getParam("PARAM.VALUE.RANGE",context));
	
		// Converts a distance to progress: with startRange 0, endRange 50 and range 10, value is
		// 10*100/50 = 20; integer division truncates, so with endRange 30 and range 7 the progress
		// is 23 and maps back to 6.
		int value = (range*100)/(endRange-startRange);
		rangeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Progress back to distance: progress 20 with bounds 0 and 50 gives
						// 20*50/100 = 10; startRange is not added back.
						int range = seekBar.getProgress()*(endRange-startRange)/100;

						// Only programmatic changes fetch here; drags update the label on every
						// step and fetch once in onStopTrackingTouch.
						if (!fromUser) {
							requestBranchesInRange(range);
						}
						updateRangeLabel(range);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int range = seekBar.getProgress()*(endRange-startRange)/100;

						requestBranchesInRange(range);
					}

				});
		// Must come after the listener is attached, since this call starts the first fetch through
		// onProgressChanged; a bar already at that progress calls no listener, so it fetches here.
		int before = rangeSeekBar.getProgress();
		rangeSeekBar.setProgress(value);
		if (before == value)
			requestBranchesInRange(value*(endRange-startRange)/100);
		
	}

	/**
	 * Recolours the progress layer of the seek bar and swaps in the seekbbarcircle bitmap as the
	 * thumb; the casts require the progress drawable to be a LayerDrawable whose progress layer is
	 * a ClipDrawable.
	 */
	private void styleRangeSeekBar() {

		rangeSeekBar = (SeekBar) rootLayout.findViewById(ResourceIds
				.getRadiusSelectorId());
		LayerDrawable thumb = (LayerDrawable) rangeSeekBar.getProgressDrawable();
		Drawable d = thumb.findDrawableByLayerId(android.R.id.progress);
		ClipDrawable barColor= (ClipDrawable) d;
		int color = Color.parseColor("#33b5e5");
		// The first four columns of each colour row are zero, so the layer's own RGB is discarded
		// and each channel becomes the constant in the fifth column, computed from color with
		// integer arithmetic; the last row passes alpha through.
		float[] mat = new float[]
		        {
					0,0,0,0,(color&0xff0000)/65535,
					0,0,0,0,(color&0x00ff00)/255,
					0,0,0,0,(color&0x0000ff),
					0,0,0,1,0,
		        };
		barColor.setColorFilter(new ColorMatrixColorFilter(mat));
		
		ResourceLoader rl = new ResourceLoader(); 
		
		Drawable drawable = new BitmapDrawable(rl.loadBitmap("seekbbarcircle", context));
		rangeSeekBar.setThumb(drawable);
	}

	/**
	 * Binds a list to resultList with a SimpleAdapter and installs the row click handler; a null
	 * list only shows the not-found toast and keeps the current adapter.
	 */
	private void showBranchList(ArrayList<HashMap<String, String>> list) {
		SimpleAdapter adapter = null;

		if (list == null) {
			Toast.makeText(
					context,
					context.getResources().getString(
							context.getResources().getIdentifier(
									"noatmbranchfound", "string",
									context.getPackageName())),
					Toast.LENGTH_LONG).show();
			return;
		}
		// An empty list shows the same toast but still falls through, so the list is replaced by
		// an empty adapter.
		if (list.size() == 0) {
			Toast.makeText(
					context,
					context.getResources().getString(
							context.getResources().getIdentifier(
									"noatmbranchfound", "string",
									context.getPackageName())),
					Toast.LENGTH_LONG).show();
		}

		// Keys and view ids pair up by position; ATM rows put phone1 and phone2 in their own
		// hidden views and branchcode in extra text 4, which the click handler reads back.
		if (selectedRadioId == ResourceIds.getAtmId()) {

			adapter = new SimpleAdapter(
					context,
					list,
					ResourceIds
							.getBranchLocatorListItemsLayout(context),
					new String[] { "label1", "label2", "latitude",
							"longitude", "phone1",
							"phone2", "servicesprovided1",
							"servicesprovided2","servicesprovided3","branchcode" },
					new int[] {
							ResourceIds.getLabelTextId(),
							ResourceIds.getDetailsTextId(), ResourceIds.getLatitudeId(),
							ResourceIds.getLongitudeId(), ResourceIds.getHiddenPhone1Id(),
							ResourceIds.getHiddenPhone2Id(),
							ResourceIds.getHiddenExtraText1Id(),
							ResourceIds.getHiddenExtraText2Id(),ResourceIds.getHiddenExtraText3Id(),ResourceIds.getHiddenExtraText4Id() });

		} else {
			// Branch rows send phone1 to the hidden phone2 view, put branchcode in extra text 11
			// and fill the other extra-text views with services, details, timings and days.
			adapter = new SimpleAdapter(
					context,
					list,
					ResourceIds
							.getBranchLocatorListItemsLayout(context),
					new String[] { "label1", "label2", "latitude",
							"longitude", "phone1",
							"servicesprovided1",
							"servicesprovided2",
							"servicesprovided3",
							"additionaldetails1",
							"additionaldetails2",
							"worktimings1",
							"worktimings2",
							"workdays1",
							"workdays2","branchcode" },
					new int[] {
							ResourceIds.getLabelTextId(),
							ResourceIds.getDetailsTextId(), ResourceIds.getLatitudeId(),
							ResourceIds.getLongitudeId(), ResourceIds.getHiddenPhone2Id(),
							ResourceIds.getHiddenExtraText1Id(),
							ResourceIds.getHiddenExtraText2Id(),
							ResourceIds.getHiddenExtraText3Id(),
							ResourceIds.getHiddenExtraText4Id(),
							ResourceIds.getHiddenExtraText5Id(),
							ResourceIds.getHiddenExtraText7Id(),
							ResourceIds.getHiddenExtraText8Id(),
							ResourceIds.getHiddenExtraText9Id(),
							ResourceIds.getHiddenExtraText10Id(),ResourceIds.getHiddenExtraText11Id()});
		}
		resultList.setAdapter(adapter);
		resultList.setCacheColorHint(0);

		resultList.setTextFilterEnabled(false);
		resultList.setDivider(null);
		resultList.setDividerHeight(0);
		// Reads the clicked row's hidden TextViews rather than the list data, so the ids used here
		// must match the adapter mappings above.
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView latitude = (TextView) view
						.findViewById(ResourceIds
								.getLatitudeId());
				TextView longitude = (TextView) view
						.findViewById(ResourceIds
								.getLongitudeId());

				HashMap<String, CharSequence> item = new HashMap<String, CharSequence>();

				TextView textView = (TextView) view
						.findViewById(ResourceIds
								.getDetailsTextId());

				item.put("ADDRESS", textView.getText());
				// Resets selectedInfo to just "lat+lng" for the clicked row; ATM rows then append
				// "+A+" and their first service text.
				selectedInfo = latitude.getText().toString() + "+"
						+ longitude.getText().toString();
				// Stays empty for branch rows, so the share buttons then carry an empty tag
				// instead of null.
				String tag="";
				if(selectedRadioId == ResourceIds.getAtmId()) {
					
					branchCode = (String) ((TextView) view.findViewById(ResourceIds.getHiddenExtraText4Id()))
					.getText();

					TextView extraText1 = (TextView) view
							.findViewById(ResourceIds.getHiddenExtraText1Id());
					TextView extraText2 = (TextView) view
							.findViewById(ResourceIds.getHiddenExtraText2Id());
					TextView extraText3 = (TextView) view
							.findViewById(ResourceIds.getHiddenExtraText3Id());
					TextView phone2 = (TextView) view
					.findViewById(ResourceIds.getHiddenPhone2Id());
					TextView phone1 = (TextView) view
					.findViewById(ResourceIds.getHiddenPhone1Id());

					// Collects the non-blank service and phone lines, each ending in a newline, as
					// the text the share buttons later pass to shareImage.
					if(!AppUtils.isBlank(extraText1.getText().toString()))
						tag = extraText1.getText() + "\n";
					if(!AppUtils.isBlank(extraText2.getText().toString()))
						tag += extraText2.getText() + "\n";
					if(!AppUtils.isBlank(extraText3.getText().toString()))
						tag += extraText3.getText() + "\n";
					if(!AppUtils.isBlank(phone2.getText().toString()))
						tag += phone2.getText() + "\n";
					if(!AppUtils.isBlank(phone1.getText().toString()))
						tag += phone1.getText() + "\n";

					selectedInfo += "+A+" + extraText1.getText();
				}
				((Button) rootLayout.findViewById(ResourceIds
						.getMailId())).setTag(tag);
				((Button) rootLayout.findViewById(ResourceIds
						.getChatId())).setTag(tag);
				// parseDouble throws NumberFormatException when a row's latitude or longitude text
				// is not a number; the map is then not moved and the list stays shown.
				LatLng coordinates = new LatLng(Double
						.parseDouble(latitude.getText().toString()), Double
						.parseDouble(longitude.getText().toString()));
				MarkerOptions mapMarker = new MarkerOptions();
				mapMarker.position(coordinates);
				// Each click adds another marker without removing earlier ones; map type 1 is
				// GoogleMap.MAP_TYPE_NORMAL.
				if (map != null) {
					map.setMyLocationEnabled(true);
					map.moveCamera(CameraUpdateFactory
							.newLatLngZoom(coordinates, 18));
					map.setMapType(1);
					map.addMarker(mapMarker);
				}

				resultList.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Re-selects from the clicked button's tag, which applyTabState set on the untoggled pass;
	 * toggled true here only moves the check and highlight, and the group's change listener
	 * handles visibility.
	 */
	private void onToggleClick(View v) {
		String alMode = (String) v.getTag();
		RadioGroup group = (RadioGroup) v.getParent();
		setToggleState(group, true, alMode);
	}

	/**
	 * Checks and highlights selectId and clears the other button's drawable; when toggled is false
	 * it also tags both buttons and sets the controls by the mode field, not by the letter passed
	 * to setToggleState.
	 */
	private void applyTabState(RadioGroup radioGroup, int selectId,
			int deselectId, boolean toggled) {
		radioGroup.check(selectId);
		RadioButton button = (RadioButton) radioGroup.findViewById(selectId);
		button.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				new BitmapDrawable(imageLoader.loadBitmap("tab_highlighted",
						context)));
		button = (RadioButton) radioGroup.findViewById(deselectId);
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// When mode is neither "N" nor "L" no tags are set, so a later click passes a null tag and
		// setToggleState falls back to location.
		if (!toggled) {

			if ("N".equalsIgnoreCase(mode)) {
				RadioButton firstButton = (RadioButton) radioGroup
						.findViewById(selectId);
				firstButton.setTag("N");
				RadioButton secondButton = (RadioButton) radioGroup
						.findViewById(deselectId);
				secondButton.setTag("L");
				LinearLayout linearLayout = (LinearLayout) rootLayout
						.findViewById(ResourceIds.getRadiusSelectorLabelId());
				linearLayout.setVisibility(View.VISIBLE);
				rangeSeekBar = (SeekBar) rootLayout.findViewById(ResourceIds
						.getRadiusSelectorId());
				rangeSeekBar.setVisibility(View.VISIBLE);
				searchField = (EditText) rootLayout
						.findViewById(ResourceIds.getSearchLocationId());
				searchField.setVisibility(View.GONE);
				rootLayout.findViewById(ResourceIds.getGoId()).setVisibility(
						View.GONE);
			} else if ("L".equalsIgnoreCase(mode)) {
				RadioButton firstButton = (RadioButton) radioGroup
						.findViewById(selectId);
				firstButton.setTag("L");
				RadioButton secondButton = (RadioButton) radioGroup
						.findViewById(deselectId);
				secondButton.setTag("N");
				LinearLayout linearLayout = (LinearLayout) rootLayout
						.findViewById(ResourceIds.getRadiusSelectorLabelId());
				linearLayout.setVisibility(View.GONE);
				rangeSeekBar = (SeekBar) rootLayout.findViewById(ResourceIds
						.getRadiusSelectorId());
				rangeSeekBar.setVisibility(View.GONE);
				searchField = (EditText) rootLayout
						.findViewById(ResourceIds.getSearchLocationId());
				searchField.setVisibility(View.VISIBLE);
				rootLayout.findViewById(ResourceIds.getGoId()).setVisibility(
						View.VISIBLE);
			}
		}

		// Both buttons get the click handler again on every call; setOnClickListener replaces the
		// earlier one.
		button = (RadioButton) radioGroup.findViewById(selectId);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onToggleClick(v);
			}
		});
		button = (RadioButton) radioGroup.findViewById(deselectId);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onToggleClick(v);
			}
		});
	}

	/**
	 * Builds a range query with the current coordinates: the longitude parameter carries
	 * activity.threshold and the latitude parameter activity.sentinelValue. On the first load with
	 * a stored activity.json it replays that object through the handler instead of sending the
	 * query.
	 */
	public void requestBranchesInRange(int range) {
		String params = "&"+AppUtils.getParam("PARAM.NAME.REQUESTID",context)+"="+AppUtils.getParam("PARAM.VALUE.BRANCHLOCATOR",context)+"&"+AppUtils.getParam("PARAM.NAME.FLDRANGE",context)+"="+range+"&"+AppUtils.getParam("PARAM.NAME.LONGITUDE",context)+"="+
		activity.threshold+"&"+AppUtils.getParam("PARAM.NAME.LATITUDE",context)+"="+activity.sentinelValue;
		
		// sendMessage queues the message, so even the cached path is handled later on the
		// handler's thread, like a network result.
		if(firstLoad && activity.json != null) {
			Message message = handler.obtainMessage();
			message.obj=activity.json;
			handler.sendMessage(message);
		} else {
			fetchBranches(params);
		}
	}

	/**
	 * Callers pass the distance computed from progress, not the raw progress; it is shown after a
	 * leading space.
	 */
	private void updateRangeLabel(int progress) {
		((TextView) rootLayout.findViewById(ResourceIds.getDistanceId()))
				.setText(" " + progress);
	}

	/**
	 * Shows an indeterminate dialog, sends the request on a new thread and posts whatever
	 * sendRequest returns, null included, to the handler, which dismisses the dialog.
	 */
	private void fetchBranches(final String params) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading Please wait");
		progressDialog.show();
		Logger.log(">>>going to fire request with these params--"+params);
		new Thread(new Runnable() {
			public void run() {
				HttpClient client = new HttpClient();
				Object result = client.sendRequest(params, context);
				Message message = handler.obtainMessage();
				message.obj = result;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created with the Looper of the thread that constructs BranchLocator, so results from
	 * fetchBranches' worker thread are handled there; a null result shows the null-response toast,
	 * a JSONObject is parsed, and any other type only closes the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Object result = msg.obj;
			if (result == null) {
				Toast.makeText(
						context,
						context.getResources().getString(
								ResourceIds.getNullResponseString(context)),
						Toast.LENGTH_LONG).show();
			} else if (result.getClass().isAssignableFrom(JSONObject.class)) {
				try {
					JSONObject json = (JSONObject) result;
					// Stored on the activity so a later BranchLocator whose firstLoad is still
					// true can replay it without a request.
					activity.json = json;
					String message = AppUtils.getBranchLocatorMessage(json,
							context);
					// Cleared before parsing, so updateTabs below does not rebuild the list and
					// later range requests go to the server.
					firstLoad = false;
					// A null message from getBranchLocatorMessage means the response carries
					// places; anything else is shown as a toast and the list is cleared.
					if (null == message) {
						JSONArray jsonArray = json.getJSONArray("LV1");
						// The places are the array at position 7 of the "LV1" array; a missing or
						// differently typed element throws JSONException, which the catch below
						// only logs.
						jsonArray = jsonArray.getJSONArray(7);

						
						branchLists = parseBranches(jsonArray);
						RadioGroup radioGroup = (RadioGroup) rootLayout.findViewById(ResourceIds
								.getAtmBranchChooserId());
						// The checked ATM/branch button picks the list, and with no button checked
						// the ATM list is shown; when the map panel is visible, the page is also
						// reloaded with the new places.
						int checkedId = radioGroup.getCheckedRadioButtonId();
						if(checkedId == ResourceIds.getAtmId()) {
							if(searchLayout.getVisibility() == View.VISIBLE) {
								selectedInfo="";
								ArrayList<HashMap<String, String>> currentList = branchLists.get(0);
								buildSearchParams(currentList,"A");
								if(!AppUtils.isBlank(selectedInfo)) {
						    		mapView.addJavascriptInterface(new MapDataLoader(), "dataLoader");
									mapView.loadUrl("file:///android_asset/map.html");
								}
							}
							showBranchList(branchLists.get(0));
							
						} else if(checkedId == ResourceIds.getBranchId()) {
							if(searchLayout.getVisibility() == View.VISIBLE) {
								selectedInfo="";
								ArrayList<HashMap<String, String>> currentList = branchLists.get(1);
								buildSearchParams(currentList,"B");
								if(!AppUtils.isBlank(selectedInfo)) {
								   mapView.addJavascriptInterface(new MapDataLoader(), "dataLoader");
								   mapView.loadUrl("file:///android_asset/map.html");
								}
							}
							showBranchList(branchLists.get(1));
						} else {
							showBranchList(branchLists.get(0));
						}
						// Runs with firstLoad already false, so it only highlights the tab and
						// clicks the first row.
						updateTabs();	
					} else {
						Toast.makeText(context, message, Toast.LENGTH_LONG)
								.show();
						resultList.setAdapter(null);
						resultList.invalidate();
					}
				} catch (Exception ex) {
					Logger.log(Log.getStackTraceString(ex));
				}
			}
		}
	};

	/**
	 * Splits the place array into an ATM list (type "A" at index 1) first and a branch list ("B")
	 * second; each entry is an array whose indices 2 to 4 hold label1 to label3 and whose index 7
	 * holds an object with the named detail fields.
	 */
	public ArrayList<ArrayList<HashMap<String, String>>> parseBranches(
			JSONArray jsonArray) {
		ArrayList<ArrayList<HashMap<String, String>>> resultList = new ArrayList<ArrayList<HashMap<String, String>>>();
		ArrayList<HashMap<String, String>> branchList = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> atmList = new ArrayList<HashMap<String, String>>();
		int len = jsonArray.length();
		try {
			for (int i = 0; i < len; i++) {
				try {
					JSONArray entry = jsonArray.getJSONArray(i);
					HashMap<String, String> res = new HashMap<String, String>();
					res.put("label1", entry.getString(2));
					res.put("label2", entry.getString(3));
					res.put("label3", entry.getString(4));
					// getString throws JSONException when a key is absent, so an entry lacking any
					// one detail field is dropped as a whole.
					JSONObject details = entry.getJSONObject(7);
					
					res.put("latitude", details
							.getString("latitude"));
					res.put("longitude", details
							.getString("longitude"));
					res.put("phone1", details.getString("phone1"));
					res.put("phone2", details.getString("phone2"));
					res.put("servicesprovided1", details
							.getString("servicesprovided1"));
					res.put("servicesprovided2", details
							.getString("servicesprovided2"));
					res.put("servicesprovided3",details.getString("servicesprovided3"));
					res.put("additionaldetails1", details
							.getString("additionaldetails1"));
					res.put("additionaldetails2", details
							.getString("additionaldetails2"));
					res.put("worktimings1", details
							.getString("worktimings1"));
					res.put("worktimings2", details
							.getString("worktimings2"));
					res.put("workdays1", details
							.getString("workdays1"));
					res.put("workdays2", details
							.getString("workdays2"));
					res.put("branchcode", details
							.getString("branchcode"));
					
					// Entries of any other type are parsed but dropped.
					if (entry.getString(1).equals("A"))
						atmList.add(res);
					else if (entry.getString(1).equals("B"))
						branchList.add(res);
				} catch (JSONException ex) {
					// entries with missing fields are skipped
				}
			}
			resultList.add(atmList);
			resultList.add(branchList);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
			return null;
		}
		return resultList;
	}

	/**
	 * Returns rootLayout, which is null until open() has picked or created it.
	 */
	public View getRootView() {
		return rootLayout;
	}

	/**
	 * Stores latitude in activity.sentinelValue and longitude in activity.threshold, the pair that
	 * open() and requestBranchesInRange read.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Logger.log(">>>Updating location");
		activity.sentinelValue = location.getLatitude();
		activity.threshold = location.getLongitude();
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * Registered under the name dataLoader, so map.html reaches it as a global dataLoader object;
	 * getData returns selectedInfo as it is at call time, not as it was when the page loaded.
	 */
	final class MapDataLoader {
		/** The places map.html draws: "lat+lng+A|B+text", joined by '&'. */
		@JavascriptInterface
		public String getData() {
			return selectedInfo;
		}
    }
}
