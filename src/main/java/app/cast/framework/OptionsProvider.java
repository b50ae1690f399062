/*
 * Contract for supplying, for a given Context, the cast options and any additional session
 * providers.
 */
package app.cast.framework;

import android.content.Context;

import java.util.List;

public abstract interface OptionsProvider
{
  public abstract List<SessionProvider> getAdditionalSessionProviders(Context context);

  public abstract CastOptions getCastOptions(Context context);
}
