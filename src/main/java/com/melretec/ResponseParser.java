/*
 * Parses JSON replies from the SDK's server requests and treats "code" equal to 1 as success in
 * every method. Results go either to shared flags in MelretecConstants or to the login,
 * switch-account, pay and event callbacks held by MelretecSDK. Each method catches its own parsing
 * errors and never throws to the caller. Some methods turn errors into failure callbacks, and the
 * others only log them.
 */
package com.melretec;

import android.util.Log;

import com.melretec.callback.MelretecPaymentResult;
import com.melretec.callback.MelretecSDKCallback;
import com.melretec.callback.OnMelretecEventCallback;
import com.melretec.utils.MelretecHttpUtil;
import com.melretec.utils.MelretecToastUtil;

import org.json.JSONObject;

public class ResponseParser {

    public static void parseInit(String responseText) {
        try {
            JSONObject result = new JSONObject(responseText);
            int code = result.optInt("code");
            // The flags are cleared only after the text parses. An unparseable reply leaves
            // earlier values in place. A parsed reply with a code other than 1, no data object, or
            // a status other than 1 leaves them false.
            MelretecConstants.isAccessLogin = false;
            MelretecConstants.isAccessPay = false;
            if(code == 1) {
                JSONObject dataObj = result.optJSONObject("data");
                if(dataObj != null) {
                    // optInt returns 0 for a missing key, so an absent status counts as not
                    // enabled.
                    int loginStatus = dataObj.optInt("login_status");
                    int payStatus = dataObj.optInt("pay_status");
                    if(loginStatus == 1) {
                        MelretecConstants.isAccessLogin = true;
                    }
                    if(payStatus == 1) {
                        MelretecConstants.isAccessPay = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MelretecSDK", "init parse error");
        }
    }

    public static void parseBindUser(String responseText, MelretecSDKCallback listener) {
        try {
            JSONObject result = new JSONObject(responseText);
            int code = result.optInt("code");
            String msg = result.optString("message");
            // A missing "code" reads as 0 and takes the failure branch with the server's message.
            if(code == 1) {
                JSONObject dataObj = result.optJSONObject("data");
                // With code 1 but no data object, or no listener, the problem is only logged and
                // no login callback fires.
                if(dataObj != null && listener != null) {
                    MelretecConstants.foyoUserName = dataObj.optString("sdk_username");
                    listener.onResult(dataObj);
                } else {
                    Log.e("MelretecSDK", "dataObj = null or listener = null");
                }
            } else {
                // This goes to the login callback directly, not through notifyLoginFail, so the
                // switch-account flag is not consulted here.
                MelretecSDK.getInstance().getLoginCallback().onLoginFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MelretecSDK", "bindUser parse error");
            MelretecSDK.getInstance().getLoginCallback().onLoginFail("parse error");
        }
    }


    /**
     * The listener runs before data.orderId is set to the server's oid, and only then is the order
     * reported through requestSubData. An exception from either call lands in the catch below and
     * is reported as a payment failure.
     */
    public static void parseOrder(String responseText, MelretecOrderData data, MelretecSDKCallback listener) {
        try {
            JSONObject result = new JSONObject(responseText);
            int code = result.optInt("code");
            String msg = result.optString("message");
            if(code == 1) {
                JSONObject dataObj = result.optJSONObject("data");
                if(dataObj != null && listener != null) {
                    String oid = dataObj.optString("oid");
                    listener.onResult(dataObj);
                    data.orderId = oid;
                    MelretecHttpUtil.getInstance().requestSubData(data);
                } else {
                    Log.e("MelretecSDK", "dataObj = null or listener = null");
                }
            } else {
                MelretecPaymentResult paymentResult = new MelretecPaymentResult();
                paymentResult.message = msg;
                MelretecSDK.getInstance().getPayCallback().onPayFail(paymentResult);
                // The toast shows the raw code, for example "errCode#0" when the reply has no code
                // field.
                MelretecToastUtil.showMainUI("errCode#" + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MelretecPaymentResult paymentResult = new MelretecPaymentResult();
            paymentResult.message = "getOrder Fail(e)";
            MelretecSDK.getInstance().getPayCallback().onPayFail(paymentResult);
            Log.e("MelretecSDK", "getOrder parse error");
        }
    }

    public static void parseTestLogin(String responseText, MelretecSDKCallback listener) {
        try {
            JSONObject result = new JSONObject(responseText);
            int code = result.optInt("code");
            String msg = result.optString("message");
            if(code == 1) {
                JSONObject dataObj = result.optJSONObject("data");
                // Unlike parseBindUser, a missing data object or listener here is also reported as
                // a login failure.
                if(dataObj != null && listener != null) {
                    MelretecConstants.foyoUserName = dataObj.optString("sdk_username");
                    listener.onResult(dataObj);
                } else {
                    Log.e("MelretecSDK", "dataObj = null or listener = null");
                    notifyLoginFail(msg);
                }
            } else {
                notifyLoginFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MelretecSDK", "testLogin parse error");
            notifyLoginFail("parse error");
        }
    }


    public static void notifyLoginFail(String failMsg) {
        // isSwitchAccount sends the failure to the switch-account callback and is then reset. A
        // second failure after that goes to the normal login callback.
        if (MelretecConstants.isSwitchAccount) {
            MelretecSDK.getInstance().getSwitchAccountCallback().onLoginFail(failMsg);
            MelretecConstants.isSwitchAccount = false;
        } else {
            MelretecSDK.getInstance().getLoginCallback().onLoginFail(failMsg);
        }
    }

    public static void parseTestPay(String responseText) {
        try {
            JSONObject result = new JSONObject(responseText);
            int code = result.optInt("code");
            String msg = result.optString("message");
            if(code == 1) {
                JSONObject dataObj = result.optJSONObject("data");
                if(dataObj != null) {
                    MelretecPaymentResult paymentResult = new MelretecPaymentResult();
                    // optDouble returns NaN when "amount" is missing. The server's "cp_oid" and
                    // "oid" fill the game-side and channel order ids.
                    paymentResult.price = dataObj.optDouble("amount");
                    paymentResult.cpOderId = dataObj.optString("cp_oid");
                    paymentResult.channelOrderId = dataObj.optString("oid");
                    paymentResult.message = msg;
                    MelretecSDK.getInstance().getPayCallback().onPaySuccess(paymentResult);
                } else {
                    Log.e("MelretecSDK", "dataObj = null");
                }
            } else {
                MelretecPaymentResult paymentResult = new MelretecPaymentResult();
                paymentResult.message = msg;
                MelretecSDK.getInstance().getPayCallback().onPayFail(paymentResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MelretecSDK", "testPay parse error");
            MelretecPaymentResult paymentResult = new MelretecPaymentResult();
            paymentResult.message = "parse error";
            MelretecSDK.getInstance().getPayCallback().onPayFail(paymentResult);
        }
    }

    /**
     * Outcome is logged only; no callback is told whether the report was accepted.
     */
    public static void parseSubData(String responseText) {
        try {
            JSONObject result = new JSONObject(responseText);
            int code = result.optInt("code");
            String msg = result.optString("message");
            if(code == 1) {
                Log.d("MelretecSDK", "subData success");
            } else {
                Log.e("MelretecSDK", "subData : " + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MelretecSDK", "subData parse error");
        }
    }


    public static void parseCustomEvent(String responseText) {
        // Read before the try so the catch block can also report to it. A null callback is skipped
        // in each branch.
        OnMelretecEventCallback eventCallback = MelretecSDK.getInstance().getEventCallback();
        try {
            JSONObject result = new JSONObject(responseText);
            int code = result.optInt("code");
            // This reply carries its text under "msg", not "message" as the other parsers read.
            String msg = result.optString("msg");
            if(code == 1) {
                if (eventCallback != null){
                    eventCallback.onEventSuccess();
                }
                Log.d("MelretecSDK", "customEventData success");
            } else {
                if (eventCallback != null){
                    eventCallback.onEventFail(code, msg);
                }
                Log.e("MelretecSDK", "customEventData : " + msg);
            }

        } catch (Exception e) {
            if (eventCallback != null){
                // A parse failure is reported with code -1, so the callback can tell it apart from
                // a server-sent code.
                eventCallback.onEventFail(-1, "parse error");
            }
            e.printStackTrace();
            Log.e("MelretecSDK", "customEventData parse error");
        }
    }

    /**
     * Like parseSubData, this only logs the result and notifies no callback.
     */
    public static void parseProblemCollection(String responseText) {
        try {
            JSONObject result = new JSONObject(responseText);
            int code = result.optInt("code");
            String msg = result.optString("message");
            if(code == 1) {
                Log.d("MelretecSDK", "problemCollectionData success");
            } else {
                Log.e("MelretecSDK", "problemCollectionData : " + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MelretecSDK", "problemCollectionData parse error");
        }
    }
}
