/*
 * Builds, signs and sends the SDK's server requests through one shared NoHttp request queue held
 * by a lazily created singleton. Each request method collects its form parameters in a TreeMap and
 * adds a seconds timestamp and a version. It then computes an MD5 sign via MelretecMD5Util over
 * the key-sorted, URL-encoded parameters plus an endpoint-specific key string, adds that sign, and
 * hands the request to add(), which stamps the common headers and the cancel sign. Anonymous
 * listeners pass HTTP 200 bodies to the matching ResponseParser method, while other codes and
 * network failures either only log or report "net error" through the SDK's login or pay callback.
 */
package com.melretec.utils;

import android.text.TextUtils;
import android.util.Log;

import com.melretec.MelretecApplication;
import com.melretec.MelretecConstants;
import com.melretec.MelretecOrderData;
import com.melretec.MelretecSDK;
import com.melretec.ResponseParser;
import com.melretec.callback.MelretecPaymentResult;
import com.melretec.callback.MelretecSDKCallback;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

public class MelretecHttpUtil {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile MelretecHttpUtil instance = null;
	/**
	 * Created once with the single instance; every request and every cancel below goes through
	 * this one queue.
	 */
	private RequestQueue queue = NoHttp.newRequestQueue();

	private MelretecHttpUtil() {

	}

	/**
	 * The unsynchronized first check avoids locking once the instance exists, and the second check
	 * inside the lock stops two threads that both saw null from each creating an instance.
	 */
	public static MelretecHttpUtil getInstance() {
		if (instance == null) {
			synchronized (MelretecHttpUtil.class) {
				if (instance == null) {
					instance = new MelretecHttpUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Every request method funnels through here. The what code doubles as the cancel sign, so
	 * cancelBySign(what) drops all queued requests sent with that code, and requests sharing a
	 * code are cancelled together.
	 */
	public <T> void add(final int what, Request<T> request, OnResponseListener<T> responseListener) {
		// Concatenating with an empty string turns a null device id into the text "null" rather
		// than a null header value; the id is read using the activity MelretecSDK currently holds.
		request.addHeader("Sdk-Puid", MelretecSdkUtils.getDeviceUuid(MelretecSDK.getInstance().getActivity()) + "");
		request.addHeader("Sdk-Version", MelretecConstants.SDKVERSION);
		request.setCancelSign(what);
		queue.add(what, request, responseListener);
	}

	public void cancelBySign(Object sign) {
		queue.cancelBySign(sign);
	}

	public void cancelAll() {
		queue.cancelAll();
	}
	
	/**
	 * Copies each map entry onto the request as a header and logs it; a null map adds nothing.
	 */
	public <T> void addHeader(Request<T> request, HashMap<String, String> header) {
		if (header != null) {
			Iterator<Entry<String, String>> it = header.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String headerKey = entry.getKey();
				String headerValue = entry.getValue();
				request.addHeader(headerKey, headerValue);
				MelretecLogUtil.d("header : " +headerKey + "/" + headerValue);
			}

		}
	}

	/**
	 * 
	 *  初始化接口
	 */
	public void requestInit() {
		// Seconds since the epoch by integer division: 12345678 ms gives "12345". The same value
		// goes into both psign and the main sign.
		long timeStamp = System.currentTimeMillis() / 1000;
		String tm = timeStamp + "";
		String packagename = MelretecSdkUtils.getPackageName();
		Request<String> request = new StringRequest(MelretecConstants.INITURL, RequestMethod.POST);
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("game_id", MelretecSdkConfig.MelretecID);
		paramMap.put("channel_id", MelretecSdkConfig.MelretecCID);
		paramMap.put("tm", tm);
		paramMap.put("ver", MelretecConstants.VER);
		paramMap.put("package", packagename);
		// psign is the MD5 of package name, timestamp, the value from MelretecSdkUtils.getSign()
		// and the fixed init key, joined with no separators; it is put into the map before the
		// main sign, so the main sign covers it too.
		String key = MelretecSdkUtils.getSign();
		paramMap.put("psign", MelretecMD5Util.encode(packagename + tm + key + "YOUR_INIT_SIGN_KEY"));
		// The sign is computed before "sign" itself is added, so it never covers itself, and any
		// parameter added to the map after this line would be sent outside the signature.
		String sign = MelretecMD5Util.encodeTreeMap(paramMap, "YOUR_INIT_SIGN_KEY");
		paramMap.put("sign", sign);
		request.add(paramMap);

		add(MelretecConstants.REQUEST_INIT, request, new OnResponseListener<String>() {

			@Override
			public void onStart(int what) {
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				// Only HTTP 200 reaches the parser. Init has no caller callback, so any other code
				// and a network failure are only logged.
				int responseCode = response.getHeaders().getResponseCode();
				if (responseCode == 200) {
					MelretecLogUtil.d("response : "+response.get());
					ResponseParser.parseInit(response.get());
				} else {
					Log.d("MelretecSDK", "responseCode = " + responseCode);
				}

			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				Log.e("MelretecSDK", "http onFailed = " + url);
			}

			@Override
			public void onFinish(int what) {
			}
		});
	}
	
	/**
	 * 登录接口
	 * @param channelUid
	 * @param channelToken
	 * @param channelExt
	 * @param callback
	 */
	public void requestBind(String channelUid, String channelToken, String channelExt, final MelretecSDKCallback callback) {
		long timeStamp = System.currentTimeMillis() / 1000;
		String tm = timeStamp + "";
		String url = MelretecConstants.BINDURL;
		Request<String> request = new StringRequest(url, RequestMethod.POST);
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("game_id", MelretecSdkConfig.MelretecID);
		paramMap.put("channel_id", MelretecSdkConfig.MelretecCID);
		paramMap.put("channel_uid", channelUid);
		paramMap.put("channel_token", channelToken);
		// channel_ext is sent and signed only when non-empty, so an empty value leaves the key out
		// of the signed string entirely.
		if (!TextUtils.isEmpty(channelExt)) {
			paramMap.put("channel_ext", channelExt);
		}
		paramMap.put("tm", tm);
		paramMap.put("ver", MelretecConstants.VER);
		String sign = MelretecMD5Util.encodeTreeMap(paramMap, "YOUR_BIND_SIGN_KEY");
		paramMap.put("sign", sign);
		request.add(paramMap);

		add(MelretecConstants.REQUEST_BIND, request, new OnResponseListener<String>() {

			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				int responseCode = response.getHeaders().getResponseCode();
				if (responseCode == 200) {
					MelretecLogUtil.d("response : "+response.get());
					// The caller's callback reaches only the parser; both error paths below report
					// through the SDK-wide login callback instead.
					ResponseParser.parseBindUser(response.get(), callback);
				} else {
					// A non-200 code and onFailed both end in onLoginFail with "net error", so the
					// login flow hears of the failure either way.
					MelretecSDK.getInstance().getLoginCallback().onLoginFail("net error");
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

				MelretecSDK.getInstance().getLoginCallback().onLoginFail("net error");
			}

			@Override
			public void onFinish(int what) {
			}
		});
	}
	
	/**
	 * 
	 *支付接口
	 * @param username
	 * @param orderData
	 */
	public void requestOrder(String username, final MelretecOrderData orderData, final MelretecSDKCallback callback) {
		long timeStamp = System.currentTimeMillis() / 1000;
		String tm = timeStamp + "";
		String url = MelretecConstants.ORDERURL;
		Request<String> request = new StringRequest(url, RequestMethod.POST);

		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("game_id", MelretecSdkConfig.MelretecID);
		paramMap.put("channel_id", MelretecSdkConfig.MelretecCID);
		// price is stringified with Java's default conversion, and that exact text is what gets
		// signed and sent as amount.
		paramMap.put("amount", orderData.price + "");
		// Optional fields (username, server_id, cp_ext, role_id) are left out rather than sent
		// empty when TextUtils.isEmpty is true; cp_oid is always put.
		if (!TextUtils.isEmpty(username)) {
			paramMap.put("username", username);
		}
		if (!TextUtils.isEmpty(orderData.serverId)) {
			paramMap.put("server_id", orderData.serverId);
		}
		paramMap.put("cp_oid", orderData.cpOrderId);
		if (!TextUtils.isEmpty(orderData.extra)) {
			paramMap.put("cp_ext", orderData.extra);
		}
		if (!TextUtils.isEmpty(orderData.roleId)) {
			paramMap.put("role_id", orderData.roleId);
		}
		paramMap.put("tm", tm);
		paramMap.put("ver", MelretecConstants.VER);
		String sign = MelretecMD5Util.encodeTreeMap(paramMap, "YOUR_ORDER_SIGN_KEY");
		paramMap.put("sign", sign);
		request.add(paramMap);
		add(MelretecConstants.REQUEST_ORDER, request, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				int responseCode = response.getHeaders().getResponseCode();
				if (responseCode == 200) {
					MelretecLogUtil.d("response : "+response.get());
					// orderData and the caller's callback go on to the parser; on a non-200 code
					// or a network failure the SDK's pay callback instead gets a result whose
					// message is "net error".
					ResponseParser.parseOrder(response.get(), orderData, callback);
				} else {
					MelretecPaymentResult result = new MelretecPaymentResult();
					result.message = "net error";
					MelretecSDK.getInstance().getPayCallback().onPayFail(result);
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

				MelretecPaymentResult result = new MelretecPaymentResult();
				result.message = "net error";
				MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			}

			@Override
			public void onFinish(int what) {
			}
		});
	}
    
	/**
	 * 测试登录
	 * @param user_sn
	 * @param callback
	 */
	public void requestTestLogin(String user_sn, final MelretecSDKCallback callback){
		long timeStamp = System.currentTimeMillis() / 1000;
		String tm = timeStamp + "";
		String url = MelretecConstants.TESTLOGINURL;
		Request<String> request = new StringRequest(url, RequestMethod.POST);
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("game_id", MelretecSdkConfig.MelretecID);
		paramMap.put("channel_id", MelretecSdkConfig.MelretecCID);
		// user_sn is sent and signed only when non-empty.
		if (!TextUtils.isEmpty(user_sn)) {
			paramMap.put("user_sn", user_sn);
		}
		paramMap.put("tm", tm);
		paramMap.put("ver", MelretecConstants.VER);
		String sign = MelretecMD5Util.encodeTreeMap(paramMap, "YOUR_TEST_LOGIN_SIGN_KEY");
		paramMap.put("sign", sign);
		request.add(paramMap);

		add(MelretecConstants.REQUEST_TESTLOGIN, request, new OnResponseListener<String>() {

			@Override
			public void onStart(int what) {
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				int responseCode = response.getHeaders().getResponseCode();
				if (responseCode == 200) {
					MelretecLogUtil.d("response : "+response.get());
					ResponseParser.parseTestLogin(response.get(), callback);
				} else {
					Log.d("MelretecSDK", "responseCode = " + responseCode);
					// Unlike requestBind, failures here go through ResponseParser.notifyLoginFail
					// rather than calling the login callback directly.
					ResponseParser.notifyLoginFail("net error");
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				Log.e("MelretecSDK", "http onFailed = " + url);
				ResponseParser.notifyLoginFail("net error");
			}

			@Override
			public void onFinish(int what) {
			}
		});
	}
	
	/**
	 *测试支付回调接口
	 * @param oid
	 */
	public void requestTestPay(String oid) {
		long timeStamp = System.currentTimeMillis() / 1000;
		String tm = timeStamp + "";
		String url = MelretecConstants.TESTPAYURL;
		Request<String> request = new StringRequest(url, RequestMethod.POST);
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("game_id", MelretecSdkConfig.MelretecID);
		paramMap.put("channel_id", MelretecSdkConfig.MelretecCID);
		// oid is left out of both the request and the signed string when empty.
		if (!TextUtils.isEmpty(oid)) {
			paramMap.put("oid", oid);
		}
		paramMap.put("tm", tm);
		paramMap.put("ver", MelretecConstants.VER);
		String sign = MelretecMD5Util.encodeTreeMap(paramMap, "YOUR_TEST_PAY_SIGN_KEY");
		paramMap.put("sign", sign);
		request.add(paramMap);

		add(MelretecConstants.REQUEST_TESTPAY, request, new OnResponseListener<String>() {

			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				// Test pay reports nothing back to a caller: a 200 body goes to parseTestPay, and
				// other codes and network failures are only logged.
				int responseCode = response.getHeaders().getResponseCode();
				if (responseCode == 200) {
					MelretecLogUtil.d("response : "+response.get());
					ResponseParser.parseTestPay(response.get());
				} else {
					Log.d("MelretecSDK", "responseCode = " + responseCode);
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				Log.e("MelretecSDK", "http onFailed = " + url);
			}

			@Override
			public void onFinish(int what) {
			}
		});
	}
	
	/**
	 * 
	 *上报订单数据接口
	 * @param orderData
	 */
    public void requestSubData(MelretecOrderData orderData){
    	String url = MelretecConstants.SUBMITDATAURL;
		Request<String> request = new StringRequest(url, RequestMethod.POST);
		long timeStamp = System.currentTimeMillis() / 1000;
		String tm = timeStamp + "";
		
		// Each null optional field is replaced by "" on the caller's own object, so the caller
		// sees the change afterwards. Every value is later passed to URLEncoder.encode while the
		// signed string is built, and that call throws on null.
		if (orderData.productId == null){
			orderData.productId = "";
		}
		if (orderData.productName == null){
			orderData.productName = "";
		}
		if (orderData.productDesc == null){
			orderData.productDesc = "";
		}
		if (orderData.serverId == null){
			orderData.serverId = "";
		}
		if (orderData.serverName == null){
			orderData.serverName = "";
		}
		if (orderData.roleId == null){
			orderData.roleId = "";
		}
		if (orderData.roleName == null){
			orderData.roleName = "";
		}
		if (orderData.roleCreateTime == null){
			orderData.roleCreateTime = "";
		}
		if (orderData.roleBanlance == null){
			orderData.roleBanlance = "";
		}
		if (orderData.roleVipLevel == null){
			orderData.roleVipLevel = "";
		}
		
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("game_id", MelretecSdkConfig.MelretecID);
		paramMap.put("channel_id", MelretecSdkConfig.MelretecCID);
		// Unlike requestOrder, every field is sent whether empty or not, so the signed string
		// always carries the same set of keys.
		paramMap.put("oid", orderData.orderId);
        paramMap.put("goods_id", orderData.productId);
        paramMap.put("goods_name", orderData.productName);
        paramMap.put("goods_desc", orderData.productDesc);
        // price and roleLevel go through concatenation with "", which always yields a non-null
        // string, so they need no defaulting above.
        paramMap.put("goods_price", orderData.price + "");
        paramMap.put("server_id", orderData.serverId);
        paramMap.put("server_name", orderData.serverName);
        paramMap.put("role_id", orderData.roleId);
        paramMap.put("role_name", orderData.roleName);
        paramMap.put("role_level", orderData.roleLevel + "");
        paramMap.put("role_create_time", orderData.roleCreateTime);
        paramMap.put("u_balance", orderData.roleBanlance);
        paramMap.put("u_vip_level", orderData.roleVipLevel);
		paramMap.put("tm", tm);
		paramMap.put("ver", MelretecConstants.VER);
		String sign = MelretecMD5Util.encodeTreeMap(paramMap, "YOUR_SUBMIT_DATA_SIGN_KEY");
		paramMap.put("sign", sign);
		request.add(paramMap);

		add(MelretecConstants.REQUEST_SUBDATA, request, new OnResponseListener<String>() {

			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				int responseCode = response.getHeaders().getResponseCode();
				if (responseCode == 200) {
					MelretecLogUtil.d("response : "+response.get());
					// A 200 body goes to parseSubData; other codes and network failures are only
					// logged.
					ResponseParser.parseSubData(response.get());
				} else {
					Log.d("MelretecSDK", "responseCode = " + responseCode);
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				Log.e("MelretecSDK", "http onFailed = " + url);
			}

			@Override
			public void onFinish(int what) {
			}
		});
    }
    
    /**
     * 上报自定义事件
     * @param paramMap
     */
    public void requestCustomEvent(HashMap<String,String> paramMap){
    	
    	String eventId, serverId, roleId;
    	
		// Checks run on the map, then on eventid, serverid and roleid in that order; the first one
		// missing is shown as a toast and nothing is sent. containsKey only tests presence, so a
		// key mapped to null passes.
		if (paramMap == null) {
			MelretecToastUtil.showMainUI("paramMap is empty");
			return;
		} else {
			if (paramMap.containsKey("eventid")) {
				eventId = paramMap.get("eventid");
				Log.d("MelretecSDK", "eventId :" + eventId);
			} else {
				MelretecToastUtil.showMainUI("eventid is empty");
				return;
			}

			if (paramMap.containsKey("serverid")) {
				serverId = paramMap.get("serverid");
			} else {
				MelretecToastUtil.showMainUI("serverid is empty");
				return;
			}

			if (paramMap.containsKey("roleid")) {
				roleId = paramMap.get("roleid");
			} else {
				MelretecToastUtil.showMainUI("roleid is empty");
				return;
			}
		}

		long timeStamp = System.currentTimeMillis() / 1000;
		String tm = timeStamp + "";
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// userid is read from MelretecConstants.foyoUserName at send time; puid uses the
		// application object rather than the SDK activity that add() uses for its header.
		treeMap.put("userid", MelretecConstants.foyoUserName);
		treeMap.put("evt", eventId);
		treeMap.put("puid", MelretecSdkUtils.getDeviceUuid(MelretecApplication.application) + "");
		treeMap.put("sid", serverId);
		treeMap.put("roleid", roleId);
		treeMap.put("gid_ver", MelretecSdkUtils.getAppVersionCode());
		treeMap.put("_sv", DeviceInfo.getSystemVersion());
		treeMap.put("_pm", DeviceInfo.getModel());
		treeMap.put("_psv", DeviceInfo.getRomVersion());
		treeMap.put("_sr", DeviceInfo.getScreenResolution());
		treeMap.put("_nt", DeviceInfo.getNetworkType());
		treeMap.put("_isp", DeviceInfo.getSimOperator());
		treeMap.put("game_id", MelretecSdkConfig.MelretecID);
		treeMap.put("channel_id", MelretecSdkConfig.MelretecCID);
		treeMap.put("tm", tm);
		// This request sends SDKVERSION under "ver", where the signed requests send VER.
		treeMap.put("ver", MelretecConstants.SDKVERSION);

		// Instead of an MD5 sign, the whole sorted parameter string is encrypted with CryptoUtil
		// and put in the URL as transdata; if encryption throws, data stays empty and the URL ends
		// with "?transdata=".
		String data = "";
		try {
			data = CryptoUtil.encrypt(MelretecMD5Util.getOrderedStringParanFromTreeMap(treeMap), "YOUR_CUSTOM_EVENT_KEY");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = MelretecConstants.CUSTOMEVENTURL + "?transdata=" + data;
		Request<String> request = new StringRequest(url, RequestMethod.GET);
		request.add(treeMap);
		// Reuses the REQUEST_INIT code as its cancel sign, so cancelBySign on that code also drops
		// pending custom-event requests; a 200 body goes to parseCustomEvent and errors are only
		// logged.
		add(MelretecConstants.REQUEST_INIT, request, new OnResponseListener<String>() {

			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				int responseCode = response.getHeaders().getResponseCode();
				if (responseCode == 200) {
					MelretecLogUtil.d("requestCustomEvent response : "+response.get());
					ResponseParser.parseCustomEvent(response.get());
				} else {
					Log.d("MelretecSDK", "custom event responseCode = " + responseCode);
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

				Log.e("MelretecSDK", "http onFailed = " + url);
			}

			@Override
			public void onFinish(int what) {

			}
		});
    	
    }
    
    /**
     * 提交问题反馈
     * @param paramMap
     */
    public void requestProblemCollection(HashMap<String,String> paramMap){
    	// A login is required first: the username is the static value in MelretecConstants, and it
    	// is checked before the map itself.
    	String username = MelretecConstants.foyoUserName;
    	if (MelretecSdkUtils.isEmpty(username)){
    		MelretecToastUtil.showMainUI("please login first!");
    		return;
    	} else if (paramMap == null){
    		MelretecToastUtil.showMainUI("paramMap is empty!");
    		return;
    	}
    	
    	long timeStamp = System.currentTimeMillis() / 1000;
		String tm = timeStamp + "";
		
		// mobile, email and ext are optional and default to "", so they are always sent and
		// signed. The eight fields after them are required and checked in order, and the first one
		// missing is toasted and ends the call.
		String mobile = "";
		if (paramMap.containsKey("mobile")) {
			mobile = paramMap.get("mobile");
		}
		
		String email = "";
		if (paramMap.containsKey("email")) {
			email = paramMap.get("email");
		}
		
		String ext = "";
		if (paramMap.containsKey("ext")) {
			ext = paramMap.get("ext");
		}
		
		String serverId;
		if (paramMap.containsKey("serverid")) {
			serverId = paramMap.get("serverid");
		} else {
			MelretecToastUtil.showMainUI("serverid is empty");
			return;
		}
		
		String serverName;
		if (paramMap.containsKey("servername")) {
			serverName = paramMap.get("servername");
		} else {
			MelretecToastUtil.showMainUI("server name is empty");
			return;
		}
		
		String roleId;
		if (paramMap.containsKey("roleid")) {
			roleId = paramMap.get("roleid");
		} else {
			MelretecToastUtil.showMainUI("roleid is empty");
			return;
		}
		
		String roleName;
		if (paramMap.containsKey("rolename")) {
			roleName = paramMap.get("rolename");
		} else {
			MelretecToastUtil.showMainUI("role name is empty");
			return;
		}
		
		String roleLevel;
		if (paramMap.containsKey("rolelevel")) {
			roleLevel = paramMap.get("rolelevel");
		} else {
			MelretecToastUtil.showMainUI("role level is empty");
			return;
		}
		
		String roleViplevel;
		if (paramMap.containsKey("roleviplevel")) {
			roleViplevel = paramMap.get("roleviplevel");
		} else {
			MelretecToastUtil.showMainUI("role vip level is empty");
			return;
		}
		
		String issueType;
		if (paramMap.containsKey("issuetype")) {
			issueType = paramMap.get("issuetype");
		} else {
			MelretecToastUtil.showMainUI("issue type is empty");
			return;
		}
		
		String issueDesc;
		if (paramMap.containsKey("issuedesc")) {
			issueDesc = paramMap.get("issuedesc");
		} else {
			MelretecToastUtil.showMainUI("issue desc is empty");
			return;
		} 
		
		String url = MelretecConstants.PROBLEMCOLLECTIONURL;
		Request<String> request = new StringRequest(url, RequestMethod.POST);
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		//用于计算签名的param
		treeMap.put("game_id", MelretecSdkConfig.MelretecID);
		treeMap.put("channel_id", MelretecSdkConfig.MelretecCID);
		treeMap.put("tm", tm);
		treeMap.put("plt", "1"); // 平台标识
		treeMap.put("username", username);
		treeMap.put("mobile",mobile);
		treeMap.put("email",email);
		treeMap.put("server_id", serverId);
		treeMap.put("server_name", serverName);
		treeMap.put("role_id", roleId);
		treeMap.put("role_name", roleName);
		treeMap.put("role_level", roleLevel);
		treeMap.put("u_vip_level", roleViplevel);
		treeMap.put("issue_type", issueType);

		treeMap.put("issue_desc",issueDesc);

		treeMap.put("_sv", DeviceInfo.getSystemVersion());
		treeMap.put("_pm", DeviceInfo.getModel());
		treeMap.put("_psv", DeviceInfo.getRomVersion());
		treeMap.put("_sr", DeviceInfo.getScreenResolution());
		treeMap.put("_nt", DeviceInfo.getNetworkType());
		treeMap.put("_isp", DeviceInfo.getSimOperator());
		
		treeMap.put("ext", ext);
		treeMap.put("ver", MelretecConstants.VER);
		
		// The sign covers every field above, device details included, and "sign" is added only
		// afterwards.
		String sign = MelretecMD5Util.encodeTreeMap(treeMap, "YOUR_FEEDBACK_SIGN_KEY");
		
		treeMap.put("sign", sign);
		request.add(treeMap);
		// Also uses REQUEST_INIT as its code, sharing that cancel sign with requestInit and
		// requestCustomEvent; a 200 body goes to parseProblemCollection and failures are only
		// logged.
		add(MelretecConstants.REQUEST_INIT, request, new OnResponseListener<String>() {

			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				int responseCode = response.getHeaders().getResponseCode();
				if (responseCode == 200) {
					MelretecLogUtil.d("MelretecSDK", "requestProblemCollection response : "+response.get());
					ResponseParser.parseProblemCollection(response.get());
				} else {
					Log.d("MelretecSDK", "problemCollection responseCode = " + responseCode);
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				Log.e("MelretecSDK", "http onFailed = " + url);
			}

			@Override
			public void onFinish(int what) {

			}
		});
    }
}
