/*
 * Runs the database and upgrade calls the way a screen would, under Robolectric: it prints each
 * list with its item count, builds a small list and prints its share text, then opens the purchase
 * offer, clicks its positive button and prints the title of the next dialog. ExampleScreen
 * supplies the activity and the callbacks that the purchasing helper reaches.
 */
package com.solsavio.homeinspectionlistfrgoog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.solsavio.homeinspectionlistfrgoog.db.DBHelper;
import com.solsavio.homeinspectionlistfrgoog.iap.IPurchaseableActivity;
import com.solsavio.homeinspectionlistfrgoog.iap.SolsavioPurchasingHelper;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Does what a calling screen does, under Robolectric as the Android host:
 * mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The calling screen's part of the upgrade flow. */
    public static class ExampleScreen extends Activity implements IPurchaseableActivity {
        public Activity getActivity() {
            return this;
        }

        public void onPurchaseFail() {
            System.out.println("callback: onPurchaseFail");
            // After logging, hands the failure back to the helper for this activity through
            // invokeOnPurchaseFailed.
            SolsavioPurchasingHelper.getSolsavioPurchasingHelper(this).invokeOnPurchaseFailed();
        }

        public void onPurchaseSuccess() {
            System.out.println("callback: onPurchaseSuccess");
        }

        public void onUserPreviouslyBoughtUpgrade() {
            System.out.println("callback: onUserPreviouslyBoughtUpgrade");
        }
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume before the helpers receive
        // it.
        ExampleScreen screen = Robolectric.buildActivity(ExampleScreen.class).setup().get();
        DBHelper db = DBHelper.getDBHelper(screen);

        System.out.println("Lists:");
        // On a fresh database this prints the two starting lists, Help and Home Inspection List,
        // each with its item count.
        for (MyList list : db.getAllLists()) {
            System.out.println("  " + list.getTitle() + " (" + db.getTotalNumberOfItemsInList(list.getMyListsLinkId()) + " items)");
        }

        String listLinkId = db.createNewEmptyListWithException("Garage");
        String categoryLinkId = db.addNewCategory(listLinkId, "Doors");
        long opener = db.addNewItem("Door opener reverses on contact", categoryLinkId, listLinkId, "Test with a board", 1f, 2f, "in");
        db.addNewItem("Weather seal", categoryLinkId, listLinkId);
        // Checked, the opener prints as [x] in the share text, with a quantity and amount line and
        // its notes beneath it.
        db.updateItemStatus(opener, 1);
        System.out.println();
        System.out.println(db.getAllCategoriesAndItemsForSharing(screen, listLinkId, "Garage"));

        SolsavioPurchasingHelper helper = SolsavioPurchasingHelper.getSolsavioPurchasingHelper(screen);
        helper.invokePurchaseOption();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(offer).getTitle());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the dialog read next is the one
        // the click led to rather than the offer.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(answer).getTitle());
        helper.destroy();

        // Resets the database, so a later test again starts with only the starting lists and no
        // copy or move mark.
        DBHelper.cleanup();
    }
}
