package messaging;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the looper given at construction; the router passes the main looper.
 */
final class IntentHandler extends Handler {
	
	private MessageRouter router;

	IntentHandler(MessageRouter router, Looper looper) {
		super(looper);
		this.router = router;
	}

	/** {@inheritDoc} */
	@Override
	public final void handleMessage(Message message) {

		Intent intent = (Intent) message.obj;
		// Check whether this is a registration response.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			// Registration responses are queued for a consumer instead of being matched to a reply
			// handler.
			router.pendingIntents.add(intent);
		}
		else if (!router.deliverReply(intent)) {
			// No handler waits for this reply: broadcast it to this app.
			intent.setPackage(router.context.getPackageName());
			router.context.sendBroadcast(intent);
		}
		
	}
}
