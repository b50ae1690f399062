package app.state;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;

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
    public StyleSheet view;
    public ThemeValueResolver leftPanel;
    public ThemeValueResolver rightPanel;
    public boolean secure;
    public X509Certificate certificate;
    public String title;
    public String errorMessage;
    public boolean ready = false;
    public Boolean connected = Boolean.FALSE;
    public Hashtable<String, String> settings = new Hashtable<String, String>();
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
    public ArrayList history = null;
    public Dialog progressDialog = null;
    public String userName = "";
    public String password = "";
    public String serverUrl = "";
    public String sessionId = "";
    public LinkedHashMap recordMap = new LinkedHashMap();
    public LinkedHashMap tableMap = new LinkedHashMap();
    public HashMap imageCache = new HashMap();
    public LinkedHashMap groupMap = new LinkedHashMap();
    public int[] screenSize = new int[2];
    public LinkedHashMap rowMap = new LinkedHashMap();
    public LinkedHashMap orderMap = new LinkedHashMap();
    public LinkedHashMap selectionMap = new LinkedHashMap();
    public ArrayList<Drawable> icons = new ArrayList<Drawable>();
    public ArrayList<String> labels = new ArrayList<String>();
    public String host = null;
    public int selectedIndex = 0;
    public final Locale locale;
    public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public boolean offlineMode = false;
    public boolean debugMode = false;
    public Hashtable<String, String> params = new Hashtable<String, String>();
    public int retryCount = 0;

    public AppConfig() {
        // allocations whose results are not kept
        new ArrayList<Object>();
        new ArrayList<Object>();
        locale = Locale.getDefault();
        new Hashtable<Object, Object>();
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            create();
        }
        return instance;
    }

    public static synchronized AppConfig create() {
        instance = new AppConfig();
        return instance;
    }
}
