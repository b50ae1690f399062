/*
 * Keeps one process-wide object holding mutable UI, session and request state that screens share
 * through public fields. getInstance creates it lazily under the class lock. create swaps in a
 * fresh instance, so references taken earlier keep the old object and its state, while later
 * getInstance calls see the new one. Only obtaining or replacing the instance is synchronized;
 * reads and writes of the fields themselves are not.
 */
package app.state;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.w3c.dom.Document;

import app.style.StyleSheet;
import app.style.ThemeValueResolver;

public class AppConfig {

    /**
     * Null until the first call to getInstance or create.
     */
    private static AppConfig instance;
    public String currentScreen;
    public Context context;
    public String[] labelNames;
    public String[] items;
    public ListView listView;
    public Document document;
    public ArrayList entries;
    public BaseActivity activity;
    public boolean loading;
    public String[] options;
    public String selectedKey;
    public int pageSize;
    public float scale;
    public int rowCount;
    public String deviceId;
    public boolean dirty;
    public StyleSheet styleSheet;
    public ThemeValueResolver leftPanel;
    public ThemeValueResolver rightPanel;
    public boolean secure;
    public X509Certificate certificate;
    public String title;
    public String errorMessage;
    public boolean ready = false;
    /**
     * The Boolean flags start as Boolean.FALSE rather than null, so unboxing them is safe unless
     * someone assigns null.
     */
    public Boolean connected = Boolean.FALSE;
    /**
     * Hashtable rejects null keys and values, so putting a null value in this or any other
     * Hashtable field throws NullPointerException.
     */
    public Hashtable<String, String> settings = new Hashtable<String, String>();
    /**
     * The raw maps and lists here hold untyped values; readers cast what they take out, so the
     * code that writes and the code that reads an entry must agree on its type.
     */
    public LinkedHashMap sectionMap = new LinkedHashMap();
    public LinkedHashMap fieldMap = new LinkedHashMap();
    public LinkedHashMap columnMap = new LinkedHashMap();
    public Boolean loggedIn = Boolean.FALSE;
    public Hashtable<String, String> headers = new Hashtable<String, String>();
    public ArrayList<CalendarPopup> components = new ArrayList<CalendarPopup>();
    public Hashtable<String, String> properties = new Hashtable<String, String>();
    public String token = null;
    public String errorCode = null;
    public String lastResponse = null;
    public LinkedHashMap menuMap = new LinkedHashMap();
    public Hashtable cache = new Hashtable();
    /**
     * Starts null, unlike most collections here, so readers must check it before use;
     * progressDialog and results below follow the same rule.
     */
    public ArrayList history = null;
    public Dialog progressDialog = null;
    public String userName = "";
    public String password = "";
    public String serverUrl = "";
    public String sessionId = "";
    public LinkedHashMap recordMap = new LinkedHashMap();
    public LinkedHashMap tableMap = new LinkedHashMap();
    /**
     * HashMap fields accept null keys and values, unlike the Hashtable fields.
     */
    public HashMap imageCache = new HashMap();
    public LinkedHashMap groupMap = new LinkedHashMap();
    /**
     * A two-element array whose entries stay zero until assigned.
     */
    public int[] screenSize = new int[2];
    public LinkedHashMap rowMap = new LinkedHashMap();
    public LinkedHashMap orderMap = new LinkedHashMap();
    public LinkedHashMap selectionMap = new LinkedHashMap();
    public ArrayList<Drawable> icons = new ArrayList<Drawable>();
    public ArrayList<String> labels = new ArrayList<String>();
    public String host = null;
    public int selectedIndex = 0;
    /**
     * Taken from the default locale at construction, so a later change of device locale is seen
     * only after create builds a new instance.
     */
    public final Locale locale;
    public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public boolean offlineMode = false;
    public boolean debugMode = false;
    public Hashtable<String, String> params = new Hashtable<String, String>();
    public int retryCount = 0;

    // Session and request state.
    public String requestId;
    public String encodedSessionId;
    public String jsessionId;
    public String deviceType;
    public String sessionToken;
    public String userId;
    public String lastScreen;
    public String lastAction;
    public String serverListUrl;
    public String encodeFlag;
    /** Request date ("MMMM dd yyyy"), written by DateStore; "" until one is stored (AppUtils.getRequestDate then gives today). */
    public String dateString = "";
    public String sessionInfo;
    public String userAgent;
    public String targetId;
    public String pendingGroupId;
    // Dashboard header (H actid="D"): fn is userName, ls, lf, tz, ut.
    public String lastSuccessLogin;
    public String lastFailedLogin;
    public String currentLogin;
    public String userCategory;
    public int fontReduction;
    public int densityDpi;
    /**
     * Counters start at zero and live as long as the instance, so they reset only when create
     * replaces it.
     */
    public int nullResponseCount = 0;
    /**
     * Starts at 1.0, so scaling a size by it leaves the size unchanged until a real factor is
     * stored.
     */
    public float heightFactor = 1.0f;
    public boolean fresh;
    public boolean syncFlag;
    public boolean dismissing;
    public boolean resetInProgress;
    public boolean resetWithFilterFlag;
    public boolean sumUpdateFlag;
    public boolean segmentedSelecting;
    public boolean postLoginReady;
    public boolean autoClick;
    public boolean behaviourEnabled;
    public boolean listFlag;
    public boolean resetHiddenViews;
    public boolean skipDismiss;
    public boolean refreshing;
    public boolean listChanged;
    /** Nodes handed to the next screen (ResponseHandler, AppUtils.loadScreen); null when none. */
    public ArrayList results = null;
    public ArrayList records = new ArrayList();
    public ArrayList checkedItems = new ArrayList();
    public ArrayList totalItems = new ArrayList();
    public ArrayList pendingItems = new ArrayList();
    /**
     * The language arrays start empty rather than null, so loops over their lengths run zero times
     * before they are filled.
     */
    public String[] languageKeys = new String[0];
    public String[] languageList = new String[0];
    public String[] languageNames = new String[0];
    public Hashtable<String, String> requestParams = new Hashtable<String, String>();
    public Hashtable sessionTable = new Hashtable();
    public Hashtable typefaceCache = new Hashtable();
    public Hashtable<String, String> postLoginParams = new Hashtable<String, String>();
    public Hashtable<String, String> savedParams = new Hashtable<String, String>();
    public Hashtable<String, String> pendingParams = new Hashtable<String, String>();
    public Hashtable<String, String> sessionParams = new Hashtable<String, String>();
    public HashMap addMap = new HashMap();
    public HashMap removeMap = new HashMap();
    public HashMap screenCache = new HashMap();
    public HashMap validationErrors = new HashMap();
    public HashMap sessionData = new HashMap();
    public HashMap layoutCache = new HashMap();
    public HashMap pendingTags = new HashMap();
    public HashMap accountCache = new HashMap();
    public HashMap formCache = new HashMap();
    public HashMap regionNames = new HashMap();
    public HashMap<String, String> fbParams = new HashMap<String, String>();
    public LinkedHashMap listItems = new LinkedHashMap();
    public LinkedHashMap menuTree = new LinkedHashMap();
    public LinkedHashMap menuLabels = new LinkedHashMap();
    public LinkedHashMap menuGroupLabels = new LinkedHashMap();
    public LinkedHashMap<String, String> favoriteRequests = new LinkedHashMap<String, String>();
    public LinkedHashMap<String, String> favoriteLabels = new LinkedHashMap<String, String>();
    public LinkedHashMap<String, String> favoriteParams = new LinkedHashMap<String, String>();
    public LinkedHashMap listedMap = new LinkedHashMap();
    public LinkedHashMap availableMap = new LinkedHashMap();
    public LinkedHashMap selectedMap = new LinkedHashMap();
    public LinkedHashMap fullMap = new LinkedHashMap();
    public LinkedHashMap addedMap = new LinkedHashMap();
    public HashMap<String, RelativeLayout> expandableHeaders = new HashMap<String, RelativeLayout>();
    public HashMap<String, ArrayList<FCRelativeLayout>> expandableChildren = new HashMap<String, ArrayList<FCRelativeLayout>>();
    public HashMap<String, ExpandableListView> expandableListViews = new HashMap<String, ExpandableListView>();
    public HashMap<String, View> widgetLayouts = new HashMap<String, View>();
    public ListView activeListView;
    public BaseActivity lastActivity;
    public Context downloadContext;

    public AppConfig() {
        // allocations whose results are not kept
        new ArrayList<Object>();
        new ArrayList<Object>();
        locale = Locale.getDefault();
        new Hashtable<Object, Object>();
    }

    /**
     * Synchronized on the class, the same lock create uses, so concurrent first calls build only
     * one instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            create();
        }
        return instance;
    }

    /**
     * Returns the existing instance without resetting it; only create discards the state.
     */
    public static AppConfig init() {
        return getInstance();
    }

    /**
     * Replaces any existing instance, so every field returns to its initial value for later
     * callers of getInstance.
     */
    public static synchronized AppConfig create() {
        instance = new AppConfig();
        return instance;
    }
}
