/*
 * Returns a fixed provider name; nothing here queries the map library.
 */
package com.lorrazo.maps.nmap;

/** The map provider underneath the nmap layer. */
public final class MapManager {
    /** Names the provider: its place search takes the city name (others take the city code). */
    public static String getVersion() {
        return "baidu (stand-in)";
    }
}
