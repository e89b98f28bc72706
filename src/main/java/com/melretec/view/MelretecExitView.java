/*
 * Shows a title-less, fixed-size dialog asking the player to confirm leaving the game, with
 * confirm and cancel buttons. The constructor builds the whole view tree once. A button click
 * reports to the exit callback held by MelretecSDK, then closes the dialog. The back key can also
 * close it, and on that path no exit callback is called.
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
import android.widget.TextView;

import com.melretec.MelretecSDK;
import com.melretec.utils.DrawableUtils;
import com.melretec.utils.MelretecSdkUtils;

public class MelretecExitView extends Dialog implements View.OnClickListener {
	protected Activity activity;
	/**
	 * Eight values, an x and y radius for each corner, give every corner a 15-pixel radius.
	 */
	protected static float[] cornerRadii = { 15, 15, 15, 15, 15, 15, 15, 15 };

	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;

	private int marginPx;
	private int heightPx;
	private int widthPx;

	public MelretecExitView(Activity activity) {
		super(activity);
		// The back key closes the dialog, but touches outside it are ignored.
		setCancelable(true);
		// This must come before setContentView in initView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		this.activity = activity;

		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// The dip2px results for 10, 220 and 360 serve as margin, height and width in pixels.
		// Height and width fix the content size through param.
		marginPx = MelretecSdkUtils.dip2px(activity, 10);
		heightPx = MelretecSdkUtils.dip2px(activity, 220);
		widthPx = MelretecSdkUtils.dip2px(activity, 360);
		ShapeDrawable bgDrawable = DrawableUtils.createRoundRectDrawable(
				activity, cornerRadii, Color.WHITE);

		getWindow().setBackgroundDrawable(bgDrawable);
		// Zero dim amount leaves the screen behind the dialog undarkened.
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

		messageView = new TextView(activity);
		LayoutParams messageParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		messageView.setLayoutParams(messageParam);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageView.setTextSize(22);
		messageView.setTextColor(Color.DKGRAY);
		// The prompt asks whether the user really wants to exit the game.
		messageView.setText("您确定要退出游戏么？");

		LinearLayout buttonLayout = new LinearLayout(activity);
		LayoutParams buttonLayoutParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParam.setMargins(0, marginPx, 0, 0);
		buttonLayout.setLayoutParams(buttonLayoutParam);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		confirmButton = new Button(activity);
		LayoutParams confirmButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		confirmButton.setLayoutParams(confirmButtonParam);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(this);

		cancelButton = new Button(activity);
		LayoutParams cancelButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The left margin separates the cancel button from the confirm button in the horizontal
		// row.
		cancelButtonParam.setMargins(marginPx, 0, 0, 0);
		cancelButton.setLayoutParams(cancelButtonParam);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);

		buttonLayout.addView(confirmButton);
		buttonLayout.addView(cancelButton);

		body.addView(messageView);
		body.addView(buttonLayout);

		panel.addView(body);

		setContentView(panel, param);
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// The exit callback is fetched at click time, so it must already be registered with
			// MelretecSDK.
			MelretecSDK.getInstance().getExitCallback().onExitSuccess();
		} else if (v == cancelButton) {
			MelretecSDK.getInstance().getExitCallback().onExitFail("user cancel");
		}
		// This runs after either button, so the dialog closes once a choice has been reported.
		dismiss();
	}
}
