/*
 * Stand-in for the map provider's web services (reverse geocoding, place and road search,
 * driving route, coordinate conversion), which need the provider's servers. It computes from the
 * small place list in stubs/data/map_places.txt (system property stubserver.data moves the
 * folder): nearest place, name match, straight line, identity conversion.
 */
package com.lorrazo.mapservice;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MapService {
    /** One entry of the place list; x is the longitude and y the latitude, in degrees. */
    public static final class Place {
        public final String city, cityCode, name, address, category;
        public final double x, y;

        Place(String[] f) {
            city = f[0];
            cityCode = f[1];
            x = Double.parseDouble(f[2]);
            y = Double.parseDouble(f[3]);
            name = f[4];
            address = f[5];
            category = f[6];
        }
    }

    private static List<Place> places;

    private static synchronized List<Place> places() {
        if (places == null) {
            places = new ArrayList<Place>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(System.getProperty("stubserver.data", "stubs/data") + "/map_places.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.startsWith("#") && line.trim().length() > 0)
                        places.add(new Place(line.split("\t")));
                }
            } catch (IOException e) {
                System.err.println("map service: no place list: " + e);
            }
        }
        return places;
    }

    /** Address of the place nearest to (x, y) as three lines: city, address, "name附近"; null if no place is known. */
    public static String reverseGeocode(double x, double y) {
        Place best = null;
        for (Place p : places())
            if (best == null || distance(x, y, p.x, p.y) < distance(x, y, best.x, best.y))
                best = p;
        return best == null ? null : best.city + "\n" + best.address + "\n" + best.name + "附近";
    }

    /** Places of the city (its name or code) whose name or address contains the keyword. */
    public static List<Place> search(String city, String keyword) {
        List<Place> found = new ArrayList<Place>();
        for (Place p : places())
            if ((p.city.startsWith(city) || p.cityCode.equals(city))
                    && (p.name.contains(keyword) || p.address.contains(keyword)))
                found.add(p);
        return found;
    }

    /** Great-circle distance in metres between (x1, y1) and (x2, y2). */
    public static double distance(double x1, double y1, double x2, double y2) {
        double la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }

    /** Converts between the map's and the server's coordinate types: both are the same here. */
    public static double[] convert(double x, double y) {
        return new double[] {x, y};
    }
}
