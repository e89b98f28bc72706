/*
 * Test login dialog that neither the back key nor an outside touch can close, so the user must
 * press one of its buttons. The account buttons send a test login request through MelretecHttpUtil
 * and fill the result in its callback. The fail button reports at once.
 * MelretecConstants.isSwitchAccount is cleared after each switch-account report and on the back
 * key.
 */
package com.melretec.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.melretec.MelretecConstants;
import com.melretec.MelretecSDK;
import com.melretec.callback.MelretecLoginResult;
import com.melretec.callback.MelretecSDKCallback;
import com.melretec.utils.DrawableUtils;
import com.melretec.utils.MelretecHttpUtil;
import com.melretec.utils.MelretecSdkUtils;

import org.json.JSONObject;

/**
 * Test login dialog with two test accounts and a failure button. Each result goes to the
 * switch-account callback when MelretecConstants.isSwitchAccount is set, otherwise to the login
 * callback.
 */
public class MelretecLoginView extends Dialog implements View.OnClickListener {
	protected Activity activity;
	protected static float[] cornerRadii = { 15, 15, 15, 15, 15, 15, 15, 15 };

	private Button accountOneButton;
	private Button accountTwoButton;

	private Button loginFailButton;

	private int marginPx;
	private int heightPx;
	private int widthPx;

	public MelretecLoginView(Activity activity) {
		super(activity);
		// Because the dialog is not cancelable, the back key and outside touches leave it open
		// (see onBackPressed).
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		this.activity = activity;

		initView();
	}
	
	/**
	 * Same setup as the single-argument constructor, with the given theme passed to Dialog.
	 */
	public MelretecLoginView(Activity activity, int theme) {
		super(activity, theme);
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		this.activity = activity;

		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// The dip2px results for 10, 220 and 360 become the margin, height and width in pixels.
		// Height and width size the panel through param.
		marginPx = MelretecSdkUtils.dip2px(activity, 10);
		heightPx = MelretecSdkUtils.dip2px(activity, 220);
		widthPx = MelretecSdkUtils.dip2px(activity, 360);
		ShapeDrawable bgDrawable = DrawableUtils.createRoundRectDrawable(
				activity, cornerRadii, Color.WHITE);

		getWindow().setBackgroundDrawable(bgDrawable);
		getWindow().setDimAmount(0);

		LayoutParams param = new LayoutParams(widthPx, heightPx);

		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);

		LinearLayout body = new LinearLayout(activity);
		LayoutParams bodyParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		body.setLayoutParams(bodyParam);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER);

		// This row holds the two account buttons side by side. The fail button sits below it in
		// body.
		LinearLayout buttonLayout = new LinearLayout(activity);
		LayoutParams buttonLayoutParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayout.setLayoutParams(buttonLayoutParam);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		accountOneButton = new Button(activity);
		LayoutParams accountOneButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountOneButton.setLayoutParams(accountOneButtonParam);
		accountOneButton.setText("账号一");
		accountOneButton.setOnClickListener(this);

		accountTwoButton = new Button(activity);
		LayoutParams accountTwoButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountTwoButtonParam.setMargins(marginPx, 0, 0, 0);
		accountTwoButton.setLayoutParams(accountTwoButtonParam);
		accountTwoButton.setText("账号二");
		accountTwoButton.setOnClickListener(this);

		buttonLayout.addView(accountOneButton);
		buttonLayout.addView(accountTwoButton);

		loginFailButton = new Button(activity);
		LayoutParams loginFailButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loginFailButtonParam.setMargins(0, marginPx, 0, 0);
		loginFailButton.setLayoutParams(loginFailButtonParam);
		loginFailButton.setText("登录失败");
		loginFailButton.setOnClickListener(this);

		body.addView(buttonLayout);
		body.addView(loginFailButton);

		panel.addView(body);

		setContentView(panel, param);
	}

	@Override
	public void onClick(View v) {
		if (v == accountOneButton) {

			// Created before the request so the anonymous callback can fill it. It must be final
			// to be captured.
			final MelretecLoginResult loginResult = new MelretecLoginResult();
			// "1" picks this button's test account. onResult takes the username from
			// MelretecConstants.foyoUserName at the time it runs, not from the response.
			MelretecHttpUtil.getInstance().requestTestLogin("1", new MelretecSDKCallback() {

				@Override
				public void onResult(JSONObject result) {
					loginResult.username = MelretecConstants.foyoUserName;
					// optString returns an empty string when the response lacks sdk_token, so the
					// token is never null.
					loginResult.token = result.optString("sdk_token");

					if (MelretecConstants.isSwitchAccount) {
						// 切换账号
						MelretecSDK.getInstance().getSwitchAccountCallback().onLoginSuccess(loginResult);
						// The flag is cleared only after a switch-account report, so the next
						// plain login goes to the login callback.
						MelretecConstants.isSwitchAccount = false;
					}else {
						// 登陆
						MelretecSDK.getInstance().getLoginCallback().onLoginSuccess(loginResult);
					}
				}
			});
			// This runs as soon as requestTestLogin returns, whether or not onResult has run yet.
			// The dialog is then dismissed below without waiting for the response.
			FloatViewManager.getInstance().onLogin();
		} else if (v == accountTwoButton) {

			final MelretecLoginResult loginResult = new MelretecLoginResult();
			// Same flow as account one, with "2" picking the second test account.
			MelretecHttpUtil.getInstance().requestTestLogin("2", new MelretecSDKCallback() {

				@Override
				public void onResult(JSONObject result) {
					loginResult.username = MelretecConstants.foyoUserName;
					loginResult.token = result.optString("sdk_token");

					if (MelretecConstants.isSwitchAccount) {
						// 切换账号
						MelretecSDK.getInstance().getSwitchAccountCallback().onLoginSuccess(loginResult);
						MelretecConstants.isSwitchAccount = false;
					}else {
						MelretecSDK.getInstance().getLoginCallback().onLoginSuccess(loginResult);
					}
				}
			});
			FloatViewManager.getInstance().onLogin();
			
		} else if (v == loginFailButton) {
			// The fail button sends no request and does not call FloatViewManager.
			if (MelretecConstants.isSwitchAccount) {
				// 切换账号
				MelretecSDK.getInstance().getSwitchAccountCallback().onLoginFail("switchAccount fail");
				MelretecConstants.isSwitchAccount = false;
			}else {
				// 登陆
				MelretecSDK.getInstance().getLoginCallback().onLoginFail("login fail");
			}
		}
		dismiss();
	}
	
	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so super does not close it and only the flag is cleared. A
		// later pick in this same dialog then reports to the login callback.
		MelretecConstants.isSwitchAccount = false; // 返回按钮，默认是登陆状态
		super.onBackPressed();
	}
}
