/*
 * Lazily created singleton that routes a payment along one of two paths. When init produced a pay
 * plugin and the default view is off, the order goes straight to the plugin on the main thread.
 * Otherwise the server is asked for an order id, and the Foyo pay screen is shown with that id.
 * The screen's success, error and cancel callbacks map onto the SDK's pay callback. If init is
 * never called, the plugin stays null and every payment takes the server path.
 */
package com.melretec;

import android.app.Activity;

import com.foyo.FoyoSDKManager;
import com.foyo.pay.callback.FoyoPayCallback;
import com.foyo.pay.callback.OnFoyoPayLisener;
import com.foyo.pay.model.FoyoPOrderInfo;
import com.foyo.util.FoyoSdkCommonUtils;
import com.melretec.callback.MelretecPaymentResult;
import com.melretec.callback.MelretecSDKCallback;
import com.melretec.utils.MelretecHttpUtil;
import com.melretec.utils.MelretecLogUtil;

import org.json.JSONObject;

public class MelretecPay {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile MelretecPay instance;
	private IMelretecPay mPayPlugin;

	private MelretecPay() {
	};

	public static MelretecPay getInstance() {
		if (instance == null) {
			synchronized (MelretecPay.class) {
				if (instance == null) {
					instance = new MelretecPay();
				}
			}
		}
		return instance;
	}

	public void init() {
		// May leave the plugin null, in which case pay falls back to the default view.
		mPayPlugin = (IMelretecPay) PluginFactory.newPlugin(MelretecConstants.PLUGIN_TYPE_PAY);
		MelretecLogUtil.d("payplugin init");
	}

	public void pay(final MelretecOrderData orderData,final Activity activity) {

		// Both conditions are needed for the plugin path; since isShowDefaultView starts true, the
		// server-order path is the default.
		if (mPayPlugin != null && !MelretecConstants.isShowDefaultView) {
			MelretecSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					mPayPlugin.pay(orderData);
				}
			});
		} else {
			MelretecLogUtil.d("show defaultView");
			MelretecHttpUtil.getInstance().requestOrder(MelretecConstants.foyoUserName, orderData, new MelretecSDKCallback() {
				
				@Override
				public void onResult(JSONObject obj) {
					// optString gives an empty string when "oid" is absent, and that empty id is
					// still passed on to the pay screen.
					String orderId = obj.optString("oid");
					showDefaultPayView(orderId,activity,orderData);
				}
			});
		}
	}
	private void showDefaultPayView(final String orderId,final Activity activity,final MelretecOrderData orderData) {
		// UI work is posted through runOnMainThread, whatever thread the order callback arrives
		// on.
		MelretecSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				FoyoPOrderInfo orderInfo = new FoyoPOrderInfo();
				orderInfo.price = orderData.price;
				// Blank optional fields become "unknown"; price is copied unchanged.
				orderInfo.goodName = FoyoSdkCommonUtils.isEmpty(orderData.productName)?"unknown":orderData.productName;
				// The pay screen gets the server's oid, while the results below report the game's
				// own cpOrderId from orderData.
				orderInfo.cpOrderId = orderId;
				orderInfo.serverId = FoyoSdkCommonUtils.isEmpty(orderData.serverId)?"unknown":orderData.serverId;
				orderInfo.roleId = FoyoSdkCommonUtils.isEmpty(orderData.roleId)?"unknown":orderData.roleId;
				orderInfo.roleName = FoyoSdkCommonUtils.isEmpty(orderData.roleName)?"unknown":orderData.roleName;
				FoyoSDKManager.newInstance().showPay(activity,orderInfo, new OnFoyoPayLisener() {
					
					@Override
					public void onPaySuccess(FoyoPayCallback callback) {
						MelretecPaymentResult paymentResult = new MelretecPaymentResult();
						// Success and error results carry the game's order id and extra, plus the
						// message from the Foyo callback.
						paymentResult.cpOderId = orderData.cpOrderId;
						paymentResult.extra = orderData.extra;
						paymentResult.message = callback.msg;
						MelretecSDK.getInstance().getPayCallback().onPaySuccess(paymentResult);
					}
					
					@Override
					public void onPayError(FoyoPayCallback callback) {
						MelretecPaymentResult paymentResult = new MelretecPaymentResult();
						paymentResult.cpOderId = orderData.cpOrderId;
						paymentResult.extra = orderData.extra;
						paymentResult.message = callback.msg;
						MelretecSDK.getInstance().getPayCallback().onPayFail(paymentResult);
					}
					
					@Override
					public void onPayCancel() {
						// Cancellation passes no result object, so the order is not identified to
						// the listener.
						MelretecSDK.getInstance().getPayCallback().onPayCancel();
					}
				});
			}
		});
	
	}

}
