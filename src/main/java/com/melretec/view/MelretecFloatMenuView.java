/*
 * Account menu dialog with logout, switch-account and back buttons, built once in the constructor.
 * Logout reports to MelretecSDK's logout callback, then tells FloatViewManager. Switch account
 * starts a new login through MelretecSDK and marks the switch, so the login dialog routes its
 * result to the switch-account callback. Every button closes the dialog afterwards.
 */
package com.melretec.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import com.melretec.utils.DrawableUtils;
import com.melretec.utils.MelretecSdkUtils;

public class MelretecFloatMenuView extends Dialog implements View.OnClickListener {
	/**
	 * This dialog takes any Context rather than an Activity, and uses it for every view it builds.
	 */
	protected Context context;
	protected static float[] cornerRadii = { 15, 15, 15, 15, 15, 15, 15, 15 };

	private Button logoutButton;
	private Button switchAccountButton;
	private Button backButton;

	private int marginPx;
	private int heightPx;
	private int widthPx;

	public MelretecFloatMenuView(Context context) {
		super(context);
		setCancelable(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside or pressing back closes the menu without calling any callback.
		setCanceledOnTouchOutside(true);

		this.context = context;

		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// The dip2px results for 10, 220 and 360 become the margin, height and width in pixels.
		// Height and width size the panel through param.
		marginPx = MelretecSdkUtils.dip2px(context, 10);
		heightPx = MelretecSdkUtils.dip2px(context, 220);
		widthPx = MelretecSdkUtils.dip2px(context, 360);
		ShapeDrawable bgDrawable = DrawableUtils.createRoundRectDrawable(
				context, cornerRadii, Color.WHITE);

		getWindow().setBackgroundDrawable(bgDrawable);
		getWindow().setDimAmount(0);

		LayoutParams param = new LayoutParams(widthPx, heightPx);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);

		LinearLayout body = new LinearLayout(context);
		LayoutParams bodyParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setLayoutParams(bodyParam);
		body.setGravity(Gravity.CENTER);

		logoutButton = new Button(context);
		LayoutParams logoutButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoutButton.setLayoutParams(logoutButtonParam);
		logoutButton.setText("注销");
		logoutButton.setOnClickListener(this);

		switchAccountButton = new Button(context);
		LayoutParams switchAccountButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switchAccountButtonParam.setMargins(0, marginPx, 0, 0);
		switchAccountButton.setLayoutParams(switchAccountButtonParam);
		switchAccountButton.setText("切换账号");
		switchAccountButton.setOnClickListener(this);

		// The back button has no branch in onClick. It only reaches the shared dismiss call.
		backButton = new Button(context);
		LayoutParams backButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backButtonParam.setMargins(0, marginPx, 0, 0);
		backButton.setText("返回");
		backButton.setLayoutParams(backButtonParam);
		backButton.setOnClickListener(this);

		body.addView(logoutButton);
		body.addView(switchAccountButton);
		body.addView(backButton);

		panel.addView(body);

		setContentView(panel, param);
	}

	@Override
	public void onClick(View v) {
		if (v == logoutButton) {
			// The callback runs first, then FloatViewManager is told about the logout.
			MelretecSDK.getInstance().getLogoutCallback().onLogoutSuccess();
			FloatViewManager.getInstance().onLogout();
		} else if (v == switchAccountButton) {
			// The flag set below is read by MelretecLoginView when an account is picked or login
			// fails. It sends that result to the switch-account callback instead of the login
			// callback.
			MelretecSDK.getInstance().login();
			FloatViewManager.getInstance().onLogin();
			MelretecConstants.isSwitchAccount = true;
		}
		// This is shared by all three buttons, and for the back button it is the only effect.
		dismiss();
	}
}
