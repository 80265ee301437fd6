// Stand-in for the app's backend server: its account pages. Users (data/account/users.json, then
// kept in memory), login (ct/ctlogin.nx), SMS codes for registering (710085, 710086) and for a
// forgotten password (710088, 710089), the user's info (710145) and its updates (710144).
// A user's password is kept as given and compared through the app's own encoding
// (PasswordUtil.format(encrypt(pw))), which the login sends; it is never decoded.
package com.lorrazo.stubserver;

import com.lorrazo.ba.util.PasswordUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountPages {
    private static final SecureRandom random = new SecureRandom();

    private AccountPages() {
    }

    static void register(StubServer s) {
        s.route("/ct/ctlogin.nx", AccountPages::login);
        s.cv("710085", req -> sendCode(req, "reg:", false));
        s.cv("710086", AccountPages::newUser);
        s.cv("710088", req -> sendCode(req, "pwd:", true));
        s.cv("710089", AccountPages::resetPassword);
        s.cv("710145", AccountPages::userInfo);
        s.cv("710144", AccountPages::updateUser);
    }

    /** The users by name (their phone number), read from the data folder on first use. */
    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> users(StubServer s) throws Exception {
        synchronized (s.state) {
            Map<String, JSONObject> users = (Map<String, JSONObject>) s.state.get("account.users");
            if (users == null) {
                users = new ConcurrentHashMap<>();
                JSONObject data = s.readJson("account/users.json");
                JSONArray list = data == null ? new JSONArray() : data.getJSONArray("users");
                for (int i = 0; i < list.length(); i++)
                    users.put(list.getJSONObject(i).getString("USERNAME"), list.getJSONObject(i));
                s.state.put("account.users", users);
            }
            return users;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> codes(StubServer s) {
        return (Map<String, String>) s.state.computeIfAbsent("account.codes", k -> new ConcurrentHashMap<String, String>());
    }

    private static boolean passwordMatches(JSONObject user, String sent) throws Exception {
        return PasswordUtil.format(PasswordUtil.encrypt(user.getString("PASSWORD"))).equals(PasswordUtil.format(sent));
    }

    /**
     * A user's login, or the guest's (the app's start logs in as "guest" when nobody is logged in,
     * to get the update info): USERINFO, with UPDATEINFO when the app is out of date.
     */
    private static JSONObject login(Request req) throws Exception {
        String name = req.param("username") == null ? "" : req.param("username").trim();
        JSONObject u = users(req.server).get(name), info = new JSONObject().put("USERNAME", "guest");
        if (!name.equals("guest") && (u == null || !passwordMatches(u, req.param("password"))))
            throw new Exception("登录失败：用户名或密码错误");
        req.session.user = u == null ? null : name;
        if (u != null) info.put("USERID", u.getString("USERID")).put("USERNAME", name)
                .put("REALNAME", u.optString("REALNAME")).put("PHONENUM", name);
        JSONObject out = new JSONObject().put("USERINFO", info);
        JSONObject update = UpdatePage.updateInfo(req, req.addparam("P_CURVER"));
        return update == null ? out : out.put("UPDATEINFO", update);
    }

    /** A 4-digit code to the phone by SMS; for a forgotten password the phone must be registered. */
    private static JSONObject sendCode(Request req, String purpose, boolean mustExist) throws Exception {
        String phone = req.addparam("P_PHONENUM") == null ? "" : req.addparam("P_PHONENUM").trim();
        if (!phone.matches("1\\d{10}")) throw new Exception("请输入正确的手机号");
        boolean exists = users(req.server).containsKey(phone);
        if (mustExist && !exists) throw new Exception("该手机号尚未注册");
        if (!mustExist && exists) throw new Exception("该手机号已注册，请直接登录");
        String code = String.format("%04d", random.nextInt(10000));
        codes(req.server).put(purpose + phone, code);
        req.server.sms(phone, "【叫车】您的验证码：" + code + "。请勿告诉他人。");
        return mustExist ? new JSONObject() : new JSONObject().put("CTMESSAGE_POPUP", "验证短信已发送请查收");
    }

    /** Checks and uses up the code sent to the phone for that purpose. */
    private static String checkCode(Request req, String purpose) throws Exception {
        String phone = req.addparam("P_PHONENUM") == null ? "" : req.addparam("P_PHONENUM").trim();
        String code = req.addparam("P_VERCODE") == null ? "" : req.addparam("P_VERCODE").trim();
        if (!code.equals(codes(req.server).get(purpose + phone))) throw new Exception("验证码错误");
        String pw = req.addparam("P_PWD");
        if (pw == null || pw.isEmpty()) throw new Exception("请输入密码");
        codes(req.server).remove(purpose + phone);
        return phone;
    }

    private static JSONObject newUser(Request req) throws Exception {
        String phone = checkCode(req, "reg:");
        Map<String, JSONObject> users = users(req.server);
        JSONObject u = new JSONObject().put("USERID", String.valueOf(users.size() + 1)).put("USERNAME", phone)
                .put("PASSWORD", req.addparam("P_PWD")).put("REALNAME", req.addparam("P_NAME"))
                .put("SEX", req.addparam("P_SEX")).put("CITY", req.addparam("P_USERCITY")).put("EMAIL", "").put("SCORE", 0);
        if (users.putIfAbsent(phone, u) != null) throw new Exception("该手机号已注册，请直接登录");
        req.server.log("registered " + phone);
        return new JSONObject();
    }

    private static JSONObject resetPassword(Request req) throws Exception {
        String phone = checkCode(req, "pwd:");
        users(req.server).get(phone).put("PASSWORD", req.addparam("P_PWD"));
        return new JSONObject();
    }

    private static JSONObject userInfo(Request req) throws Exception {
        JSONObject u = users(req.server).get(req.requireLogin());
        String name = u.optString("REALNAME");
        return new JSONObject().put("userName", name.isEmpty() ? u.getString("USERNAME") : name)
                .put("userSex", u.optString("SEX")).put("score", u.optInt("SCORE"))
                .put("userEmail", u.optString("EMAIL")).put("userCity", u.optString("CITY"));
    }

    /**
     * A password change (u_oldpassword, u_password1, u_password2) or an info change (u_name, u_sex
     * and, if not empty, the new password u_password); the outcome is the text userupdate_res.
     */
    private static JSONObject updateUser(Request req) throws Exception {
        JSONObject u = users(req.server).get(req.requireLogin());
        JSONObject out = new JSONObject();
        String old = req.param("u_oldpassword");
        if (old != null) {
            String p1 = req.param("u_password1");
            if (!passwordMatches(u, PasswordUtil.encrypt(old))) return out.put("userupdate_res", "原密码不正确!");
            if (p1 == null || p1.isEmpty() || !p1.equals(req.param("u_password2")))
                return out.put("userupdate_res", "新密码不一致!");
            u.put("PASSWORD", p1);
            return out.put("userupdate_res", "密码修改成功！");
        }
        String name = req.param("u_name");
        if (name == null || name.trim().isEmpty()) throw new Exception("请输入姓名");
        u.put("REALNAME", name.trim()).put("SEX", req.param("u_sex"));
        String pw = req.param("u_password");
        if (pw != null && !pw.isEmpty()) u.put("PASSWORD", pw);
        return out.put("userupdate_res", "信息保存成功");
    }
}
