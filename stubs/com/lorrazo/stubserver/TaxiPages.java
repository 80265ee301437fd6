// Stand-in for the app's backend server: the place search (cvId=710001&type=8), the taxis near a
// point (cvId=710001&type=9, a fleet of its own that drives round over time) and the call score
// (cvId=8001165) with the call log before it (cvId=8001164), on data/places.txt and
// data/taxi_fleet.txt.
package com.lorrazo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TaxiPages {
    /** Rows of the place search's pages. */
    static final int PAGE_SIZE = 10;
    /** A car drives once round its circle in this time. */
    static final long ROUND_MS = 10 * 60 * 1000L;

    private TaxiPages() {
    }

    static void register(StubServer s) {
        s.cv("710001/8", TaxiPages::places);
        s.cv("710001/9", TaxiPages::taxis);
        s.cv("8001164", TaxiPages::callLog);
        s.cv("8001165", TaxiPages::score);
    }

    /** The lines of a tab-separated data file, as fields; none if there is no such file. */
    static List<String[]> rows(StubServer s, String rel) throws Exception {
        List<String[]> out = new ArrayList<>();
        if (s.file(rel) == null) return out;
        for (String line : Files.readAllLines(s.file(rel).toPath(), StandardCharsets.UTF_8))
            if (!line.startsWith("#") && !line.trim().isEmpty()) out.add(line.split("\t", -1));
        return out;
    }

    /** Places of data/places.txt of a city, given by its code or its name ("珠海" or "珠海市"). */
    static List<String[]> cityPlaces(StubServer s, String city) throws Exception {
        List<String[]> out = new ArrayList<>();
        for (String[] p : rows(s, "places.txt"))
            if (city != null && (city.equals(p[6]) || city.startsWith(p[7]))) out.add(p);
        return out;
    }

    /**
     * {"Count","Bounds","PoiInfos":[[name, category, distance in m, phone, type, name, x, y]]}: the
     * city's places whose name or category holds the key ("" = all), of type BUS if tp=BUS, within
     * r metres of (x, y) when both are given, nearest first, page pg of 10.
     */
    static JSONObject places(Request req) throws Exception {
        String key = req.param("key") == null ? "" : req.param("key").trim();
        double x = toDouble(req.param("x")), y = toDouble(req.param("y")), r = toDouble(req.param("r"));
        boolean at = x != 0 && y != 0;
        List<Object[]> found = new ArrayList<>();
        for (String[] p : cityPlaces(req.server, req.param("city"))) {
            String type = p[1].contains("公交") ? "BUS" : "POI";
            if (!p[2].contains(key) && !p[1].contains(key)) continue;
            if ("BUS".equals(req.param("tp")) && !type.equals("BUS")) continue;
            double d = at ? distance(x, y, toDouble(p[4]), toDouble(p[5])) : 0;
            if (at && r > 0 && d > r) continue;
            found.add(new Object[] {p, type, d});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[2]));
        int page = Math.max(1, StubServer.toInt(req.param("pg")));
        JSONArray infos = new JSONArray();
        double minX = 180, minY = 90, maxX = -180, maxY = -90;
        for (int i = 0; i < found.size(); i++) {
            String[] p = (String[]) found.get(i)[0];
            double px = toDouble(p[4]), py = toDouble(p[5]);
            minX = Math.min(minX, px);
            minY = Math.min(minY, py);
            maxX = Math.max(maxX, px);
            maxY = Math.max(maxY, py);
            if (i < (page - 1) * PAGE_SIZE || i >= page * PAGE_SIZE) continue;
            infos.put(new JSONArray().put(p[2]).put(p[1]).put(Math.round((Double) found.get(i)[2]))
                    .put(p[3]).put(found.get(i)[1]).put(p[2]).put(p[4]).put(p[5]));
        }
        String bounds = found.isEmpty() ? "" : minX + "," + minY + "," + maxX + "," + maxY;
        return new JSONObject().put("Count", found.size()).put("Bounds", bounds).put("PoiInfos", infos);
    }

    /**
     * {"TaxiInfos":[[distance in m, city code, plate, y, x, phone]]}: the cars of the city (code
     * "city") within r metres (3000 if not given) of (x, y) at this moment, nearest first; no
     * TaxiInfos when there are none.
     */
    static JSONObject taxis(Request req) throws Exception {
        String city = req.param("city");
        double x = toDouble(req.param("x")), y = toDouble(req.param("y")), r = toDouble(req.param("r"));
        if (r <= 0) r = 3000;
        List<double[]> near = new ArrayList<>();
        List<String[]> fleet = new ArrayList<>();
        List<String[]> places = cityPlaces(req.server, city);
        long now = System.currentTimeMillis();
        for (String[] f : rows(req.server, "taxi_fleet.txt")) {
            if (!f[0].equals(city) || places.isEmpty()) continue;
            int count = StubServer.toInt(f[2]);
            for (int i = 0; i < count; i++) {
                double[] at = carAt(places.get(i % places.size()), i, now);
                double d = distance(x, y, at[0], at[1]);
                if (d > r) continue;
                near.add(new double[] {d, at[0], at[1], fleet.size()});
                fleet.add(new String[] {f[1] + String.format("%04d", i + 1), Long.toString(Long.parseLong(f[3]) + i)});
            }
        }
        JSONObject out = new JSONObject();
        if (near.isEmpty()) return out;
        near.sort(Comparator.comparingDouble(a -> a[0]));
        JSONArray infos = new JSONArray();
        for (double[] n : near) {
            String[] car = fleet.get((int) n[3]);
            infos.put(new JSONArray().put(Math.round(n[0])).put(city).put(car[0])
                    .put(Double.toString(n[2])).put(Double.toString(n[1])).put(car[1]));
        }
        return out.put("TaxiInfos", infos);
    }

    /**
     * Where car i, based near the place, is at time t: on a circle of 300-800 m round a point
     * 200-1500 m from the place, once round in ROUND_MS. Returns {x, y}.
     */
    static double[] carAt(String[] place, int i, long t) {
        double px = toDouble(place[4]), py = toDouble(place[5]);
        double a = i * 2.399963, base = 200 + (i * 379 % 1300), round = 300 + (i * 137 % 500);
        double phase = 2 * Math.PI * ((t + i * 17000L) % ROUND_MS) / ROUND_MS;
        double east = base * Math.cos(a) + round * Math.cos(phase), north = base * Math.sin(a) + round * Math.sin(phase);
        return new double[] {px + east / (111320 * Math.cos(Math.toRadians(py))), py + north / 111320};
    }

    /** Logs a call: the taxi P_TAXI_NAME, its phone P_TAXI_PHONE, the caller P_CALLER_ID, P_CALL_TIME. */
    static JSONObject callLog(Request req) throws Exception {
        String taxi = req.addparam("P_TAXI_NAME");
        if (taxi == null || taxi.isEmpty()) throw new Exception("缺少车辆信息");
        req.server.log("call " + taxi + " (" + req.addparam("P_TAXI_PHONE") + ") by " + req.addparam("P_CALLER_ID")
                + " at " + req.addparam("P_CALL_TIME"));
        return new JSONObject();
    }

    /**
     * Keeps the score (P_CALL_SCORE, 0-5) of the taxi P_TAXI_NAME; {"SCORE_RES": thanks with the
     * taxi's average}.
     */
    static JSONObject score(Request req) throws Exception {
        String taxi = req.addparam("P_TAXI_NAME");
        if (taxi == null || taxi.isEmpty()) throw new Exception("缺少车辆信息");
        double score;
        try {
            score = Double.parseDouble(req.addparam("P_CALL_SCORE"));
        } catch (RuntimeException e) {
            throw new Exception("评分无效");
        }
        if (score < 0 || score > 5) throw new Exception("评分无效");
        @SuppressWarnings("unchecked")
        Map<String, List<Double>> all = (Map<String, List<Double>>) req.server.state
                .computeIfAbsent("taxi.scores", k -> new ConcurrentHashMap<String, List<Double>>());
        List<Double> scores = all.computeIfAbsent(taxi, k -> new ArrayList<>());
        double sum = 0;
        synchronized (scores) {
            scores.add(score);
            for (double v : scores) sum += v;
        }
        req.server.log("score " + taxi + " (" + req.addparam("P_TAXI_PHONE") + ") by "
                + req.addparam("P_CALLER_ID") + ": " + score);
        return new JSONObject().put("SCORE_RES", String.format("感谢您的评分！%s本次%.1f分，平均%.1f分（共%d次）",
                taxi, score, sum / scores.size(), scores.size()));
    }

    static double distance(double x1, double y1, double x2, double y2) {
        double la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
