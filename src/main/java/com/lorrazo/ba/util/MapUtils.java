/*
 * Computes the haversine distance on a sphere of radius EARTH_RADIUS metres, formats a distance in
 * metres or kilometres, and normalises coordinate text.
 */
package com.lorrazo.ba.util;

/** Distances between map points given as (x, y) = (longitude, latitude) in degrees. */
public final class MapUtils {
	private static final double EARTH_RADIUS = 6378137;

	/** Great-circle distance in metres between (x1, y1) and (x2, y2). */
	public static double getDistance(double x1, double y1, double x2, double y2) {
		double la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
		double dLa = la2 - la1, dLo = Math.toRadians(x2 - x1);
		double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	/** "850米" under a kilometre, else "1.2公里". */
	public static String formatDistance(double metres) {
		// The test uses the unrounded value, so 999.6 m shows as "1000米".
		if (metres < 1000) return Math.round(metres) + "米";
		// Rounds to tenths of a kilometre: 1249 m gives 12.49, then 12, then 1.2; 1250 m gives
		// 12.5, then 13, then 1.3.
		return Math.round(metres / 100) / 10.0 + "公里";
	}

	/** A coordinate in degrees; whole numbers of millionths of a degree ("113422912") are scaled. */
	public static String convertCoord(String coord) {
		// Only text without a dot and above 1000 in absolute value is scaled, so "113422912" gives
		// 113.422912, while "113.42" and "120" pass through.
		if (coord.indexOf('.') < 0 && Math.abs(com.lorrazo.ba.net.ValueUtil.toLong(coord)) > 1000)
			return Double.toString(Long.parseLong(coord.trim()) / 1e6);
		return coord;
	}
}
