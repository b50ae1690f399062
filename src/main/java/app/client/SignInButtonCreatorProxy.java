/*
 * Proxy side of SignInButtonCreator. createSignInButton writes the wrapped object and the options
 * into a parcel and hands it with code 2 to an inherited helper. It then turns the strong binder
 * read from the returned parcel into an ObjectWrapper through ObjectWrapperStub.asInterface and
 * recycles that parcel.
 */
package app.client;

import android.os.IBinder;
import android.os.Parcel;

import app.wrapper.ObjectWrapper;

import com.google.android.gms.internal.sn0;
import com.google.android.gms.internal.un0;

public final class SignInButtonCreatorProxy extends sn0 implements SignInButtonCreator
{
  SignInButtonCreatorProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.common.internal.ISignInButtonCreator");
  }

  @Override
  public final ObjectWrapper createSignInButton(ObjectWrapper objectWrapper, SignInButtonOptions signInButtonOptions)
  {
    Parcel parcel = K();
    un0.b(parcel, objectWrapper);
    un0.c(parcel, signInButtonOptions);
    parcel = A(2, parcel);
    objectWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(parcel.readStrongBinder());
    parcel.recycle();
    return objectWrapper;
  }
}
