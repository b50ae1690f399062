package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' GoogleSignInAccount; only used as a type.
 */
public class GoogleSignInAccount {
}
