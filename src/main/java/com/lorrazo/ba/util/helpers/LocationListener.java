package com.lorrazo.ba.util.helpers;

/** The pluggable locator, made by UserApp.createLocationListener from implClass. */
public class LocationListener {
	public static Class<?> implClass = LocationListener.class;
}
