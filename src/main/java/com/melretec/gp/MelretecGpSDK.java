/*
 * Connects the game to the GP channel. init captures the host activity, forwards its lifecycle
 * events to the GP API and starts GP initialization, whose observer either sets mIsInitSuc or
 * retries. Once init has succeeded, login runs GP login and then exchanges the GP uin and token
 * for a Melretec account over HTTP, saving the username in MelretecConstants.foyoUserName. pay
 * reads that username to create a server order, hands the order to GP buy and maps the outcome to
 * the pay callback. init must run first, because every GP call uses the activity it stores.
 */
package com.melretec.gp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.melretec.MelretecActivityCallBack;
import com.melretec.MelretecConstants;
import com.melretec.MelretecOrderData;
import com.melretec.MelretecRoleData;
import com.melretec.MelretecSDK;
import com.melretec.callback.MelretecLoginResult;
import com.melretec.callback.MelretecPaymentResult;
import com.melretec.callback.MelretecSDKCallback;
import com.melretec.utils.MelretecHttpUtil;
import com.melretec.utils.MelretecLogUtil;
import com.melretec.utils.MelretecSdkConfig;

import org.json.JSONObject;

/**
 * Bridges MelretecSDK calls to the GP channel API and reports results through MelretecSDK callbacks;
 * one instance is created on first getInstance call.
 */
public class MelretecGpSDK {
	private static MelretecGpSDK instance;

	/**
	 * Set only by init from MelretecSDK's activity and stays null until then. It is used for
	 * lifecycle forwarding, initSdk, login (through its Application) and as the payment's current
	 * activity.
	 */
	private Activity mActivity;
	/**
	 * Read in channelInit and reused unchanged by every retryInit call.
	 */
	private String mAppid;
	private String mAppkey;

	/**
	 * Becomes true only when the init observer receives code 0. It gates login and the first
	 * initSdk call in channelInit.
	 */
	private boolean mIsInitSuc = false;// 是否初始化成功
	/**
	 * Counts retries across the object's life; it is only ever incremented, so retries used by
	 * login also count toward the limit.
	 */
	private int mInitCount = 0;

	private MelretecGpSDK() {
	}

	public static MelretecGpSDK getInstance() {
		if (instance == null) {
			instance = new MelretecGpSDK();
		}
		return instance;
	}

	/**
	 * Registers the lifecycle bridge before starting initialization, so later host lifecycle
	 * events reach the GP API.
	 */
	public void init() {
		mActivity = MelretecSDK.getInstance().getActivity();
		// Each override first runs the base handling and then forwards the event to the GP API
		// with the stored activity.
		MelretecSDK.getInstance().setActivityCallback(new MelretecActivityCallBack() {

			// Back presses are not forwarded to the GP API; only the base handling runs.
			public void onBackPressed() {
				super.onBackPressed();
			}

			@Override
			public void onCreate() {
				super.onCreate();
				GPApiFactory.getGPApi().onCreate(mActivity);

			}

			@Override
			public void onStart() {
				super.onStart();
				GPApiFactory.getGPApi().onStart(mActivity);
			}

			@Override
			public void onRestart() {
				super.onRestart();
				GPApiFactory.getGPApi().onRestart(mActivity);

			}

			@Override
			public void onResume() {
				super.onResume();
				GPApiFactory.getGPApi().onResume(mActivity);

			}

			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				// Only the activity is passed on; the new Intent itself is not handed to the GP
				// API.
				GPApiFactory.getGPApi().onNewIntent(mActivity);
			}

			@Override
			public void onPause() {
				super.onPause();
				GPApiFactory.getGPApi().onPause(mActivity);

			}

			@Override
			public void onStop() {
				super.onStop();
				GPApiFactory.getGPApi().onStop(mActivity);

			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				GPApiFactory.getGPApi().onDestroy(mActivity);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				GPApiFactory.getGPApi().onActivityResult(mActivity, requestCode, resultCode, data);
			}

		});
		channelInit();
	}

	/**
	 * gp初始化
	 */
	private void channelInit() {
		// 获取appid,appkey
		mAppid = MelretecSdkConfig.getInstance().getConfig("APPID");
		mAppkey = MelretecSdkConfig.getInstance().getConfig("APPKEY");
		// Prevents a second initSdk once init has succeeded, but the inner event observer below is
		// still installed on every call.
		if (!mIsInitSuc) {
			GPApiFactory.getGPApi().initSdk(mActivity, mAppid, mAppkey, mInitObsv);
		}
		// Once the GP API is available, this installs an observer for events raised inside the GP
		// UI. A logout there goes straight to the logout callback, and an account switch reruns
		// the account exchange with the result routed to the switch-account callback.
		GPApiFactory.getGPApiForMarshmellow(mActivity, new Callback() {

			@Override
			public void onCallBack(IGPApi iGPApi) {
				// 设置一个观察者，观察是否登出，切换账号等事件
				GPApiFactory.getGPApi().setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

					@Override
					public void onSdkLogout() {
						MelretecSDK.getInstance().getLogoutCallback().onLogoutSuccess();
						Log.d("MelretecSDK", "InnerEventObserver onSdkLogout");
					}

					@Override
					public void onSdkSwitchAccount() {
						getFoyoUser(true);
					}
				});
			}
		});
	}

	/**
	 * 初始化回调
	 */
	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
		/**
		 * 初始化结束
		 * @param sdkInitResult 初始化结果
		 */
		public void onInitFinish(GPSDKInitResult sdkInitResult) {
			MelretecLogUtil.d("GPSDKInitResult mInitErrCode: " + sdkInitResult.mInitErrCode);

			// Codes 1 and 2 report failure and then retry, code 3 reports failure without
			// retrying, and any other code produces no callback at all.
			switch (sdkInitResult.mInitErrCode) {
			case 0:
				Log.d("MelretecSDK", "callback : gp init succ");
				MelretecSDK.getInstance().getInitCallback().onInitSuccess();
				mIsInitSuc = true;
				break;
			case 1:
				MelretecSDK.getInstance().getInitCallback().onInitFail("初始化失败，请检查网络");
				// onInitFail fires before each retry, so one init can produce several failure
				// callbacks and still succeed later.
				retryInit();
				break;
			case 2:
				MelretecSDK.getInstance().getInitCallback().onInitFail("初始化配置错误");
				retryInit();
				break;
			case 3:
				MelretecSDK.getInstance().getInitCallback().onInitFail("游戏需要更新");
				break;
			}
		}
	};

	// 初始化失败重试
	public void retryInit() {
		if (mInitCount >= 3) {
			MelretecSDK.getInstance().getInitCallback().onInitFail("初始化失败，请检查网络");
		} else {
			mInitCount++;
			GPApiFactory.getGPApi().initSdk(mActivity, mAppid, mAppkey, mInitObsv);
		}
	}

	/**
	 * If init has not succeeded, this starts an init retry instead of logging in, and the login
	 * callback is not called in that branch.
	 */
	public void login() {
		Log.d("MelretecSDK", "channel Login : gp login mIsInitSuc is false");
		if (mIsInitSuc) {
			Log.d("MelretecSDK", "channel Login : gp login mIsInitSuc is true");
			GPApiFactory.getGPApi().login(mActivity.getApplication(), new IGPUserObsv() {

				@Override
				public void onFinish(GPUserResult userResult) {

					// 请根据返回结果分别执行逻辑
					switch (userResult.mErrCode) {
					case 0:
						getFoyoUser(false);
						break;
					case 1:
						MelretecSDK.getInstance().getLoginCallback().onLoginFail("登录失败");
						break;
					default:
						break;
					}

				}

			});
		} else {
			retryInit();
		}
	}

	/**
	 * Exchanges GP uin/token for a Melretec account. Missing response fields become empty strings
	 * through optString. The username is kept globally because pay reads it.
	 */
	private void getFoyoUser(boolean isSwitchUser) {
		// Reads the uin, token and account name from the GP API at request time, so they reflect
		// the account that has just logged in or switched.
		MelretecHttpUtil.getInstance().requestBind(GPApiFactory.getGPApi().getLoginUin(),
				GPApiFactory.getGPApi().getLoginToken(), packJson(GPApiFactory.getGPApi().getAccountName()),
				new MelretecSDKCallback() {

					@Override
					public void onResult(JSONObject resultObj) {
						MelretecConstants.foyoUserName = resultObj.optString("sdk_username");
						String sdkToken = resultObj.optString("sdk_token");
						String ext = resultObj.optString("sdk_ext");
						MelretecLoginResult loginResult = new MelretecLoginResult();
						loginResult.username = MelretecConstants.foyoUserName;
						loginResult.token = sdkToken;
						loginResult.ext = ext;
						// True only when called from the switch-account event; login passes false.
						if (isSwitchUser) {
							MelretecSDK.getInstance().getSwitchAccountCallback().onLoginSuccess(loginResult);
						} else {
							MelretecSDK.getInstance().getLoginCallback().onLoginSuccess(loginResult);

						}
					}
				});
	}

	/**
	 * Example: "abc" becomes {"username":"abc"}. If building the JSON throws, the exception is
	 * printed and an empty string is returned.
	 */
	private String packJson(String username) {
		String result = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("username", username);
			result = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The logout callback fires right after the GP logout call, without waiting for any GP result.
	 */
	public void logout() {
		GPApiFactory.getGPApi().logout();
		MelretecSDK.getInstance().getLogoutCallback().onLogoutSuccess();
	}

	/**
	 * Uses the username stored by the last account exchange. The server's "oid" is written into
	 * the caller's data object before the GP purchase starts.
	 */
	public void pay(final MelretecOrderData data) {
		MelretecHttpUtil.getInstance().requestOrder(MelretecConstants.foyoUserName, data, new MelretecSDKCallback() {

			@Override
			public void onResult(JSONObject resultObj) {
				data.orderId = resultObj.optString("oid");
				channelPay(data);
			}
		});
	}

	private void channelPay(final MelretecOrderData data) {
		GPSDKGamePayment payParam = new GPSDKGamePayment();

		// The cast binds before the multiplication, so the price is truncated first: 6.5 becomes
		// 6, then 60, giving "60游戏币". This text is used only when the order has no name or
		// description.
		String goodName = (int) data.price * 10 + "游戏币";
		String goodDesc = (int) data.price * 10 + "游戏币";
		// Default for fields the GP payment expects even when the game supplies none.
		String goodId = "unknown";
		String serverId = "unknown";
		String serverName = "unknown";
		String roleId = "unknown";
		String roleName = "unknown";

		// TextUtils.isEmpty treats both null and "" as missing, so either keeps the default.
		if (!TextUtils.isEmpty(data.productName)) {
			goodName = data.productName;
		}
		if (!TextUtils.isEmpty(data.productDesc)) {
			goodDesc = data.productDesc;
		}

		if (!TextUtils.isEmpty(data.productId)) {
			goodId = data.productId;
		}

		if (!TextUtils.isEmpty(data.serverId)) {
			serverId = data.serverId;
		}

		if (!TextUtils.isEmpty(data.serverName)) {
			serverName = data.serverName;
		}

		if (!TextUtils.isEmpty(data.roleId)) {
			roleId = data.roleId;
		}

		if (!TextUtils.isEmpty(data.roleName)) {
			roleName = data.roleName;
		}
		payParam.mItemName = goodName;// 道具名称
		payParam.mPaymentDes = goodDesc;// 道具描述
		payParam.mItemPrice = (float) data.price;// 道具价格（元）
		payParam.mItemOrigPrice = (float) data.price;// 道具原价
		payParam.mItemId = goodId;// 道具Id
		payParam.mSerialNumber = data.orderId;// 订单号
		payParam.mCurrentActivity = mActivity;
		payParam.mReserved = data.extra;// 透传字段
		payParam.mPlayerId = roleId;// 角色ID（如果不存在填写unknown）
		payParam.mPlayerNickName = roleName;// 角色名称（如果不存在填写unknown）
		payParam.mServerId = serverId;// 服务器ID（如果不存在填写unknown）
		payParam.mServerName = serverName;// 服务器名称（如果不存在填写unknown）

		// Integer.parseInt throws NumberFormatException if RATE is null or not a decimal integer,
		// and in that case buy is never called.
		String rate = MelretecSdkConfig.getInstance().getConfig("RATE");
		payParam.mRate = Integer.parseInt(rate);

		GPApiFactory.getGPApi().buy(payParam, new IGPPayObsv() {

			/**
			 * 支付结束
			 * 
			 * @param payResult
			 *            支付结果
			 */
			@Override
			public void onPayFinish(GPPayResult payResult) {
				// payResult为null时按支付失败处理
				if (payResult == null) {
					// The failure result carries the order's extra, price and cpOrderId but no
					// message.
					MelretecPaymentResult result = new MelretecPaymentResult();
					result.extra = data.extra;
					result.price = (float) data.price;
					result.cpOderId = data.cpOrderId;
					MelretecSDK.getInstance().getPayCallback().onPayFail(result);
				} else {
					disposePayResult(payResult, data);
				}
			}

		});
	}

	private void disposePayResult(GPPayResult payResult, MelretecOrderData data) {
		// Copies extra, price and cpOrderId into the result so the game can match it to its own
		// order, whatever the outcome.
		MelretecPaymentResult result = new MelretecPaymentResult();
		result.extra = data.extra;
		result.price = (float) data.price;
		result.cpOderId = data.cpOrderId;
		// Codes 0 and 7 (bought in the background) report success; every other code, including
		// unlisted ones, goes to onPayFail with a message.
		switch (payResult.mErrCode) {
		case 1000:
			result.message = "其他错误";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;

		case 4:
			result.message = "用户取消";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case 2:
			result.message = "余额不足";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case -1:
			result.message = "未登录";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case 5:
			result.message = "服务器错误";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case -2:
			result.message = "参数错误";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case 8:
			result.message = "后台购买超时";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case 7:
			result.message = "后台购买成功";
			MelretecSDK.getInstance().getPayCallback().onPaySuccess(result);
			break;
		case 6:
			result.message = "后台正在轮循购买";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case 3:
			result.message = "该订单已经完成";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case 1:
			result.message = "用户被限制";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case 9:
			result.message = "登录态失效";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		case 0:
			result.message = "支付成功";
			MelretecSDK.getInstance().getPayCallback().onPaySuccess(result);
			break;
		default:
			result.message = "未知错误";
			MelretecSDK.getInstance().getPayCallback().onPayFail(result);
			break;
		}
	}

	/**
	 * Shows the GP exit dialog. Code 1 reports success, codes 6 and 7 report failure, and any
	 * other code produces no exit callback.
	 */
	public void exit() {
		GPApiFactory.getGPApi().exit(new IGPExitObsv() {

			@Override
			public void onExitFinish(GPExitResult exitResult) {

				// 根据退出框的结果处理
				switch (exitResult.mResultCode) {
				case 1:
					MelretecSDK.getInstance().getExitCallback().onExitSuccess();
					break;

				case 7:
					MelretecSDK.getInstance().getExitCallback().onExitFail("关闭退出弹框");
					break;

				case 6:
					MelretecSDK.getInstance().getExitCallback().onExitFail("调用退出弹框失败");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Null role data is logged and ignored without any GP call.
	 */
	public void submitExtraData(MelretecRoleData roleData) {
		if (roleData == null) {
			Log.e("ATSDK", "RoleData == null");
			return;
		}
		GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
		// 游戏人物等级
		gpsdkPlayerInfo.mGameLevel = roleData.getRoleLevel();
		// 游戏人物ID
		gpsdkPlayerInfo.mPlayerId = roleData.getRoleId();
		// 游戏人物昵称
		gpsdkPlayerInfo.mPlayerNickName = roleData.getRoleName();
		// 服务ID
		gpsdkPlayerInfo.mServerId = roleData.getServerId();
		// 区服名称
		gpsdkPlayerInfo.mServerName = roleData.getServerName();
		// 游戏余额
		gpsdkPlayerInfo.mBalance = 0f;
		// 人物VIP
		gpsdkPlayerInfo.mGameVipLevel = "0";
		// 所属帮派
		gpsdkPlayerInfo.mPartyName = roleData.getPartyName();

		// Create role creates the player record; enter game and level up update it; other data
		// types are not sent.
		switch (roleData.getDataType()) {
		case MelretecRoleData.TYPE_CREATE_ROLE:
			// 创建角色时
			GPApiFactory.getGPApi().createPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
			break;
		case MelretecRoleData.TYPE_ENTER_GAME:
			// 进入游戏，选择服务器时
			GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
			break;
		case MelretecRoleData.TYPE_LEVEL_UP:
			// 升级时
			GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
			break;
		default:
			break;
		}

	}

	/**
	 * Shared by createPlayerInfo and uploadPlayerInfo; its handler does nothing with the upload
	 * result.
	 */
	private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {

		@Override
		public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {

		}

	};
}
