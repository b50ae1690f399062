package push;

import android.content.Context;

import java.util.Hashtable;

/**
 * One received push as FCPushReceiverService reads it: the notification text, the channel it is
 * shown on, and the request data (fldRequestId and its params) that its tap hands to the app.
 */
public class PushPayload {

	/**
	 * The context is fixed at creation; every other field stays false or null until the reader
	 * sets it.
	 */
	private Context context;
	private boolean notify;
	/**
	 * Every entry becomes an intent extra; a fldRequestId key picks MainActivity as the target.
	 */
	private Hashtable<String, String> data;
	private String title;
	private String body;
	private String channel;

	public PushPayload(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public Hashtable<String, String> getData() {
		return data;
	}

	public void setData(Hashtable<String, String> data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
