package messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import android.util.ArrayMap;

/**
 * Process-wide router that hands reply intents to the handler waiting for them.
 */
public class MessageRouter {

	/**Message Router*/
	private static MessageRouter instance;

	/** Outstanding replies. */
	private final Map<String, Handler> pendingReplies = Collections
			.synchronizedMap(new ArrayMap<String, Handler>());

	/**
	 * Registration intents received by the handler.
	 */
	final BlockingQueue<Intent> pendingIntents = new LinkedBlockingQueue<Intent>();

	private static AtomicInteger guid = new AtomicInteger(1);
	
	Context context;

	public MessageRouter() {
		Messenger messenger = new Messenger(new IntentHandler(this,
				Looper.getMainLooper()));
	}

	/**
	 * Returns a shared instance of Message Router
	 * @return MessageRouter
	 */
	public static synchronized MessageRouter getInstance(Context context) {
		// The first caller's context wins; later contexts are ignored.
		if (instance == null) {
			instance = new MessageRouter();
			// Only the application context is kept, so the shared instance holds no activity.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Hands the reply received in the intent to the handler waiting for it.
	 */
	 final boolean deliverReply(final Intent intent) {

		String id = intent.getStringExtra("In-Reply-To");
		// Error replies may lack In-Reply-To, so the message id then names the waiting handler.
		if (id == null && intent.hasExtra("error")) {
			id = intent.getStringExtra("google.message_id");
		}
		if (id != null) {
			// Remove rather than get, so each handler gets at most one reply and a repeated id
			// returns false.
			Handler handler = pendingReplies.remove(id);
			if (handler != null) {
				Message message = Message.obtain();
				message.obj = intent;
				return handler.sendMessage(message);
			}
		}
		// False tells the caller nobody waited, so the intent gets broadcast instead.
		return false;
		
	}
	
	/**
	 * Retrieves the message type from the intent.
	 * 
	 * @return the "message_type" extra, "gcm" if it is missing, or null if
	 *         the intent is not a receive intent.
	 */
	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String messageType = intent.getStringExtra("message_type");
		if (messageType != null) {
			return messageType;
		}
		return "gcm";
	}	
}
