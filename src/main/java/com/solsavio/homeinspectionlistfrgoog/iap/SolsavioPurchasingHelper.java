/*
 * Runs the purchase of a single upgrade item through an in-app billing helper and keeps its
 * outcome in the shared status Constants.GOOGLE_IAP_STATUS. One instance is shared and rebound to
 * whichever activity asked for it last; that activity supplies the Context and receives the fail,
 * success or already-bought callbacks. Setup is asynchronous: initializeFirstTime or initialize
 * creates the helper and sets status 2 or 3 when setup ends, and displayPurchaseOption can launch
 * the flow only once status is 2. The hosting activity must forward results through
 * onActivityResult so the purchase listener fires, and should call destroy when done.
 */
package com.solsavio.homeinspectionlistfrgoog.iap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.solsavio.homeinspectionlistfrgoog.R;
import com.solsavio.homeinspectionlistfrgoog.constants.Constants;
import com.solsavio.homeinspectionlistfrgoog.db.DBHelper;
import com.solsavio.homeinspectionlistfrgoog.googleiap.IabHelper;
import com.solsavio.homeinspectionlistfrgoog.googleiap.IabResult;
import com.solsavio.homeinspectionlistfrgoog.googleiap.Inventory;
import com.solsavio.homeinspectionlistfrgoog.googleiap.Purchase;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;

/**
 * SolsavioPurchasingHelper handles the In App Billing processing using the Google IAB framework.
 * Constants.GOOGLE_IAP_STATUS: 1 = purchased, 2 = set up and available, 3 = unavailable.
 */
public class SolsavioPurchasingHelper {
	/**
	 * Shared instance, created on the first call to the one-argument getter; the no-argument
	 * getter returns null until then.
	 */
	private static SolsavioPurchasingHelper solsavioPurchasingHelper = null;
	
	private IPurchaseableActivity purchaseableActivity = null;
	private IabHelper mHelper = null;
	
	/**
	 * Runs after a successful setup in initializeFirstTime; an owned upgrade with the matching
	 * payload marks the status 1, stores a record and tells the activity.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			try {
				Log.d("uc_google_iap",
						"Query inventory finished.");
				// A null helper means destroy has already run, so late results are dropped.
				if (SolsavioPurchasingHelper.this.mHelper == null)
					return;

				// handle failure
				if (result.isFailure()) {
					Log.e("uc_google_iap",
							"**** Failed to query inventory : " + result);
					Constants.GOOGLE_IAP_STATUS = 3;
				} else {
					Log.d("uc_google_iap",
							"Query inventory was successful.");

					Purchase premiumPurchase = null;
					premiumPurchase = inventory
							.getPurchase("com.solsavio.homeinspectionlistfrgoog.google.unlt");
					// A missing purchase gives null, which verifyDeveloperPayload rejects, so a
					// user without the upgrade leaves the status at 2.
					if(verifyDeveloperPayload(premiumPurchase)) {
						Log.d("uc_google_iap", "User has purchased upgrade.");
						recordPurchase(premiumPurchase);
						if (purchaseableActivity != null)
							purchaseableActivity.onUserPreviouslyBoughtUpgrade();
					}
				}
			}
			catch(Throwable t)
			{
				// Any exception here, including one while storing the record, leaves billing
				// marked unavailable.
				Constants.GOOGLE_IAP_STATUS = 3;
			}
		}
	};
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Outcome of a flow started by displayPurchaseOption, delivered only after
		// onActivityResult passes the result to the helper.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			try {
				Log.d("uc_google_iap",
						"Purchase finished: " + result + ", purchase: "
								+ purchase);
				if (mHelper == null)
					return;

				if (result.isFailure()) {
					Log.d("uc_google_iap",
							"Error purchasing: " + result);
					if(purchaseableActivity != null)
						purchaseableActivity.onPurchaseFail();
					return;
				}
				// The payload must match the one sent in launchPurchaseFlow; a mismatch counts as
				// a failure.
				if (!verifyDeveloperPayload(purchase)) {
					Log.d("uc_google_iap",
							"Error purchasing. Authenticity verification failed.");
					if(purchaseableActivity != null)
						purchaseableActivity.onPurchaseFail();
					return;
				}

				Log.d("uc_google_iap", "Purchase successful.");

				// A verified purchase of any other SKU ends here with neither callback.
				if (purchase.getSku().equals("com.solsavio.homeinspectionlistfrgoog.google.unlt")) {
					recordPurchase(purchase);
					Log.d("uc_google_iap",
							"Purchase is premium upgrade. Congratulating user.");
					if (purchaseableActivity != null)
						purchaseableActivity.onPurchaseSuccess();
				}
			}
			catch(Throwable t) {
				if(purchaseableActivity != null)
					purchaseableActivity.onPurchaseFail();
			}
		}
	};
	
	private SolsavioPurchasingHelper(IPurchaseableActivity purchaseableActivity) {
		this.purchaseableActivity = purchaseableActivity;
	}
	
	/**
	 * Later calls don't build a new instance; they only point callbacks and dialogs at the new
	 * activity.
	 */
	public static SolsavioPurchasingHelper getSolsavioPurchasingHelper(IPurchaseableActivity purchaseableActivity) {
		if(solsavioPurchasingHelper == null) {
			solsavioPurchasingHelper = new SolsavioPurchasingHelper(purchaseableActivity);
			
			// The key is only filled in when the current value fails GeneralUtility.isValid, and
			// only on first creation.
			if(!GeneralUtility.isValid(Constants.DOODLY_APP)) {
				Constants.DOODLY_APP = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
			}
		}
		else
			solsavioPurchasingHelper.purchaseableActivity = purchaseableActivity;
		
		return solsavioPurchasingHelper;	
	}

	public static SolsavioPurchasingHelper getSolsavioPurchasingHelper() {
		return solsavioPurchasingHelper;	
	}


	/**
	 * Using the global state, initialize google in app billing via the Google
	 * framework if appropriate like if we have never tried to initialize Google
	 * IAB before.
	 */
	public void initializeFirstTime() {
		// only attempt to initialize if we haven't attempted to initialize
		// before or if we previously failed to authorize the purchase
		if (Constants.GOOGLE_IAP_STATUS != 1
				&& mHelper == null) {
			try {
				// Once the helper exists, later calls to either initializer do nothing until
				// destroy sets it back to null.
				mHelper = new IabHelper(purchaseableActivity.getActivity(),
						Constants.DOODLY_APP);

				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d("uc_google_iap",

						"Setup finished.");

						if (!result.isSuccess()) {
							// not complete
							Constants.GOOGLE_IAP_STATUS = 3;
						} else {
							Constants.GOOGLE_IAP_STATUS = 2;

							// IAB is fully set up. Now, let's get an inventory
							// of stuff we own.
							if (mHelper != null) {
								Log.d("uc_google_iap",
										"Setup successful. Querying inventory.");
								// Chaining the query inside the setup callback matters because
								// querying before setup completes cannot work.
								mHelper.queryInventoryAsync(false,
										mGotInventoryListener);
							}
						}
					}
				});
			}
			catch(Throwable t) {
				Constants.GOOGLE_IAP_STATUS = 3;
			}
		}
	}

	/**
	 * Register with Google to be in a position to offer IAB, without
	 * querying the inventory.
	 */
	public void initialize() {
		// only attempt to initialize if we haven't attempted to initialize
		// before or if we previously failed to authorize the purchase
		if (Constants.GOOGLE_IAP_STATUS != 1
				&& mHelper == null) {
			// Same setup as initializeFirstTime, but owned purchases are not checked, so a prior
			// purchase is not restored here.
			try {
				mHelper = new IabHelper(purchaseableActivity.getActivity(),
						Constants.DOODLY_APP);

				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d("uc_google_iap",

						"Setup finished.");

						if (!result.isSuccess()) {
							// not complete
							Constants.GOOGLE_IAP_STATUS = 3;
						} else {
							Constants.GOOGLE_IAP_STATUS = 2;
						}
					}
				});
			}
			catch(Throwable t) {
				Constants.GOOGLE_IAP_STATUS = 3;
			}
		}
	}
	
	public void displayPurchaseOption() {
		// Status 1 (already bought) and 3 (unavailable) both fall to the unavailable dialog, as
		// does status 2 being not yet set because setup is still running.
		if (Constants.GOOGLE_IAP_STATUS == 2) {
			try {
				Log.d("uc_google_iap",
						"Launching purchase flow for upgrade.");
				// The payload string passed here is the exact value verifyDeveloperPayload later
				// expects back.
				mHelper.launchPurchaseFlow(purchaseableActivity.getActivity(),
						"com.solsavio.homeinspectionlistfrgoog.google.unlt",
						146,
						mPurchaseFinishedListener,
						"com.solsavio.homeinspectionlistfrgoog.goog");
			} catch (Throwable t) {
				// A launch error is reported through the same fail callback as a declined
				// purchase.
				if (purchaseableActivity != null)
					purchaseableActivity.onPurchaseFail();
			}
		} else {
			new AlertDialog.Builder(purchaseableActivity.getActivity())
					.setTitle(R.string.unlockmoretemplatesunavailabletitle)
					.setMessage(
							purchaseableActivity.getActivity()
									.getResources()
									.getText(
											R.string.unlockmoretemplatesunavailabletext))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.ok, null)
					.show();

		}
	}
	
	public void invokeOnPurchaseFailed() {
		// Pop dialog to inform a failed purchase
		new AlertDialog.Builder(purchaseableActivity.getActivity())
		.setTitle(R.string.unlockmoretemplatesfailedpurchasetitle)
		.setMessage(
				purchaseableActivity.getActivity()
						.getResources()
						.getText(
								R.string.unlockmoretemplatesfailedpurchasetext))
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}

	public void invokeOnPurchaseSuccess() {
	}

	public void invokePurchaseOption() {
		// Already-upgraded users (status 1) see nothing.
		if (Constants.GOOGLE_IAP_STATUS != 1) {
			// pops dialog to purchase upgrade to the registered version
			initialize();

			new AlertDialog.Builder(this.purchaseableActivity.getActivity())
					.setTitle(R.string.upgradeoptiontitle)
					.setMessage(
							this.purchaseableActivity
									.getActivity()
									.getResources()
									.getText(
											R.string.generalupgradeoptiontext))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									displayPurchaseOption();
								}
							}).setNegativeButton(android.R.string.no, null)
					.show();
		}
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		// Null purchases and payloads that fail GeneralUtility.isValid stay false.
		boolean authenticated = false;
		
		if(p != null) {
			String payload = p.getDeveloperPayload();
	
			if(GeneralUtility.isValid(payload))
			{
				// For example, a payload equal to the launch payload gives true; any other text,
				// or a case difference, gives false.
				authenticated = "com.solsavio.homeinspectionlistfrgoog.goog".equals(payload);
			}
		}
	
		return authenticated;
	}

	private void recordPurchase(Purchase p) {
		// Record the purchase to the database for future reference.
		long purchaseDate = p.getPurchaseTime();
		String receiptId = p.getOrderId();
		// For example, order "A1" bought at time 1000 is stored as "A1,1000".
		String historicalPurchaseRecord = receiptId + ","
				+ purchaseDate;
		// The status is set before the insert, so later code sees the upgrade as bought even if
		// the insert throws.
		Constants.GOOGLE_IAP_STATUS = 1;
		DBHelper.getDBHelper(purchaseableActivity.getActivity()).insertGoogleIAPPurchaseRecord(historicalPurchaseRecord);
	}

	/**
	 * Returns true only when the billing helper consumed the result; false means the caller should
	 * handle it itself, including when no helper exists or an exception was swallowed.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		try {
			Log.d("uc_google_iap", "onActivityResult(" + requestCode
					+ "," + resultCode + "," + data);
			if (mHelper != null) {
				// Pass on the activity result to the helper for handling
				if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
					Log.d("uc_google_iap", "onActivityResult handled by IABUtil.");

					handled = true;
				}
			}
		} catch (Throwable t) {
		}

		return handled;
	}

	// Dispose of the IAB helper.
	public void destroy() {
		try {
			Log.d("uc_google_iap", "Destroying helper.");
			if (mHelper != null) {
				mHelper.dispose();
				// Clearing the field makes pending listeners return early and lets a later
				// initializer create a fresh helper.
				mHelper = null;
			}
		} catch (Throwable t) {
		}
	}
}
