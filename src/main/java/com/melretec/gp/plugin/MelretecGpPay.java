/*
 * Payment adapter for the IMelretecPay interface that hands each order straight to the
 * MelretecGpSDK singleton's pay method.
 */
package com.melretec.gp.plugin;

import android.app.Activity;

import com.melretec.MelretecOrderData;
import com.melretec.IMelretecPay;
import com.melretec.gp.MelretecGpSDK;

public class MelretecGpPay implements IMelretecPay{
	public Activity mActivity;
    public MelretecGpPay(Activity activity) {
        mActivity = activity;
        
        
    }

	@Override
	public void pay(MelretecOrderData orderData) {
		
		MelretecGpSDK.getInstance().pay(orderData);
		
	}
}
