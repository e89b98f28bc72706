/*
 * Stand-in for the GP channel SDK, not the real SDK. Its login and exit are plain dialogs on the
 * game's current activity (from initSdk and the lifecycle calls); a purchase stays unpaid unless a test sets sBuyResultCode. The inner
 * event observer is kept, so a run can play GP's own logout and switch-account.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

public class GPApiFactory {
    /** 1000, "other error": the stand-in charges nothing. */
    public static int sBuyResultCode = 1000;

    private static final GPApi API = new GPApi();

    public static IGPApi getGPApi() {
        return API;
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(API);
    }

    public static IGPSDKInnerEventObserver getSDKInnerEventObserver() {
        return API.innerEventObserver;
    }

    private static class GPApi implements IGPApi {
        private static final String TAG = "GPSDK";
        private Activity activity;
        private IGPSDKInnerEventObserver innerEventObserver;
        private String uin = "";
        private String token = "";
        private String accountName = "";

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer) {
            this.activity = activity;
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
            observer.onInitFinish(result);
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            innerEventObserver = observer;
        }

        /** OK signs in with the typed account name; Cancel or an empty name fails. */
        @Override
        public void login(Context context, final IGPUserObsv observer) {
            final EditText account = new EditText(activity);
            account.setHint("账号");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = account.getText().toString().trim();
                    GPUserResult result = new GPUserResult();
                    result.mErrCode = 1;
                    if (which == DialogInterface.BUTTON_POSITIVE && !name.isEmpty()) {
                        accountName = name;
                        uin = String.valueOf(name.hashCode() & 0x7fffffff);
                        token = Long.toHexString(System.currentTimeMillis()) + uin;
                        result.mErrCode = 0;
                    }
                    observer.onFinish(result);
                }
            };
            new AlertDialog.Builder(activity).setTitle("GP登录").setView(account).setCancelable(false)
                    .setPositiveButton("确定", listener).setNegativeButton("取消", listener).show();
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public String getLoginToken() {
            return token;
        }

        @Override
        public String getAccountName() {
            return accountName;
        }

        @Override
        public void logout() {
            uin = "";
            token = "";
            accountName = "";
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
            Log.d(TAG, "buy serial=" + payment.mSerialNumber + " item=" + payment.mItemName + " price="
                    + payment.mItemPrice + " rate=" + payment.mRate + " player=" + payment.mPlayerId + " server="
                    + payment.mServerId);
            GPPayResult result = new GPPayResult();
            result.mErrCode = sBuyResultCode;
            observer.onPayFinish(result);
        }

        /** 1 exit, 7 closed; 6 when there is no activity to show the dialog on. */
        @Override
        public void exit(final IGPExitObsv observer) {
            if (activity == null || activity.isFinishing()) {
                GPExitResult result = new GPExitResult();
                result.mResultCode = 6;
                observer.onExitFinish(result);
                return;
            }
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GPExitResult result = new GPExitResult();
                    result.mResultCode = which == DialogInterface.BUTTON_POSITIVE ? 1 : 7;
                    observer.onExitFinish(result);
                }
            };
            new AlertDialog.Builder(activity).setTitle("退出游戏").setCancelable(false)
                    .setPositiveButton("退出", listener).setNegativeButton("取消", listener).show();
        }

        @Override
        public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
            record("createPlayerInfo", info, observer);
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
            record("uploadPlayerInfo", info, observer);
        }

        private void record(String call, GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
            Log.d(TAG, call + " playerId=" + info.mPlayerId + " level=" + info.mGameLevel + " server="
                    + info.mServerId);
            observer.onUploadFinish(new GPUploadPlayerInfoResult());
        }

        @Override
        public void onCreate(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onRestart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
            this.activity = activity;
            Log.d(TAG, "onResume");
        }

        @Override
        public void onNewIntent(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onStop(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    }
}
