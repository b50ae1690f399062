/*
 * Base for clients that take their account and scopes from a ClientSettings object. The public
 * constructor fills in the instances from GmsClientSupervisor.getInstance and
 * ApiAvailability.getInstance, and passes both callbacks through CastUtils.checkNotNull.
 * Subclasses can then filter the settings' scopes through validateScopes, and the result is
 * stored. By default the client declares no extra API features and a minimum APK version of -1.
 */
package app.client;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import app.common.ApiAvailability;
import app.common.Feature;
import app.playservices.Api;
import app.playservices.ApiClient;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public abstract class GmsClientBase<T extends IInterface> extends BaseClient<T> implements Api.Client, GmsClientContract
{
  private final ClientSettings clientSettings;
  private final Account account;
  private final Set<Scope> scopes;

  protected GmsClientBase(Context context, Looper looper, int i, ClientSettings clientSettings, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener onConnectionFailedListener)
  {
    this(context, looper, GmsClientSupervisor.getInstance(context), ApiAvailability.getInstance(), i, clientSettings, CastUtils.checkNotNull(connectionCallbacks), CastUtils.checkNotNull(onConnectionFailedListener));
  }

  private GmsClientBase(Context context, Looper looper, GmsClientSupervisor gmsClientSupervisor, ApiAvailability apiAvailability, int i, ClientSettings clientSettings, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener onConnectionFailedListener)
  {
    // Each callback is wrapped in an adapter only when it is non-null, so BaseClient gets null
    // rather than an adapter around null. The sibling key comes from the settings.
    super(context, looper, gmsClientSupervisor, apiAvailability, i, connectionCallbacks == null ? null : new ConnectionCallbacksAdapter(connectionCallbacks), onConnectionFailedListener == null ? null : new ConnectionFailedAdapter(onConnectionFailedListener), clientSettings.getSiblingKey());
    this.clientSettings = clientSettings;
    this.account = clientSettings.getAccount();
    Set<Scope> applicableScopes = clientSettings.getApplicableScopes();
    Set<Scope> validatedScopes = validateScopes(applicableScopes);
    // Every scope returned by validateScopes must already be in the settings' applicable scopes.
    // For example, with settings {A, B}, a result of {A} is kept, while {A, C} throws
    // IllegalStateException. An empty result passes.
    for (Scope scope : validatedScopes)
    {
      if (!applicableScopes.contains(scope))
      {
        throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
      }
    }
    this.scopes = validatedScopes;
  }

  @Override
  public Feature[] getApiFeatures()
  {
    // Returns a new empty array on each call; subclasses override this to declare features.
    return new Feature[0];
  }

  @Override
  protected final Set<Scope> getScopes()
  {
    return this.scopes;
  }

  @Override
  public final int getMinApkVersion()
  {
    return -1;
  }

  protected final ClientSettings getClientSettingsHolder()
  {
    return this.clientSettings;
  }

  // Subclasses may narrow the requested scopes; adding scopes is rejected.
  protected Set<Scope> validateScopes(Set<Scope> set)
  {
    return set;
  }

  @Override
  public final Account getAccount()
  {
    return this.account;
  }
}
