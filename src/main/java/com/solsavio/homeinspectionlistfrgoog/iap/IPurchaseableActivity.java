package com.solsavio.homeinspectionlistfrgoog.iap;

import android.app.Activity;

public interface IPurchaseableActivity {
	public Activity getActivity();
	
	// callback from supporting activity whenever a purchase fails with Google
	public void onPurchaseFail();
	
	// callback from supporting activity when the user makes an upgrade purchase
	public void onPurchaseSuccess();
	
	public void onUserPreviouslyBoughtUpgrade();
}
