// Stand-in for the app's backend server: the taxi fares (cvId=710121, per city, day and night,
// computed from the distance, on data/taxi_fares.txt) and the feedback form (cvId=710042) of the
// taxi map.
package com.lorrazo.stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class TaxiMapPages {
    private TaxiMapPages() {
    }

    static void register(StubServer s) {
        s.cv("710121", TaxiMapPages::fares);
        s.cv("710042", TaxiMapPages::feedback);
    }

    /**
     * The fares of city P_CITY (a name, "珠海" or "珠海市") for P_DIST km, day (白天) and night (夜间):
     * PRICESTART, START (km), PRICE (per km), LSTART (km), LPRICE (per km), EXPRICE, MEMO and the
     * total RES = flag-down + km past START at PRICE (up to LSTART) + km past LSTART at LPRICE +
     * surcharge.
     */
    static JSONObject fares(Request req) throws Exception {
        String city = req.addparam("P_CITY");
        String[] fare = null;
        for (String[] f : TaxiPages.rows(req.server, "taxi_fares.txt"))
            if (city != null && !city.isEmpty() && city.startsWith(f[0])) fare = f;
        if (fare == null) throw new Exception("暂无" + city + "的出租车价格信息");
        double km = TaxiPages.toDouble(req.addparam("P_DIST"));
        if (km < 0) throw new Exception("距离无效");
        JSONObject out = new JSONObject();
        String[] modes = {"白天", "夜间"};
        for (int m = 0; m < 2; m++) {
            double start = d(fare, 1 + m * 6), startKm = d(fare, 2 + m * 6), price = d(fare, 3 + m * 6);
            double longKm = d(fare, 4 + m * 6), longPrice = d(fare, 5 + m * 6), extra = d(fare, 6 + m * 6);
            double total = start + Math.max(0, Math.min(km, longKm) - startKm) * price
                    + Math.max(0, km - Math.max(longKm, startKm)) * longPrice + extra;
            String mode = modes[m];
            out.put("PRICESTART_" + mode, num(start)).put("START_" + mode, num(startKm))
                    .put("PRICE_" + mode, num(price)).put("LSTART_" + mode, num(longKm))
                    .put("LPRICE_" + mode, num(longPrice)).put("EXPRICE_" + mode, num(extra))
                    .put("RES_" + mode, num(Math.round(total * 10) / 10.0))
                    .put("MEMO_" + mode, mode + " " + (m == 0 ? fare[13] : night(fare[13])));
        }
        return out;
    }

    /** Keeps a feedback (fb_msg from fb_user); {"feedback_res": thanks}. */
    static JSONObject feedback(Request req) throws Exception {
        String msg = req.param("fb_msg");
        if (msg == null || msg.trim().isEmpty()) throw new Exception("反馈内容不能为空");
        @SuppressWarnings("unchecked")
        List<String> all = (List<String>) req.server.state.computeIfAbsent("taxi.feedback", k -> new ArrayList<String>());
        synchronized (all) {
            all.add(req.param("fb_user") + ": " + msg);
        }
        req.server.log("feedback from " + req.param("fb_user") + ": " + msg + " (" + req.param("fb_contactinfo") + ")");
        return new JSONObject().put("feedback_res", "感谢您的反馈，我们会尽快处理");
    }

    /** The hours outside the day fare's: "6:00-23:00" gives "23:00-6:00". */
    private static String night(String dayHours) {
        String[] h = dayHours.split("-");
        return h.length == 2 ? h[1] + "-" + h[0] : dayHours;
    }

    private static double d(String[] row, int i) {
        return TaxiPages.toDouble(row[i]);
    }

    private static String num(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : Double.toString(v);
    }
}
