package com.melretec;

/**
 * A channel's payment plugin (PLUGIN_TYPE_PAY).
 */
public interface IMelretecPay {

	public void pay(MelretecOrderData orderData);
}
