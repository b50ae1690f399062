package app.client;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.common.ApiAvailability;
import app.common.ConnectionResult;
import app.common.Feature;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for Play services' BaseGmsClient: the connection state (1 disconnected, 2 and 3
 * connecting, 4 connected), the service broker set by ServiceConnectionImpl, and a handler that
 * runs the ServiceHandler tasks of the current connection.
 */
public abstract class BaseClient<T extends IInterface> {
	final Object lock = new Object();
	GmsServiceBroker service;
	final Handler handler;
	ServiceConnectionImpl pendingConnection;
	final ClientConnectionCallbacks connectionCallbacks;
	final ClientConnectionFailedListener connectionFailedListener;
	ResultCallback eventSender;

	private final Context context;
	private final int serviceId;
	private final String siblingKey;
	private int connectionId;
	private int state = 1;
	private T serviceInterface;
	private ConnectionResult lastFailure;

	/**
	 * The supervisor and availability are dropped here, unlike Play services' client, which keeps
	 * them to bind and check its service.
	 */
	protected BaseClient(Context context, Looper looper, GmsClientSupervisor supervisor, ApiAvailability availability,
			int serviceId, ClientConnectionCallbacks callbacks, ClientConnectionFailedListener failedListener,
			String siblingKey) {
		this.context = context;
		this.serviceId = serviceId;
		this.connectionCallbacks = callbacks;
		this.connectionFailedListener = failedListener;
		this.siblingKey = siblingKey;
		this.handler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 != currentConnectionId()) {
					return;
				}
				if (msg.obj instanceof ServiceHandler) {
					((ServiceHandler) msg.obj).deliver();
				} else if (msg.what == 6 && transitionState(4, 1, null) && connectionCallbacks != null) {
					connectionCallbacks.onConnectionSuspended(msg.arg2);
				}
			}
		};
	}

	protected abstract String getServiceDescriptor();

	protected abstract T createServiceInterface(IBinder binder);

	protected Bundle getExtras() {
		return new Bundle();
	}

	protected Set<Scope> getScopes() {
		return Collections.emptySet();
	}

	public Feature[] getApiFeatures() {
		return new Feature[0];
	}

	/**
	 * Always 0 here; Play services' client gives the version code of its own library.
	 */
	public int getMinApkVersion() {
		return 0;
	}

	public Account getAccount() {
		return null;
	}

	private int currentConnectionId() {
		synchronized (lock) {
			return connectionId;
		}
	}

	public final boolean isConnected() {
		synchronized (lock) {
			return state == 4;
		}
	}

	/** The connected service; IllegalStateException when not connected. */
	public final T getService() {
		synchronized (lock) {
			if (state != 4) {
				throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
			}
			return serviceInterface;
		}
	}

	/** Moves from one state to another (with the service of the new state); false when not in from. */
	final boolean transitionState(int from, int to, T service) {
		synchronized (lock) {
			if (state != from) {
				return false;
			}
			state = to;
			serviceInterface = service;
			return true;
		}
	}

	final void handleFailure(ConnectionResult result) {
		synchronized (lock) {
			lastFailure = result;
			state = 1;
			serviceInterface = null;
		}
	}

	/** Asks the broker for the service; a broker that can't be reached fails the connection. */
	final void resolveAccount(AccountProvider accountProvider, Set<Scope> scopes) {
		GetServiceRequest request = new GetServiceRequest(4, serviceId, getMinApkVersion(), context.getPackageName(),
				accountProvider == null ? null : accountProvider.asBinder(), scopes.toArray(new Scope[0]), getExtras(),
				getAccount(), getApiFeatures());
		GmsServiceBroker broker;
		synchronized (lock) {
			broker = service;
		}
		try {
			if (broker == null) {
				throw new RemoteException("Not bound to the service broker");
			}
			broker.getService(new PostInitCallbackImpl(this, currentConnectionId()), request);
		} catch (RemoteException e) {
			notifyError(this, 8);
		}
	}

	/** Fails the current connection with the given code. */
	static void notifyError(BaseClient client, int code) {
		client.completeConnection(code, null, client.currentConnectionId());
	}

	/** Runs the no-binder step of a connection (status 0 is success) on the handler. */
	final void completeConnection(int statusCode, Bundle bundle, int id) {
		handler.sendMessage(handler.obtainMessage(7, id, -1, new NoBinderTask(this, statusCode, bundle)));
	}

	/** Runs the check of the binder the broker returned on the handler. */
	final void handlePostInit(int statusCode, IBinder binder, Bundle bundle, int id) {
		handler.sendMessage(handler.obtainMessage(1, id, -1, new BinderVerificationTask(this, statusCode, binder, bundle)));
	}
}
