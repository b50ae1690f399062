package com.google.android.gms.internal;

/**
 * Stand-in for Play services' cast notification manager (minified as sl); only used as a type.
 */
public class sl {
}
