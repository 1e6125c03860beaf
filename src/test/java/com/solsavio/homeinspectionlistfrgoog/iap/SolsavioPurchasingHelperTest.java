/*
 * Drives the purchasing helper as a calling screen would and checks three results: the dialogs it
 * shows, the callbacks the screen receives, and the shared static status in Constants. The billing
 * helper beneath reports success for setup and the inventory query, finds nothing owned, and fails
 * every purchase flow. Each test starts from status 4 on a freshly built screen. Tests either
 * reach the helper's listeners directly or go through the database, where a stored purchase record
 * makes the status 1 and no record makes it 3.
 */
package com.solsavio.homeinspectionlistfrgoog.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.solsavio.homeinspectionlistfrgoog.constants.Constants;
import com.solsavio.homeinspectionlistfrgoog.db.DBHelper;
import com.solsavio.homeinspectionlistfrgoog.googleiap.IabResult;
import com.solsavio.homeinspectionlistfrgoog.googleiap.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 16: the upgrade offer through the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SolsavioPurchasingHelperTest {

    /** The calling screen's part: it shows the failure dialog when told the purchase failed. */
    public static class Screen extends Activity implements IPurchaseableActivity {
        /**
         * Callbacks in arrival order, so a test can check both which callbacks fired and their
         * sequence.
         */
        final List<String> callbacks = new ArrayList<String>();

        public Activity getActivity() {
            return this;
        }

        public void onPurchaseFail() {
            callbacks.add("fail");
            // Passes the failure back to the helper, which shows the "Purchase failed" dialog that
            // upgradeOfferJob checks for.
            SolsavioPurchasingHelper.getSolsavioPurchasingHelper(this).invokeOnPurchaseFailed();
        }

        public void onPurchaseSuccess() {
            callbacks.add("success");
        }

        public void onUserPreviouslyBoughtUpgrade() {
            callbacks.add("previously bought");
        }
    }

    private Screen screen;
    private SolsavioPurchasingHelper helper;
    private DBHelper db;

    @Before
    public void setUp() {
        // The status is static and outlives each test, so it is reset here before the helper reads
        // it.
        Constants.GOOGLE_IAP_STATUS = 4;
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        helper = SolsavioPurchasingHelper.getSolsavioPurchasingHelper(screen);
        db = DBHelper.getDBHelper(screen);
    }

    @After
    public void tearDown() {
        // Releases the helper first, then restores the status and clears the database helper, so
        // the next test starts empty.
        helper.destroy();
        Constants.GOOGLE_IAP_STATUS = 4;
        DBHelper.cleanup();
    }

    /**
     * Returns null when no dialog has been shown since the test began.
     */
    private String latestTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void upgradeOfferJob() {
        helper.invokePurchaseOption();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upgrade", shadowOf(offer).getTitle().toString());
        assertEquals(screen.getText(com.solsavio.homeinspectionlistfrgoog.R.string.generalupgradeoptiontext),
                shadowOf(offer).getMessage());
        // Showing the offer moves the status from 4 to 2.
        assertEquals(2, Constants.GOOGLE_IAP_STATUS);

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper, so the failure callback and its dialog exist
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fail"), screen.callbacks);
        assertEquals("Purchase failed", latestTitle());
        assertEquals(2, Constants.GOOGLE_IAP_STATUS);

        // With no purchase record stored, reading the status back from the database gives 3.
        db.populateGoogleIAPPurchaseStatus();
        assertEquals(3, Constants.GOOGLE_IAP_STATUS);
    }

    @Test
    public void unavailableBillingShowsTheUnavailableDialog() {
        // With status 3, displayPurchaseOption shows the unavailable dialog and calls back
        // nothing.
        Constants.GOOGLE_IAP_STATUS = 3;
        helper.displayPurchaseOption();
        assertEquals("Upgrade unavailable", latestTitle());
        assertEquals(0, screen.callbacks.size());
    }

    @Test
    public void firstInitializationFindsNothingBought() {
        helper.initializeFirstTime();
        assertEquals(2, Constants.GOOGLE_IAP_STATUS);
        assertEquals(0, screen.callbacks.size());
        // Request code 146 is not handled, because no purchase screen was ever started.
        assertFalse(helper.onActivityResult(146, Activity.RESULT_OK, null));

        // A failed inventory query (response 6) sets the status to 3.
        helper.mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "error"), null);
        assertEquals(3, Constants.GOOGLE_IAP_STATUS);
    }

    @Test
    public void purchaseRecordSetsAndClearsTheStatus() {
        db.insertGoogleIAPPurchaseRecord("order-1,123");
        db.populateGoogleIAPPurchaseStatus();
        assertEquals(1, Constants.GOOGLE_IAP_STATUS);
        helper.invokePurchaseOption();
        // With status 1, the offer shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        db.clearGoogleIAPPurchaseRecord();
        db.populateGoogleIAPPurchaseStatus();
        assertEquals(3, Constants.GOOGLE_IAP_STATUS);
    }

    @Test
    public void onlyAPurchaseWithTheRightPayloadIsRecorded() {
        helper.initialize();
        // A purchase whose payload differs from DEVELOPER_LOAD is reported as a failure and is not
        // recorded, so the status read back stays 3.
        helper.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"),
                new Purchase(Constants.GOOGLE_IAP_SKU, "order-1", 123L, "someone else"));
        assertEquals(Arrays.asList("fail"), screen.callbacks);
        db.populateGoogleIAPPurchaseStatus();
        assertEquals(3, Constants.GOOGLE_IAP_STATUS);

        Constants.GOOGLE_IAP_STATUS = 2;
        helper.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"),
                new Purchase(Constants.GOOGLE_IAP_SKU, "order-2", 123L, Constants.DEVELOPER_LOAD));
        assertEquals(Arrays.asList("fail", "success"), screen.callbacks);
        assertEquals(1, Constants.GOOGLE_IAP_STATUS);
        // Setting the status to 4 first shows that the 1 read back comes from the record the
        // purchase stored.
        Constants.GOOGLE_IAP_STATUS = 4;
        db.populateGoogleIAPPurchaseStatus();
        assertEquals(1, Constants.GOOGLE_IAP_STATUS);
    }

    @Test
    public void destroyLetsTheHelperGo() {
        helper.initialize();
        // After destroy, a finished purchase produces no callback, and activity results are not
        // handled.
        helper.destroy();
        helper.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"),
                new Purchase(Constants.GOOGLE_IAP_SKU, "order-1", 123L, Constants.DEVELOPER_LOAD));
        assertEquals(0, screen.callbacks.size());
        assertFalse(helper.onActivityResult(146, Activity.RESULT_OK, null));
    }
}
