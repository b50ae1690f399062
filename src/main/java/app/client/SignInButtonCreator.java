/*
 * Binder interface that asks a remote service to build a sign-in button from a wrapped object and
 * button options.
 */
package app.client;

import android.os.IInterface;

import app.wrapper.ObjectWrapper;

public interface SignInButtonCreator extends IInterface
{
  ObjectWrapper createSignInButton(ObjectWrapper objectWrapper, SignInButtonOptions signInButtonOptions);
}
