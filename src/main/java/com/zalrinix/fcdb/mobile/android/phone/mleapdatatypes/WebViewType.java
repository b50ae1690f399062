/*
 * Builds an Android web view from a layout XML node. createObject reads the style ("g"), source
 * ("v"), kind ("t") and "id" attributes into fields, and getView later creates the FCWebView once
 * and loads content according to the kind: a plain URL, inline HTML, a server-relative page, a
 * session POST, or a branch-locator request. For the "LOB" kind a background thread sends the
 * request, and handler parses the JSON reply on its own thread. It then builds mapData from
 * location and the two nearest branches and loads an asset map page that reads mapData through a
 * JavaScript bridge. createObject must run before getView, since getView relies on context,
 * activity and type.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.helpers.BranchLocator;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui.AppUtils;
import app.ui.HttpClient;
import app.ui.LocationCallback;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.style.StyleSheet;

import app.ui.listeners.ActivityInitializer;

import logging.Logger;

/**
 * Web view element of a layout. Depending on its type attribute it loads a URL,
 * inline HTML, a server page or the branch locator map.
 */
public class WebViewType extends MleapDataTypeAbstract implements LocationCallback {

    /**
     * The "t" attribute. It picks how getView loads content: "n", "h", "modal", "LOB", "l" or "X",
     * and any other value falls to a session POST against the server.
     */
    private String type;
    private String css;
    private Context context;
    private String id;
    /**
     * Created on the first getView call and reused afterwards, so configuration and loading happen
     * only once.
     */
    private FCWebView webView = null;
    private CookieManager cookieManager;
    private BaseActivity activity = null;
    private String url;
    /**
     * Position as "lat+lon" that was sent with the latest branch-locator request; handler prefixes
     * it to each map entry.
     */
    private String location;
    /**
     * Read by map.html through DataLoaderBridge.getData; stays null until a branch-locator reply
     * is handled without error.
     */
    private String mapData;
    private AppConfig session = AppConfig.getInstance();
    private ViewGroup container;

    public String getCss() {
        return css;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Form-style POST body carrying the session id under two names plus the user agent. For
     * example, with a configured name "sid" and session id "42" it gives
     * "sid=42&IDSESSION=42&flduseragent=<agent>". Values are appended as they are.
     */
    private String buildSessionParams() {
        String param = AppUtils.getParam("PARAM.NAME.SESSIONID", context) + "=" + session.sessionId;
        param = param + "&" + "IDSESSION" + "=" + session.sessionId;
        param = param + "&" + "flduseragent" + "=" + session.userAgent;
        return param;
    }

    /**
     * Decides whether the page now shown may use fireRequest. It returns true when scheme, host
     * and port all match session.serverUrl, with scheme and host compared ignoring case, or when
     * this view holds inline HTML (type "h"), which loadDataWithBaseURL with a null base reports
     * as about:blank. A null URL returns false.
     */
    private boolean isServerPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        if ("h".equals(type) && "about:blank".equals(pageUrl)) {
            return true;
        }
        Uri page = Uri.parse(pageUrl);
        Uri server = Uri.parse(session.serverUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(server.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
                && page.getPort() == server.getPort();
    }

    /**
     * Runs the request on a new thread so network work stays off the main thread. It then passes
     * the response, which may be null, to handler, whose handleMessage runs on the looper of the
     * thread that created this object.
     */
    private void fetchInBackground(final String params) {
        new Thread(new Runnable() {
            public void run() {
                HttpClient client = new HttpClient();
                Object response = client.sendRequest(params, context);
                Message msg = handler.obtainMessage();
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public Object createObject(ViewGroup parent, Node node, int[] layoutSize, StyleSheet ds, BaseActivity activity) {
        // Local url shadows the field; setUrl copies the resolved value into the field that
        // getView reads.
        String url = null;
        try {
            this.container = parent;
            context = parent.getContext();
            this.activity = activity;

            NamedNodeMap nodeAttrs = node.getAttributes();
            // get styleID for this widget
            if (nodeAttrs.getNamedItem("g") != null) {
                setCss(nodeAttrs.getNamedItem("g").getNodeValue());
            }


            if (nodeAttrs.getNamedItem("v") != null) {
                if (nodeAttrs.getNamedItem("t").getNodeValue().equalsIgnoreCase("X")) {
                    /*
                     * if the url is dynamic
                     */
                    url = session.serverUrl.substring(0, session.serverUrl.lastIndexOf("/")) + nodeAttrs.getNamedItem("v").getNodeValue();
                } else {
                    url = nodeAttrs.getNamedItem("v").getNodeValue();
                }
                setUrl(url);
            }
            if (nodeAttrs.getNamedItem("t") != null) {
                setType(nodeAttrs.getNamedItem("t").getNodeValue());
            }
            if (nodeAttrs.getNamedItem("id") != null) {
                setId(nodeAttrs.getNamedItem("id").getNodeValue());
            }

            ds.getCssAttributes(css);
            applyAttributes(nodeAttrs, AppUtils.isRightToLeft(context));

        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }

        return this;
    }

    @Override
    public void disableView() {
    }

    @Override
    public void enableView() {
    }

    /**
     * Only the first call builds, configures and loads the web view; later calls just reassign the
     * id and tag. Each call replaces attachmentList, which holds this object under "MleapDataType"
     * as the view's tag so code holding the view can find its data type.
     */
    @Override
    public View getView() {

        if (webView == null) {
            webView = new FCWebView(context, this) {
                @Override
                public boolean onTouchEvent(MotionEvent ev) {
                    if (context != null & webView != null) {
                        // Stops parent views such as scroll containers from taking over the
                        // gesture, so dragging pans the page instead of the screen.
                        requestDisallowInterceptTouchEvent(true);
                        return super.onTouchEvent(ev);
                    }
                    return false;
                }
            };

            activity.getProperties();
            WebSettings settings = webView.getSettings();

            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setBlockNetworkImage(false);
            settings.setBlockNetworkLoads(false);
            settings.setBuiltInZoomControls(false);

            settings.setLoadsImagesAutomatically(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            // Falls back to the user agent "AndPhone" when the session has none.
            settings.setUserAgentString(AppUtils.isBlank(session.userAgent) ? "AndPhone" : session.userAgent);
            settings.getBuiltInZoomControls();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling means any page whose certificate fails validation is not loaded
                    // at all.
                    handler.cancel();
                }
            });
            /* Provide Javascript interface */
            webView.addJavascriptInterface(new Object() {
                // Page script calls this on a bridge thread, so the work moves to the UI thread
                // through runOnUiThread. Input is "key#value" pairs split on '^'. For example,
                // "a#1^b#2" stores a=1 and b=2 in the activity properties and then submits the
                // request whose id is stored under the configured request-id name. A pair without
                // '#' throws ArrayIndexOutOfBoundsException, which is logged after earlier pairs
                // are stored and before any submit.
                @JavascriptInterface
                public void fireRequest(String dataStr) {
                    final String[] strgs = dataStr.trim().split("\\^");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Only pages from the configured server, or inline HTML, can store
                            // properties or submit requests.
                            if (strgs != null && webView != null && isServerPage(webView.getUrl())) {
                                String key;
                                String value;

                                try {
                                    for (int i = 0; i < strgs.length; i++) {
                                        key = strgs[i].split("#")[0];
                                        value = strgs[i].split("#")[1];
                                        Logger.log(">>>key==" + key + " value==" + value);
                                        activity.getProperties().put(key, value);
                                    }
                                    AppUtils.submitRequest((String) activity.getProperties().get(AppUtils.getParam("PARAM.NAME.REQUESTID", context)), context, activity);

                                } catch (NullPointerException npe) {
                                    Logger.log(Log.getStackTraceString(npe));
                                } catch (ArrayIndexOutOfBoundsException aiobe) {
                                    Logger.log(Log.getStackTraceString(aiobe));
                                } catch (Exception e) {
                                    Logger.log(Log.getStackTraceString(e));
                                }
                            }
                        }
                    });
                }
            }, "fcdb");
            // Cookie syncing is set up before CookieManager is used, as older platform versions
            // expect.
            CookieSyncManager.createInstance(context);

            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if ("n".equals(type)) {
                // For "n" the url is loaded exactly as given.
                webView.loadUrl(url);
            } else if ("h".equals(type)) {
                // For "h" the url field holds HTML markup, not an address.
                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            } else if ("modal".equals(type)) {
                String modalUrl = session.serverUrl.substring(0, session.serverUrl.lastIndexOf("/")) + url;
                webView.loadUrl(modalUrl);
            } else if ("LOB".equalsIgnoreCase(type)) {
                // call for location update
                ActivityInitializer.register(this, context);
                // This branch registers this object for location updates. It then requests
                // branches around fixed coordinates (latitude 19.09567, longitude 72.837467) so a
                // map can appear before a fix arrives; onLocationUpdate repeats the request with
                // real coordinates.
                String reqId = AppUtils.getParam("PARAM.NAME.REQUESTID", context) + "=" + AppUtils.getParam("PARAM.VALUE.BRANCHLOCATOR", context) + "&" + AppUtils.getParam("PARAM.NAME.FLDRANGE", context) + "=" + AppUtils.getParam("PARAM.VALUE.RANGE", context) + "&" + AppUtils.getParam("PARAM.NAME.LONGITUDE", context) + "=72.837467&" + AppUtils.getParam("PARAM.NAME.LATITUDE", context) + "=19.09567";
                // default location until an update arrives
                location = 19.09567 + "+" + 72.837467;
                String params = '&' + reqId;
                fetchInBackground(params);
            } else if ("l".equals(type)) {
                // load T&C
                url = AppUtils.getParam("PARAM.TNC.URL", context) + url;
                // The url field is overwritten with the full terms address, so getUrl returns it
                // from here on.
                webView.loadUrl(url);
            } else if ("X".equalsIgnoreCase(type)) {
                // createObject already resolved url against the server address for type X.
                String postUrl = url;
                String postParam = buildSessionParams();
                webView.postUrl(postUrl, EncodingUtils.getBytes(postParam, "BASE64"));
            } else {
                String postUrl = session.serverUrl.substring(0, session.serverUrl.lastIndexOf("/")) + File.separator + url;
                cookieManager.setCookie(postUrl, "JSESSIONID=" + session.jsessionId);
                String postParam = buildSessionParams();
                webView.postUrl(postUrl, EncodingUtils.getBytes(postParam, "BASE64"));
            }
        }
        // Runs on every call, including reuse of an existing view.
        if (!AppUtils.isBlank(id)) {
            AppUtils.assignViewId(webView, activity, id);
        }
        attachmentList = new HashMap<>();
        attachmentList.put("MleapDataType", this);
        webView.setTag(attachmentList);
        return webView;
    }

    /**
     * Acts only for "LOB". It builds the same request with the device's coordinates and updates
     * location first, so the next handled reply labels map entries with this position. Each update
     * starts its own thread, and each successful reply reloads the map.
     */
    @Override
    public void onLocationUpdate(Location location) {
        if ("LOB".equalsIgnoreCase(type)) {
            // call for location update
            String reqId = AppUtils.getParam("PARAM.NAME.REQUESTID", context) + "=" + AppUtils.getParam("PARAM.VALUE.BRANCHLOCATOR", context) + "&" + AppUtils.getParam("PARAM.NAME.FLDRANGE", context) + "=" + AppUtils.getParam("PARAM.VALUE.RANGE", context) + "&" + AppUtils.getParam("PARAM.NAME.LONGITUDE", context) + "=" + location.getLongitude() + "&" + AppUtils.getParam("PARAM.NAME.LATITUDE", context) + "=" + location.getLatitude();
            // location in between + sign
            this.location = location.getLatitude() + "+" + location.getLongitude();
            String params = '&' + reqId;
            fetchInBackground(params);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void resetView() {
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setValues(Node nodeCurrent) {
    }

    /**
     * Field-initialised Handler, bound to the looper of the constructing thread. Replies that are
     * null or not JSON are ignored. If getBranchLocatorMessage finds an error text, it is shown as
     * a toast and the map is left alone. Otherwise the JSON is kept in activity.json and the
     * branch array in "LV1" is split into two lists. The nearest branch of each list gives the
     * labels for the map.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {

            ArrayList<ArrayList<HashMap<String, String>>> branchLeftRightList = null;
            HashMap<String, String> firstNearest = null;
            HashMap<String, String> secondNearest = null;
            int dataIndex;
            BranchLocator branchlocator = new BranchLocator(context, activity);
            String errorMsg = null;
            if (msg.obj != null && msg.obj.getClass().isAssignableFrom(JSONObject.class)) {
                try {
                    final JSONObject json = (JSONObject) msg.obj;
                    // check for error
                    errorMsg = AppUtils.getBranchLocatorMessage(json, context);
                    if (errorMsg != null) {
                        Toast toast = Toast.makeText(context, errorMsg, Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // Store json in activity
                        activity.json = json;
                        dataIndex = 7;
                        branchLeftRightList = branchlocator.parseBranches(json.getJSONArray("LV1").getJSONArray(dataIndex));
                        firstNearest = branchlocator.findNearest(branchLeftRightList.get(0));
                        secondNearest = branchlocator.findNearest(branchLeftRightList.get(1));
                        String firstLocBranchInfo = firstNearest.get("label3") + " " + firstNearest.get("label1");
                        String secondLocBranchInfo = secondNearest.get("label3") + " " + secondNearest.get("label1");
                        // Builds the map data "lat+lon+A+<info1>&lat+lon+B+<info2>". The result is
                        // kept in its own field, so the location field keeps the bare position.
                        String vendorLocation = location + "+A+" + firstLocBranchInfo;
                        String customerLocation = location + "+B+" + secondLocBranchInfo;
                        // For example, location "19.09567+72.837467" with infos "X Main" and "Y
                        // Park" gives "19.09567+72.837467+A+X Main&19.09567+72.837467+B+Y Park".
                        mapData = vendorLocation + "&" + customerLocation;
                        // The bridge is added before loadUrl because injected objects become
                        // visible to script only after the next page load.
                        webView.addJavascriptInterface(new DataLoaderBridge(), "dataLoader");
                        webView.loadUrl("file:///android_asset/" + "map.html");
                    }
                } catch (Exception e) {
                    Logger.log(Log.getStackTraceString(e));
                }
            }
        }
    };

    /**
     * Exposes mapData to map.html as "dataLoader". getData reads the field at call time, so the
     * page sees the value built by the latest handled reply.
     */
    final class DataLoaderBridge {
        DataLoaderBridge() {
        }

        /** The places map.html draws: "lat+lon+A|B+text", joined by '&'. */
        @JavascriptInterface
        public String getData() {
            return mapData;
        }
    }
}
