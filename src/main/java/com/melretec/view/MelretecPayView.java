/*
 * Test payment dialog with a pay button and a simulated-failure button. Callers set the amount and
 * product code after construction. The amount only changes the pay button label, while the product
 * code goes to MelretecHttpUtil.requestTestPay. The failure button and the back key report to
 * MelretecSDK's pay callback, and every button click closes the dialog.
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

import com.melretec.MelretecSDK;
import com.melretec.callback.MelretecPaymentResult;
import com.melretec.utils.DrawableUtils;
import com.melretec.utils.MelretecHttpUtil;
import com.melretec.utils.MelretecSdkUtils;

public class MelretecPayView extends Dialog implements View.OnClickListener {
	
	protected Activity activity;
	protected static float[] cornerRadii = { 15, 15, 15, 15, 15, 15, 15, 15 };

	private Button payButton;
	private Button failButton;

	private int marginPx;
	private int heightPx;
	private int widthPx;
	
	/**
	 * Holds whole units and is used only for the pay button label.
	 */
	private int amount;
	/**
	 * This stays null until setProductCode is called, and is passed as is to requestTestPay.
	 */
	private String productCode;
	
	public MelretecPayView(Activity activity) {
		super(activity);
		// The back key cancels the dialog, but outside touches do not.
		setCancelable(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		
		this.activity = activity;
		
		initView();
	}
	
	public void setAmount(double price) {
		// The cast drops the fraction: 6.99 becomes 6, and the label reads 充值6元.
		amount = (int) price;
		// initView runs in the constructor, so payButton is already set whenever this is called
		// after construction.
		if (payButton != null) {
			payButton.setText("充值" + amount + "元");
		}
	}
	
	public void setProductCode(String code) {
		productCode = code;
	}
	
	@SuppressLint("NewApi")
	private void initView() {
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
		body.setOrientation(LinearLayout.VERTICAL);
		body.setLayoutParams(bodyParam);
		body.setGravity(Gravity.CENTER);

		payButton = new Button(activity);
		LayoutParams payButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payButton.setLayoutParams(payButtonParam);
		payButton.setText("充值");
		payButton.setOnClickListener(this);

		failButton = new Button(activity);
		LayoutParams failButtonParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		failButtonParam.setMargins(0, marginPx, 0, 0);
		failButton.setText("支付失败");
		failButton.setLayoutParams(failButtonParam);
		failButton.setOnClickListener(this);

		body.addView(payButton);
		body.addView(failButton);

		panel.addView(body);

		setContentView(panel, param);
	}

	@Override
	public void onClick(View v) {
		if (v == payButton) {
			// No pay callback is called in this branch. Its only local effects are the request and
			// the dismiss below.
			MelretecHttpUtil.getInstance().requestTestPay(productCode);

		} else if (v == failButton) {
			// 支付失败
			MelretecPaymentResult payResult = new MelretecPaymentResult();
			payResult.message = "模拟支付失败";
			// The failure result carries a message marking the payment as simulated. The pay
			// callback must already be registered with MelretecSDK.
			MelretecSDK.getInstance().getPayCallback().onPayFail(payResult);
		}
		dismiss();
	}
	
	@Override
	public void onBackPressed() {
		// The dialog is cancelable, so super closes it first and then the cancel callback runs.
		super.onBackPressed();
		MelretecSDK.getInstance().getPayCallback().onPayCancel();
	}
}
