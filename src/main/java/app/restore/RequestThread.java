/*
 * Performs one server request on its own thread and passes the result to a ResponseHandler. In
 * offline mode HttpPoster serves the request using the thread name; otherwise a query string is
 * built from the activity's properties and links and sent through HttpClient. setOfflineMode must
 * be called before start() to take effect.
 */
package app.restore;

import android.content.Context;

import app.state.AppConfig;
import app.ui.AppUtils;
import app.ui.HttpClient;
import app.ui.HttpPoster;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.util.Hashtable;
import java.util.Iterator;

/*
 * Thread that posts a request and hands the response to the response handler
 */

public class RequestThread extends Thread {
	private ResponseHandler responseHandler;
	private Context context;
	private AppConfig appState = AppConfig.getInstance();
	private BaseActivity activity = null;
	Boolean offlineMode = false;

	public void notifyStatus(String status) {

	}

	public RequestThread(Context context, final RenderHandler cb, BaseActivity activity, String serviceId, ResponseHandler handler) {
		this.context = context;
		this.activity = activity;
		this.responseHandler = handler;
		// The service id names the thread; run() reads it back through getName().
		if (serviceId != null)
			setName(serviceId);
	}

	public void setOfflineMode(boolean offlineMode) {
		this.offlineMode = offlineMode;
	}

	@Override
	public void run() {

		Hashtable post;
		Object response;

		post = (Hashtable) activity.getProperties();
		// Publishes the requesting activity in the shared app state before the request runs.
		appState.activity = activity;
		if (offlineMode) {
			response = new HttpPoster().post(getName());
		} else {
			HttpClient httpInvoker = new HttpClient();
			String postString = "";
			// Names containing "RR", and properties without the request id key, send only the
			// request id pair; for example, a thread named "RR01" yields "&<request id
			// name>=RR01". The "RR" test runs first, so the property table is not consulted for
			// such names.
			if(getName().contains("RR") || !post.containsKey(AppUtils.getParam("PARAM.NAME.REQUESTID",context))){
				postString = postString + "&"+AppUtils.getParam("PARAM.NAME.REQUESTID",context)+"="+ getName();
			}
			else {

				postString = AppUtils.buildQueryString(post);
			}
			if(activity.getLinks() != null && activity.getLinks().size()>0){

				Iterator myListIterator = activity.getLinks().iterator();
				while(myListIterator.hasNext()){
					// Each link adds its own pair, so two links append "&fldudf=a&fldudf=b".
					postString += "&fldudf="+(myListIterator.next()).toString();
				}

			}
			response = httpInvoker.sendRequest(postString,context);
		}
		// processResponse runs on this worker thread and posts messages to the handler, which does
		// the UI work.
		responseHandler.processResponse(response);
	}

}
