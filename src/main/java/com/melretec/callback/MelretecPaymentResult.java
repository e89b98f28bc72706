/*
 * Fields of a payment outcome handed to OnMelretecPayCallback's success and failure.
 */
package com.melretec.callback;

public class MelretecPaymentResult {
	public String cpOderId;
	public String extra;
	public String message;
	public String channelOrderId;
	public double price;
}
