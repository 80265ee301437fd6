/*
 * Performs the app's HTTP calls over HttpURLConnection and adds URL-parameter editing, session
 * cookies, a JSON response cache and automatic re-login on top. loadJsonWithRelogin calls
 * loadJsonCached. That reads the cache through the app's call manager, falls back to requestText,
 * requestWithParams, request and doRequest, then parses the JSON and stores the text back.
 * doRequest registers each open connection in a shared static list so disconnectAll or
 * disconnectByTag can abort it from another thread, and it always unregisters in its finally
 * block. When debugEnabled is set, each step appends to a shared text log guarded by logLock;
 * flushLog rotates that log into logHistory and getNetLog reads it back.
 */
package com.lorrazo.ba.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.ba.util.CtRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpClientUtil {
    /**
     * Finished request logs, oldest first; flushLog caps the list at eleven entries.
     */
    public static List<String> logHistory = new ArrayList<String>();
    /**
     * Log text of the request in progress; written only under logLock.
     */
    public static String currentLog = "";
    /**
     * Gates most of the logging and the console output below.
     */
    public static boolean debugEnabled = false;
    private static final Object logLock = new Object();

    /**
     * Each call adds one line to the log of the request in progress.
     */
    private static void appendLog(String s) {
        synchronized (logLock) {
            currentLog += s + "\n";
        }
    }

    /**
     * Trims before adding, so the history tops out at eleven entries: at eleven, one is dropped to
     * ten and the current log is added back to make eleven. An empty current log is not stored but
     * is still reset.
     */
    private static void flushLog() {
        synchronized (logLock) {
            while (logHistory.size() > 10) {
                logHistory.remove(0);
            }
            if (currentLog.length() > 0)
                logHistory.add(currentLog);
            currentLog = "";
        }
    }


    public static void clearLog() {
        synchronized (logLock) {
            logHistory.clear();
            currentLog = "";
        }
    }
	/**
	 * Pairs an open connection with the thread using it and a tag, which doRequest sets to the
	 * request URL.
	 */
	public static final class ConnectionHolder {
        String tag;
		Object connection;
		Thread thread;
		/**
		 * Disconnects and then interrupts the owning thread, so a thread blocked on the connection
		 * wakes up; entries whose connection is not an HttpURLConnection are left alone.
		 */
		public final void abort() {
			if (connection instanceof HttpURLConnection) {
				if (debugEnabled) Log.d("ba_net","kill http "+tag);
				((HttpURLConnection)connection).disconnect();
				thread.interrupt();
			}
		}
	};
	/**
	 * Shared by all threads; every method that touches it is static synchronized, so they all hold
	 * the class lock.
	 */
	private static List<ConnectionHolder> activeConnections = new ArrayList<ConnectionHolder>();


	/**
	 * Compares connections by identity, so registering the same connection twice keeps only the
	 * first entry and its tag and thread.
	 */
	private synchronized static void registerConnection(String tag, Object connection,Thread thread) {
		int n = -1;
		for(int iPos=0;iPos<activeConnections.size();iPos++) {
			if (activeConnections.get(iPos).connection == connection) {
				n = iPos;
				break;
			}
		}
		if (n == -1) {
			ConnectionHolder c = new ConnectionHolder();
            c.tag = tag;
			c.connection = connection;
			c.thread = thread;
			activeConnections.add(c);
		}
	}
    /**
     * A connection that is not in the list is ignored.
     */
    public synchronized static void unregisterConnection(Object connection) {
		int n = -1;
		for(int iPos=0;iPos<activeConnections.size();iPos++) {
			if (activeConnections.get(iPos).connection == connection) {
				n = iPos;
				break;
			}
		}
		if (n >= 0) {
			activeConnections.remove(n);
		}
	}

	/**
	 * Each abort failure is swallowed on its own so one bad entry does not stop the rest. The list
	 * is then emptied, and the later unregister calls from doRequest find nothing.
	 */
	public synchronized static void disconnectAll() {
		if (true) try {
			for(ConnectionHolder s : activeConnections) {
				if (true) try {
						s.abort();
				} catch(Throwable tt) {}
			}
			activeConnections.clear();
		} catch(Throwable tt) {}
	}

    /**
     * Matching entries are aborted but stay in the list until their doRequest reaches its finally
     * block. The tag must equal the full request URL that doRequest registered.
     */
    public synchronized static void disconnectByTag(String tag) {
        if (true) try {
            for(int i=0;i<activeConnections.size();i++) {
                if (activeConnections.get(i).tag.equals(tag)) {
                    if (true) try {

                            activeConnections.get(i).abort();

                    } catch(Throwable tt) {}
                }
            }
        } catch(Throwable tt) {}
    }

    /**
     * Uses the platform default charset both to print and to build the string.
     */
    private static String stackTraceToString(Throwable t)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		t.printStackTrace(ps);
		return new String(os.toByteArray());
	}

    public static String computeUrlSign(String u) {
        if (u.length() >= 4000)
            throw new CtRuntimeException("BaJni: url is too long");
        BaJni baJni = BaJni.getBaJni();
        int n = u.indexOf('?');
        if (n >= 0) {
            u = u.substring(n+1);
        }
        return baJni.jniCall("1",u);
    }

	// mobile APN name (cmwap, cmnet, uniwap, uninet, 3gwap, 3gnet ...) or "wifi"
	public static String getNetworkType(Context context)
	{   
		// Mobile networks give the lowercased extra info, Wi-Fi gives "wifi", and other types give
		// the empty string.
		String strNetworkType = "";   
		ConnectivityManager connectivityManager = (ConnectivityManager) context   
				.getSystemService(Context.CONNECTIVITY_SERVICE);   
		if (connectivityManager == null){
			return "";
		}
        // With no active network the empty result is returned.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();   
        if (networkInfo != null){
	        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)   
	        {   
		        String extraInfo = networkInfo.getExtraInfo();   
		        if (extraInfo != null) strNetworkType = extraInfo.toLowerCase();   
	        }   
            else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)   
            {   
  	        	strNetworkType = "wifi";   
            }   		
        }
		return strNetworkType;   
	}  
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    public static final String[] APN_NAMES = {"cmwap", "cmnet", "3gwap", "3gnet", "uniwap", "uninet"};

    /**
     * Requires both isConnected and the CONNECTED state; a missing service or any exception gives
     * false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()
                        && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }catch (Exception ex) {

        }
        return false;
    }

    public static String urlEncode(String s) {
        return urlEncodeWithCharset(s,"UTF-8");
    }

    /**
     * Null input becomes the empty string. If the charset is unsupported, the input is returned
     * unencoded.
     */
    private static String urlEncodeWithCharset(String s, String charset) {
        try {
            if (s == null) s = "";
            else s = URLEncoder.encode(s,charset);
        }catch(UnsupportedEncodingException e) {

        }
        return s;
    }

    public static String urlDecode(String s) {
        return urlDecodeWithCharset(s,"UTF-8");
    }

    /**
     * Only UnsupportedEncodingException is caught; any other exception from decode reaches the
     * caller.
     */
    private static String urlDecodeWithCharset(String s, String charset) {
        try {
            s = URLDecoder.decode(s,charset);
        }catch(UnsupportedEncodingException e) {

        }
        return s;
    }

    /**
     * Runs request with asStream false, whose normal result is the decoded body text, hence the
     * cast.
     */
    @SuppressWarnings("unchecked")
	private static String requestText(String url, Map<String,Object> params, UserApp app) {
        return (String)requestWithParams(url, params, app);
    }

	/**
	 * The params become a form-encoded body, so null params give an empty body and a GET. An
	 * encoding failure is logged and rethrown as CtRuntimeException carrying its message.
	 */
	@SuppressWarnings("unchecked")
	private static Object requestWithParams(String url, Map<String,Object> params, UserApp app) {
		String data = "";
        if (params != null) {
            try {
                data = buildQueryString(params);
            } catch(Throwable t) {
                if (debugEnabled) {
                    appendLog("输入参数出错:");
                    appendLog(stackTraceToString(t));
                }
                throw new CtRuntimeException("输入参数出错:" + t.getMessage());
            }
        }
        return request(url, data, null, app, false);
	}

    public static String setUrlParam(String url, String name, String value) {
        if (url == null) return url;
        if (value != null) {
            value = urlEncodeWithCharset(value,"UTF-8");
        }
        int qn = url.indexOf('?');
        String start = "?"+name+"=[[", end="]]&";
        int n = url.indexOf(start);
        if (n < 0) {
            start = "?"+name+"=";
            end = "&";
            n = url.indexOf(start);
        }
        // isComplex is true only when the match begins with '?'. Removing such a parameter must
        // turn the following '&' into '?'.
        boolean isComplex = (n >= 0);

        if (n < 0) {
            start = "&"+name+"=[[";
            end = "]]&";
            n = url.indexOf(start);
            isComplex = false;
        }
        if (n < 0) {
            start = "&"+name+"=";
            n = url.indexOf(start);
            isComplex = false;
            end = "&";
        }
        if (n >= 0) {
            String s = url.substring(0, n);
            String s2 = "";
            // n2 is the closing separator. For both separators, substring(end.length()+n2-1)
            // starts the tail at its '&': at n2 for "&" and at n2+2 for "]]&". Without a separator
            // the tail is empty, because the parameter was last.
            int n2 = url.indexOf(end,n + start.length());
            if (n2 > 0) {
                s2 = url.substring(end.length()+n2-1);
            } else if ("]]&".equals(end) && url.endsWith("]]")) {
                n2 = url.length();
                s2 = "";
            }
            if (value == null) {
                if (isComplex && s2.length() > 0) {
                    url = s+"?"+s2.substring(1);
                } else {
                    url = s+s2;
                }
            } else {
                // The replacement keeps the separator it matched. The new value is written in
                // plain form, without brackets.
                if (qn >= 0) {
                    url = s+start.charAt(0)+name+"="+value+s2;
                } else {
                    url = s+"?"+name+"="+value+s2;
                }
            }
        } else {
            // A parameter that is missing is appended with '&' if the URL already has a '?', and
            // with '?' if not. Removing a missing parameter returns the URL unchanged.
            if (value != null) {
                if (qn >= 0) {
                    url = url+"&"+name+"="+value;
                } else {
                    url = url+"?"+name+"="+value;
                }
            }
        }
        return url;
    }

    public static String removeUrlParam(String url, String name) {
        return setUrlParam(url,name,(String)null);
    }

    /**
     * Returns the decoded value, the empty string for "name=" with nothing after it, or null when
     * the parameter is absent or the URL is null.
     */
    public static String getUrlParam(String url, String name) {
        if (url == null) return null;
        String start = "?"+name+"=[[";
        int n = url.indexOf(start);
        if (n < 0) {
            start = "&"+name+"=[[";
            n = url.indexOf(start);
        }
        if (n >= 0) {
            // Appending '&' lets a bracketed value at the very end still find "]]&". Example:
            // "?a=[[x&y]]" gives "x&y". If there is no closing "]]" the plain form is tried next.
            String s2 = url.substring(n+start.length())+"&";
            int n2 = s2.indexOf("]]&");
            if (n2 >= 0) {
                s2 = s2.substring(0,n2);
                return urlDecodeWithCharset(s2,"UTF-8");
            }
        }
        // In plain form the value runs to the next '&' or to the end of the URL.
        start = "?"+name+"=";
        n = url.indexOf(start);
        if (n < 0) {
            start = "&"+name+"=";
            n = url.indexOf(start);
        }
        if (n >= 0) {
            String s2 = url.substring(n+start.length());
            int n2 = s2.indexOf('&');
            if (n2 >= 0)
                s2 = s2.substring(0,n2);
            return urlDecodeWithCharset(s2,"UTF-8");
        }
        return null;
    }

    /**
     * Example: "h?a=1&flag&b=[[x&y]]" gives a=1 and b=x&y; the segment without '=' is skipped.
     * Without a '?' the map is empty.
     */
    public static Map<String, Object> parseQuery(String url) {
        Map<String, Object> ret = new ArrayMap<String, Object>();
        int n = url.indexOf("?");
        if (n < 0) return ret;
        // Wrapping the query in '&' on both sides means every pair, the last one included, sits
        // between two separators.
        url = "&"+url.substring(n+1)+"&";
        while(url.length()>0) {
            n = url.indexOf('&');
            if (n < 0) break;
            url = url.substring(n+1);
            n = url.indexOf('=');
            if (n < 0) break;
            int n1 = url.indexOf('&');
            // An '=' found past the next '&' belongs to a later pair, so this segment has none and
            // is skipped.
            if (n > n1) {
                url = url.substring(n1); continue;
            }
            String name = url.substring(0, n);
            url = url.substring(n+1);
            String value = "";
            boolean found = false;
            // A bracketed value is taken up to "]]&", and the remaining text keeps that '&' for
            // the next pass.
            if (url.startsWith("[[")) {
                n = url.indexOf("]]&");
                if (n >= 0) {
                    value = url.substring(2, n);
                    url = url.substring(n+2);
                    found = true;
                }
            }
            if (!found) {
                n = url.indexOf("&");
                if (n >= 0) {
                    value = url.substring(0, n);
                    url = url.substring(n);
                } else {
                    break;
                }
            }
            // Blank names are dropped; names and values are trimmed and values are URL-decoded.
            if (name == null || name.trim() == null || name.trim().equals("") || name.trim().length() <= 0) continue;
            value = urlDecodeWithCharset(value,"UTF-8");
            ret.put(name.trim(),value.trim());
        }
        return ret;
    }


    /**
     * When the only key is REQUEST.POST_DATA_STRING, its value is returned as the raw body.
     * Otherwise keys are written as they are and values are UTF-8 encoded, in the map's own
     * iteration order. Example: {a:"x y", b:null} gives "a=x+y&b=".
     */
    private static String buildQueryString(Map<String, Object> params) {
        if (params == null) return null;
        if (params.size() == 1 && params.containsKey("REQUEST.POST_DATA_STRING"))
            return (String)params.get("REQUEST.POST_DATA_STRING");
        String data = "";
        for(String k : params.keySet()) {
            Object oValue = params.get(k);
            if (data.length() > 0) data += "&";
            if (oValue == null) {
                data += k + "=";
                continue;
            }
            try {
                data += k + "=" + URLEncoder.encode(oValue.toString(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * The public entry point. fromUser is true, so the app hooks run and redirect handling
     * applies.
     */
    public static Object request(String url, String postData, Map<String, Object> params, UserApp app, boolean asStream) {
        return doRequest(url,postData,params,app,asStream,true);
    }

    /**
     * Each pass of the loop opens one connection. needRedirect decides whether there is another
     * pass, either a 302 follow-up or one retry without hooks.
     */
    private static Object doRequest(
            String oldUrl, String postData, Map<String, Object> params,
            UserApp app, boolean asStream, boolean fromUser) {
        String nextUrl = oldUrl;
        Object ret = null;
        String res = "";

        while (true) {
            // Null means no body, which gives a GET. The redirect branch sets it to null for that
            // reason.
            if (postData == null) postData = "";
            long ms = 0;
            String url = nextUrl;
            if (fromUser) {
                if (debugEnabled) {
                    flushLog();
                    appendLog(ValueUtil.getNowTimeString()+" getting url data: "+nextUrl);
                    Log.d("net_url",nextUrl);
                    if (postData.length() > 0)
                        Log.d("net_post",postData);
                    ms = System.currentTimeMillis();
                }
                // The hook always gets a map, even an empty one. It can return a finished result,
                // which skips the network, or set RESPONSE.NEW_URL to swap the URL for this pass;
                // nextUrl itself stays the same.
                Map<String, Object> reqParams = params;
                if (reqParams == null)
                    reqParams = new HashMap<String, Object>();
                Object preResult = UserApp.getInstance().beforeNetReq(nextUrl, postData, reqParams, asStream);
                if (preResult != null) {
                    return preResult;
                }
                String newUrl = (String)reqParams.get("RESPONSE.NEW_URL");
                if (newUrl != null)
                    url = newUrl;
            }
            HttpURLConnection urlConnection = null;
            // Only requests to the app's base URL get the session cookies sent and have their
            // Set-Cookie headers stored.
            boolean isAppCall = url.startsWith(UserApp.getBaseUrl());
            int rc = -1;
            boolean needRedirect = false;
            try {
                try {
                    URL thisUrl = new URL(url);
                    // When the app's APN name equals the fixed value, the connection goes through
                    // a fixed HTTP proxy; otherwise it opens directly.
                    if ("cmwapxxee".equals(UserApp.apnName.trim().toLowerCase())) {
                        urlConnection = (HttpURLConnection)
                                thisUrl.openConnection(
                                        new Proxy(Proxy.Type.HTTP,new InetSocketAddress("10.0.0.172",80)));
                    } else {
                        urlConnection = (HttpURLConnection)thisUrl.openConnection();
                    }
                    // Registered before any I/O, so an abort can also cut the connect step.
                    registerConnection(url,urlConnection,Thread.currentThread());
                    if (app != null &&  isAppCall) {
                        // Builds one Cookie header in a fixed order, skipping absent cookies.
                        // Example: "ET=e; MX=m; JSESSIONID=s".
                        String v = "";

                        if (app.getCookie("loginETCookie") != null) {
                            if (v.length() > 0) v += "; ";
                            v += "ET="+app.getCookie("loginETCookie");
                        }
                        if (app.getCookie("loginMXCookie") != null) {
                            if (v.length() > 0) v += "; ";
                            v += "MX="+app.getCookie("loginMXCookie");
                        }
                        if (app.getCookie("sessionId") != null) {
                            if (v.length() > 0) v += "; ";
                            v += "JSESSIONID="+app.getCookie("sessionId");
                        }

                        if (v.length() > 0) {
                            urlConnection.addRequestProperty("Cookie",v);
                        }
                    }

                    urlConnection.setInstanceFollowRedirects(true);
                    // A non-empty body makes the request a POST. The form content type is the
                    // default unless the caller put its own Content-Type in params.
                    if (postData.length() > 0) {
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setUseCaches(false);
                        if (params == null || !params.containsKey("Content-Type"))
                            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    }
                    urlConnection.setConnectTimeout(UserApp.connectTimeout);
                    urlConnection.setReadTimeout(UserApp.readTimeout);
                    // Every params entry except the RESPONSE.* keys becomes a request header.
                    // Response headers copied into the same map are therefore never sent back.
                    if (params != null) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            if (!entry.getKey().startsWith("RESPONSE.")) {
                                urlConnection.addRequestProperty(
                                        entry.getKey(),ValueUtil.toStr(entry.getValue()));
                            }
                        }
                    }
                    if (debugEnabled) {
                        Map<String, List<String>> requestProperties = urlConnection.getRequestProperties();
                        appendLog("Request Headers:");
                        for(String k : requestProperties.keySet()) {
                            List<String> vs = requestProperties.get(k);
                            String v = vs==null||vs.size()==0?"":(vs.size()==1)?vs.get(0):vs.toString();
                            appendLog(k+"="+v);
                        }
                        if (postData.length() > 0) {
                            appendLog("Request Content:");
                            appendLog(postData);
                        }
                    }
                    urlConnection.connect();
                } catch(Throwable t) {
                    UserApp.logDebug("catch error in Net connect");
                    if (debugEnabled) {
                        appendLog("连接失败:");
                        appendLog(stackTraceToString(t));
                        t.printStackTrace();
                    }
                    // On a connect failure the APN name is reloaded so later requests see the
                    // current network. Timeouts get their own message.
                    UserApp.getInstance().initApnName();
                    if (t instanceof SocketTimeoutException) {
                        throw new CtRuntimeException("连接失败： 连接服务器超时，网络可能较慢请稍后重试");
                    } else {
                        throw new CtRuntimeException("连接失败："+getErrorMessage(t));
                    }
                }
                // writeBytes sends the low eight bits of each char, which matches the ASCII text
                // that buildQueryString produces.
                if (postData.length() > 0) {
                    try {
                        DataOutputStream printout = new DataOutputStream(
                                urlConnection.getOutputStream());
                        printout.writeBytes(postData);
                        printout.flush();
                        printout.close();
                    }catch(Throwable t) {
                        if (debugEnabled) {
                            appendLog("提交数据出错:");
                            appendLog(stackTraceToString(t));
                        }
                        throw new CtRuntimeException("提交数据出错："+getErrorMessage(t));
                    }
                }
                // The charset comes from, in rising priority: utf-8, the caller's
                // RESPONSE.Content-Type, and the server's header on a 200 or -1 reply. Example:
                // "text/html; charset=GBK" is lowercased to "gbk"; "charset=utf-8" with no ';'
                // after it takes the rest of the string.
                String resEncoding = "utf-8";
                if (params != null && params.containsKey("RESPONSE.Content-Type")) {
                    String paramType = ValueUtil.toStr(params.get("RESPONSE.Content-Type"));
                    if (paramType.startsWith("[") && paramType.endsWith("]")) paramType = paramType.substring(1, paramType.length()-1);
                    int nPos = paramType.indexOf("charset=");
                    if (nPos >= 0) {
                        int nPos2 = nPos+"charset=".length();
                        nPos = paramType.indexOf(";",nPos2);
                        if (nPos > nPos2)
                            resEncoding = paramType.substring(nPos2, nPos);
                        else
                            resEncoding = paramType.substring(nPos2);
                    }
                }
                String resType = "";

                InputStream in;
                try {
                    rc=urlConnection.getResponseCode();
                    // A 302 stores Location for the outer loop. A 200 or -1 reads the headers. A
                    // 400 goes on to read the body and then fails below. Any other code fails at
                    // once.
                    if (rc == HttpURLConnection.HTTP_MOVED_TEMP) {
                        nextUrl = urlConnection.getHeaderField("Location");
                    } else if (rc == HttpURLConnection.HTTP_OK || rc == -1) {
                        // Every header is copied into params as RESPONSE.<name>. The List text has
                        // its brackets stripped, so "[a, b]" is stored as "a, b".
                        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                        for (String k : headerFields.keySet()) {
                            if (params != null) {
                                String hv = headerFields.get(k).toString();
                                if (hv != null && hv.startsWith("[") && hv.endsWith("]"))
                                    hv = hv.substring(1, hv.length()-1);
                                params.put("RESPONSE."+k,hv);
                            }
                            if ("content-type".equalsIgnoreCase(k)) {
                                resType = headerFields.get(k).toString().toLowerCase();
                                if (resType.startsWith("[") && resType.endsWith("]")) resType = resType.substring(1, resType.length()-1);
                                int nPos = resType.indexOf("charset=");
                                if (nPos >= 0) {
                                    int nPos2 = nPos+"charset=".length();
                                    nPos = resType.indexOf(";",nPos2);
                                    if (nPos > nPos2)
                                        resEncoding = resType.substring(nPos2, nPos);
                                    else
                                        resEncoding = resType.substring(nPos2);
                                }
                            }
                            // JSESSIONID is stored as sessionId and MX as loginMXCookie. nStep
                            // records how far parsing got for the report passed to notifyAppError;
                            // a failure here does not fail the request.
                            if ("set-cookie".equalsIgnoreCase(k) && isAppCall) {
                                String s = headerFields.get(k).toString();
                                int nStep = 1;
                                try {
                                    if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length()-1);
                                    if (app != null) {
                                        nStep = 3;
                                        String v = getCookieValue(s, "JSESSIONID");
                                        nStep = 4;
                                        if (v != null && v.length() > 0) app.putCookie("sessionId", v);
                                        nStep = 5;
                                        v = getCookieValue(s, "MX");
                                        nStep = 6;
                                        if (v != null && v.length() > 0) app.putCookie("loginMXCookie", v);
                                    }
                                } catch(Throwable t) {
                                    s = url+"打开数据setcookie出错hh3:"+nStep+"\n"+headerFields.get(k).toString()
                                                +"\nlog:"+s+"\n"+stackTraceToString(t);
                                    UserApp.getInstance().notifyAppError(s);
                                }
                            }
                        }
                        nextUrl = null;
                    } else if (rc == HttpURLConnection.HTTP_BAD_REQUEST) {
                        nextUrl = null;
                    } else
                        throw new Exception("响应代码错误" + Integer.toString(rc));
                    in = urlConnection.getInputStream();
                    if (in == null)
                        throw new Exception("无法获取结果流");
                }catch(Throwable t) {
                    if (debugEnabled) {
                        appendLog(stackTraceToString(t));
                    }
                    throw new CtRuntimeException("打开数据失败："+getErrorMessage(t));
                }
                try {
                    // The whole body is buffered in memory, and stream mode then wraps these same
                    // bytes.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] tmp = new byte[8192];
                    int l;
                    while ((l = in.read(tmp)) != -1) {
                        out.write(tmp, 0, l);
                    }
                    byte[] rawData = out.toByteArray();
                    res = "";
                    // In stream mode the body is decoded only for debug logging. A blank charset
                    // falls back to utf-8.
                    if (!asStream || debugEnabled) {
                        if (resEncoding == null || resEncoding.trim().length() == 0) resEncoding = "utf-8";
                        else resEncoding = resEncoding.trim();
                        res += new String(rawData,resEncoding);
                    }
                    if (debugEnabled) {
                        appendLog("Response Time: "+Long.toString(System.currentTimeMillis()-ms));
                        appendLog("Response Code: "+rc);
                        appendLog("Response Size: "+rawData.length);
                        appendLog("Response Header:");
                        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                        for(String k : headerFields.keySet()) {
                            String v = headerFields.get(k).toString();
                            appendLog(k+"="+v);
                        }
                        if (!asStream) {
                            appendLog("Response Content:");
                            appendLog(res);
                        }
                        appendLog("");
                        appendLog("");
                        Log.d("net_res", res);
                    }
                    out.close();
                    if (in != null)
                        in.close();
                    // 400 and 500 replies fail only after their body has been read and logged.
                    if (rc == HttpURLConnection.HTTP_BAD_REQUEST || rc == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        throw new Exception("响应代码错误" + Integer.toString(rc));
                    }
                    // User passes redo on a 302, on a WML content type, or on an empty body with
                    // no status code.
                    if (fromUser) {
                        if (rc == HttpURLConnection.HTTP_MOVED_TEMP)
                            needRedirect = true;
                        if (resType.toLowerCase().contains("wap.wmlc"))
                            needRedirect = true;
                        else if (rc == -1 && rawData.length == 0) {
                            needRedirect = true;
                        }
                    } else {
                        if (rc == -1 && rawData.length == 0)
                            throw new Exception("响应错误: 无法连接到服务器");
                        needRedirect = false;
                    }
                    // afterNetReq gets either the stream or the decoded text. In the text case ret
                    // stays null here and is set after the loop.
                    if (asStream && !needRedirect) {
                        ByteArrayInputStream stream = new ByteArrayInputStream(rawData);
                        UserApp.getInstance().afterNetReq(url, postData, params, urlConnection, stream);
                        ret = stream;
                    } else {
                        UserApp.getInstance().afterNetReq(url, postData, params, urlConnection, res);
                        ret = null;
                    }
                }catch(Throwable t) {
                    appendLog("获取出错:");
                    appendLog(stackTraceToString(t));
                    throw new CtRuntimeException("获取数据出错："+getErrorMessage(t));
                }
            } catch (Throwable t) {
                // Every failure above passes through wrapError with "NETWORK". A result that is
                // not a CtRuntimeException is rewrapped with its message.
                t = UserApp.getInstance().wrapError(t, "NETWORK");
                if (t instanceof CtRuntimeException)
                    throw (CtRuntimeException)t;
                throw new CtRuntimeException(t.getMessage());
            } finally {
                try {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        unregisterConnection(urlConnection);
                    }
                } catch(Throwable t0) {}
            }
            if (!needRedirect) break;
            // The redirect pass appends the isWM marker once, drops the body so the request
            // becomes a GET, and runs the hooks again.
            if (rc == HttpURLConnection.HTTP_MOVED_TEMP && nextUrl != null) {
                if (!nextUrl.contains("&isWM=")) nextUrl += "&isWM=1";
                if (debugEnabled) {
                    appendLog("Redirect to: "+nextUrl);
                }
                postData = null;
                fromUser = true;
                continue;
            }
            // retry the same address once without the request hooks
            fromUser = false;
            // url, not nextUrl, is retried, so a RESPONSE.NEW_URL substitution from the hook
            // carries over into the retry.
            nextUrl = url;
        }
        // Text mode returns the last decoded body; stream mode returns the stream set on the last
        // pass.
        if (!asStream)
            ret = res;
        return ret;
    }

    /**
     * Matches the name regardless of case and returns the text up to the next ';' or the end, or
     * null if the name is absent. Example: "JSESSIONID=abc; Path=/" with JSESSIONID gives "abc".
     */
    private static String getCookieValue(String s, String name) {
        int n, n1;
        String v = null;
        n1 = s.toUpperCase().indexOf(name+"=");
        if (n1 >= 0) {
            n = n1 + name.length()+1;
            n1 = s.indexOf(";", n);
            if (n1 > n) {
                v = s.substring(n, n1);
            } else {
                v = s.substring(n);
            }
        }
        return v;
    }

    /**
     * Order matters: NoRouteToHostException and ConnectException are SocketExceptions, and every
     * network type here is an IOException, so the specific checks must come first. Other errors
     * keep their own message.
     */
    private static String getErrorMessage(Throwable t) {
        if (t instanceof UnknownHostException)
            return "无法获取服务器，请检查网络";
        else if (t instanceof NoRouteToHostException)
            return "无法连到服务器，请检查网络";
        else if (t instanceof ProtocolException)
            return "服务器响应格式错误，请稍后重试";
        else if (t instanceof SocketTimeoutException)
            return "操作超时，网络可能较慢请稍后重试";
        else if (t instanceof ConnectException)
            return "连接失败，请检查网络";
        else if (t instanceof SocketException)
            return "网络操作失败，请检查网络";
        else if (t instanceof IOException)
            return "打开网络失败，请检查网络";
        else
            return t.getMessage();
    }

    /**
     * Uses the default tag, no cache key, no request params and refresh type 0.
     */
    @SuppressWarnings("unchecked")
	public static JSONObject loadJson(String callName, UserApp app, long cacheTime) {
        return loadJsonWithRelogin("url_json_data",null,callName,null,app,cacheTime,0);
    }


    /**
     * Retries once after an automatic re-login. This happens only when the error message contains
     * the re-login phrase, a user is logged in and the saved-password flag is "1". In every other
     * case the original exception is rethrown.
     */
    public static JSONObject loadJsonWithRelogin(String tag, String cacheKey, String callName, Map<String, Object> data, UserApp app, long cacheTime, int refreshType) {
        try {
            return loadJsonCached(tag,cacheKey,callName,data,app,cacheTime,refreshType);
        } catch(CtRuntimeException e) {
            // is login error ?
            if (e.getMessage().contains("请重新登录") && UserApp.getInstance().isLoggedIn()) {
                if ("1".equals(UserApp.getInstance().getUserInfo("SAVEPWD"))) {
                    UserApp.logDebug("auto re-login...");
                    String oldBase = UserApp.getBaseUrl();
                    // A one-element array shared with the login callback and read under its own
                    // lock; an empty string means no result yet.
                    final String [] loginResult = new String[1]; loginResult[0]="";
                    boolean sucLogin=false;
                    try {
                        AutoLoginCallback cb = new AutoLoginCallback(loginResult);
                        com.lorrazo.ba.login.AutoLoginLoader.cancelLoading();
                        try {
                            com.lorrazo.ba.login.AutoLoginLoader.instance = (com.lorrazo.ba.login.AutoLoginLoader) com.lorrazo.ba.login.AutoLoginLoader.loaderClass.newInstance();
                        } catch(Exception e1) {
                            throw new CtRuntimeException(e1);
                        }
                        com.lorrazo.ba.login.AutoLoginLoader.instance.skipLogout = true;
                        com.lorrazo.ba.login.AutoLoginLoader.instance.startLogin(cb);
                        // wait here!
                        for(int i=0;i<15;i++) {
                            for(int j=0;j<5;j++) {
                                Thread.sleep(200);
                                synchronized (loginResult) {
                                    if (loginResult[0].length() > 0) {sucLogin = true; break;}
                                }
                            }
                            if (sucLogin) break;
                        }
                    } catch(Exception e2) {
                    }
                    // Only "[OK]" counts as a login. The retry calls loadJsonCached directly, so a
                    // second failure is not retried again.
                    if (sucLogin && "[OK]".equals(loginResult[0])) {
                        // a login that moved to a new server address asks the new one
                        if (callName.startsWith(oldBase)) callName = UserApp.getBaseUrl() + callName.substring(oldBase.length());
                        return loadJsonCached(tag,cacheKey,callName,data,app,cacheTime,refreshType);
                    }
                }
            }
            throw e;
        }
    }
    /**
     * refreshType 0 uses only a fresh cache entry. 1 reads the cache only and returns null if it
     * is missing or stale. 2 treats the cache as never stale. 3 skips the lookup. 4 always
     * refetches with the cached hash. 5 refetches with the hash only when stale and falls back to
     * the cache if that fails.
     */
    @SuppressWarnings("unchecked")
	public static JSONObject loadJsonCached(String tag, String cacheKey, String callName, Map<String, Object> data, UserApp app, long cacheTime, int refreshType) {
        JSONObject retObj = null;
        String ret = null;
        String cachedRet = null;
        // The cache key ignores hash and verifyCode. Example: "h?a=1&hash=x" is stored under
        // "h?a=1".
        String cacheUrl = removeUrlParam(removeUrlParam(callName,"hash"),"verifyCode");
        boolean expired = false;

        // A missing row counts as expired. A row expires once a positive expire_time has passed; a
        // zero or negative expire_time never expires.
        if (cacheTime > 0 && refreshType != 3) {
            Map<String, Object> cacheRow = app.getCallManager().getCacheRow(tag, cacheUrl);
            if (cacheRow != null) ret = null;
            else expired = true;
            if (cacheRow != null) {
                long expTime = ValueUtil.toLong(cacheRow.get("expire_time"));
                expired = (expTime > 0 && expTime < System.currentTimeMillis());
                if (refreshType == 2) expired = false;
                // The stored text is loaded when fresh, or for any refresh type other than 0 even
                // when stale.
                if (!expired || refreshType != 0) {
                    byte[] b = (byte[]) cacheRow.get("blob_val");
                    if (b != null) ret = cachedRet = (String) CallManager.bytesToObject(b);
                }
            }
            if (ret != null && debugEnabled) {
                if (!"1".equals(getUrlParam(callName, "NO_CACHE_LOG"))) {
                    flushLog();
                    appendLog(ValueUtil.getNowTimeString()+" load url from cache: sz"+Integer.toString(ret.length())+"  "+callName);
                    if (expired) appendLog("cache url is expired!");
                    appendLog(ret);
                    if (UserApp.isNormalMode()) {
                        Log.d("net_url", callName);
                        Log.d("net_cache_res", ret);
                    }
                }
            }
        }
        if (refreshType == 1) {
            // cache only: nothing without a valid cached copy
            if (ret == null || expired) {
                return null;
            }
        }
        boolean needUpdate = false;
        // Nothing usable in the cache means a network fetch, and the result will be stored.
        if (ret == null) {
            needUpdate = true;
            ret = requestText(callName,data,app);
        } else {
			// Sends the cached object's hash, or an empty hash if the cache is not JSON or has
			// none. retObj keeps the cached object for the 55555 check below.
			if (refreshType == 4) {
				needUpdate = true;
				String oldHash = "";
				try {
					retObj = new JSONObject(ret);
					if (retObj.has("hash")) oldHash = retObj.getString("hash");
				} catch(JSONException je) {}
				callName = callName + "&hash="+oldHash;
				ret = requestText(callName,data,app);
			} else if (refreshType == 5 && expired) {
                String oldHash = "";
                retObj = null;
                try {
                    retObj = new JSONObject(ret);
                    if (retObj.has("hash")) oldHash = retObj.getString("hash");
                } catch(JSONException je) {}
                callName = callName + "&hash="+oldHash;
                try {
                    ret = requestText(callName,data,app);
                    needUpdate = true;
                } catch(Throwable t) {
                    t.printStackTrace();
                    ret = cachedRet;
                    needUpdate = false;
                }
            }
        }
        JSONObject parsedObj;
        try {
            UserApp.getInstance();
            // Text that cannot be parsed becomes a network-style error through wrapError.
            parsedObj = UserApp.parseJson(ret);
        } catch (Throwable e) {
            e.printStackTrace();
            CtRuntimeException ce = new CtRuntimeException("处理出错: 网关返回数据格式无法识别，请检查网络（可能需要从网页登录）");
			Throwable ce2 = UserApp.getInstance().wrapError(ce,"NETWORK");
			if (ce2 instanceof CtRuntimeException)
				throw (CtRuntimeException)ce2;
			throw new CtRuntimeException(ce2.getMessage());
        }
        try {
            // resultCode "-1" becomes an error carrying errorMsg when present. It is wrapped with
            // "BA" in the catch below.
            if (parsedObj.has("resultCode") && "-1".equals(parsedObj.getString("resultCode"))) {
                if (parsedObj.has("errorMsg")) {
                    throw new CtRuntimeException(parsedObj.getString("errorMsg"));
                } else {
                    throw new CtRuntimeException("请求执行失败：错误代码-1");
                }
            }
            // 55555 applies only to refresh types 4 and 5, and only when the cached text was
            // parsed into retObj.
            if ((refreshType == 4 || refreshType == 5) && retObj != null && parsedObj.has("resultCode")
                    && "55555".equals(parsedObj.getString("resultCode"))) {
                // cached data is still current: keep it and store it again
                if (cacheTime > 0 && needUpdate)
                    app.putCache(tag, cacheKey, cacheUrl, cachedRet, cacheTime);
            } else {
                // Any other reply is stored as raw text when it came from the network, and becomes
                // the result.
                if (cacheTime > 0 && needUpdate)
                    app.putCache(tag, cacheKey, cacheUrl, ret, cacheTime);
                retObj = parsedObj;
            }
            return retObj;
        } catch(Throwable tt) {
            tt.printStackTrace();
			Throwable ce2 = UserApp.getInstance().wrapError(tt,"BA");
			if (ce2 instanceof CtRuntimeException)
				throw (CtRuntimeException)ce2;
			throw new CtRuntimeException(ce2.getMessage());
        }
    }


    /**
     * Lists the newest entry first, with the current log on top. Example: history [A, B] and
     * current C give "C\n\nB\n\nA\n\n".
     */
    public static String getNetLog() {
            String log = "";
	        for(String s : logHistory)
       		    log = s + "\n\n" + log;
            if (currentLog != null && currentLog.length() > 0)
            log = currentLog+"\n\n"+log;
        return log;
    }

    static final HostnameVerifier HOSTNAME_VERIFIER = new NetHostnameVerifier();

}
