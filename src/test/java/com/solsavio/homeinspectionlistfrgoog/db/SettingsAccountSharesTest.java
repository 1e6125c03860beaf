/*
 * Exercises DBHelper's settings getters and setters, the personal password lock, the cloud account
 * fields with their server URLs, and the per-user share rows of a list. Each test works on a
 * helper taken from getDBHelper in setUp and closed by cleanup in tearDown. storeSetting writes a
 * settings row directly into the file to place a last-access time in the past. Most checks pair an
 * update call with its getter and pin the seeded defaults.
 */
package com.solsavio.homeinspectionlistfrgoog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 11 to 14: settings, the password lock, the cloud account and user shares. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountSharesTest {
    /**
     * One day in milliseconds, 86,400,000, so the two-day interval checked below is 172,800,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context context;
    private DBHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = DBHelper.getDBHelper(context);
    }

    @After
    public void tearDown() {
        DBHelper.cleanup();
    }

    // Writes one setting straight into the database file, with the helper closed.
    private void storeSetting(String key, String value) {
        // The helper is closed before the raw open and built anew afterwards. As a result, the
        // getters that follow read the changed value through a fresh helper.
        DBHelper.cleanup();
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("j_hilfr_checklist").getPath(), null, 0);
        ContentValues cv = new ContentValues();
        cv.put("SE_VALUE", value);
        // Only an existing row matched by key is changed. A key that was never seeded stays
        // absent, because nothing is inserted.
        raw.update("hilfr_settings", cv, "SE_KEY = ?", new String[] {key});
        raw.close();
        db = DBHelper.getDBHelper(context);
    }

    @Test
    public void settingsJob() {
        db.updateMyListsSortType(0);
        db.updateCategorySortType(1);
        db.updateItemSortType(2);
        assertEquals(0, db.getMyListsSortType());
        assertEquals(1, db.getCategorySortType());
        assertEquals(2, db.getItemSortType());
        db.updateSortType("c_s", 3);
        assertEquals(3, db.getSortType("c_s"));
        // An unknown key gives -1 rather than failing.
        assertEquals(-1, db.getSortType("no_such_key"));

        db.updateCheckedBehavior(1);
        assertEquals(1, db.getCheckedBehavior());
        // The seeded unit index is 13.
        assertEquals(13, db.getDefaultMeasurementUnitIndex());
        db.updateDefaultMeasurementUnitIndex(4);
        assertEquals(4, db.getDefaultMeasurementUnitIndex());

        assertEquals(DBHelper.getDefaultExternalStorageDirectory(), db.getCurrentExportPath());
        assertTrue(db.getCurrentExportPath().endsWith("/solsavio/"));
        db.updateExportPath("/data/exports/");
        assertEquals("/data/exports/", db.getCurrentExportPath());

        // The seeded backup time lies more than six days ahead of now. updateLastBackup replaces
        // it with a time no later than now.
        long seededBackup = Long.parseLong(db.getLastBackupTime());
        assertTrue(seededBackup > System.currentTimeMillis() + 6 * DAY);
        db.updateLastBackup();
        assertTrue(Long.parseLong(db.getLastBackupTime()) <= System.currentTimeMillis());

        // No time check has been stored yet, so the value is -1. The interval starts at two days.
        assertEquals(-1, db.getLastTimeCheck());
        assertEquals(2 * DAY, db.getTimeCheckInterval());
        db.updateLastTimeCheck(1234L);
        assertEquals(1234L, db.getLastTimeCheck());

        assertEquals("1416027600000", db.getBetaValue());
        db.updateBetaValue(42L);
        assertEquals("42", db.getBetaValue());
        // 42 ms after the epoch is in the past, so the beta is reported expired.
        assertTrue(db.isAppBetaExpired());
    }

    @Test
    public void passwordLockJob() {
        // With no password stored, getPersonalPassword is null and access is granted.
        assertFalse(db.isPasswordSet());
        assertNull(db.getPersonalPassword());
        assertTrue(db.isAccessGranted());

        // The store keeps whatever hash it is given, while authorizeUser takes the plain text.
        // Here "secret" passes against the stored GeneralUtility.md5 result.
        db.insertPersonalPassword(GeneralUtility.md5("secret"));
        assertTrue(db.isPasswordSet());
        assertEquals(GeneralUtility.md5("secret"), db.getPersonalPassword());
        assertTrue(db.getLastAccessed() > 0);
        assertTrue(db.authorizeUser("secret"));
        assertTrue(db.isAccessGranted());

        // A last access six minutes (360,000 ms) ago is already too old to grant access.
        // updateLastAccessed stamps the current time and grants it again.
        storeSetting("l_a", String.valueOf(System.currentTimeMillis() - 6 * 60 * 1000));
        assertFalse(db.isAccessGranted());
        db.updateLastAccessed();
        assertTrue(db.isAccessGranted());

        db.updatePersonalPassword(GeneralUtility.md5("other"));
        assertFalse(db.authorizeUser("secret"));
        assertTrue(db.authorizeUser("other"));

        db.clearPersonalPassword();
        assertFalse(db.isPasswordSet());
        // Clearing the password also resets the last access to -1.
        assertEquals(-1, db.getLastAccessed());
        assertTrue(db.isAccessGranted());
    }

    @Test
    public void cloudAccountJob() {
        // A new list is owned under the placeholder account TEMP with password TEMPPASS, and the
        // sync status is 1.
        String list = db.createNewEmptyListWithException("Garage");
        assertEquals("TEMP", db.getUsername());
        assertEquals("TEMPPASS", db.getCloudPassword());
        assertEquals(1, db.getCloudSyncStatus());
        assertTrue(db.amIListOwner(list));

        // Setting a real account moves the status to 2. It also re-points the list's share to the
        // new name, leaving no TEMP row.
        db.updateUsernamePassword("me@example.org", "pw1");
        assertEquals("me@example.org", db.getUsername());
        assertEquals("pw1", db.getCloudPassword());
        assertEquals(2, db.getCloudSyncStatus());
        assertNotNull(db.getUserList("me@example.org", list));
        assertNull(db.getUserList("TEMP", list));
        db.updateCloudPassword("pw2");
        assertEquals("pw2", db.getCloudPassword());

        assertTrue(db.getCloudServerLoginUrl().endsWith("/account/login"));
        assertTrue(db.getCloudServerCreateAccountUrl().endsWith("/account/createAccount"));
        assertTrue(db.getCloudServerForgotPasswordUrl().endsWith("/account/forgotPassword"));
        assertTrue(db.getCloudServerChangePasswordUrl().endsWith("/account/changePassword"));
        assertTrue(db.getCloudServerSyncUrl().endsWith("/sync/sync"));
        String timeCheckUrl = db.getCloudServerTimeCheckUrl();
        assertTrue(timeCheckUrl.startsWith("https://"));
        assertTrue(timeCheckUrl.endsWith("/time/time"));

        // The interval text " 5000 " is trimmed and read as 5000. The null argument (the
        // time-check URL) and the empty one (the forgot-password URL) leave those URLs unchanged,
        // while the others replace theirs.
        db.updateCloudSettings(" 5000 ", null, "http://localhost/sync", "http://localhost/cp",
                "http://localhost/ca", "", "http://localhost/login");
        assertEquals(5000L, db.getTimeCheckInterval());
        assertEquals(timeCheckUrl, db.getCloudServerTimeCheckUrl());
        assertEquals("http://localhost/sync", db.getCloudServerSyncUrl());
        assertEquals("http://localhost/cp", db.getCloudServerChangePasswordUrl());
        assertEquals("http://localhost/ca", db.getCloudServerCreateAccountUrl());
        assertTrue(db.getCloudServerForgotPasswordUrl().endsWith("/account/forgotPassword"));
        assertEquals("http://localhost/login", db.getCloudServerLoginUrl());
    }

    @Test
    public void userSharesJob() {
        String list = db.createNewEmptyListWithException("Garage");
        assertFalse(db.isListShared(list));
        db.addNewUserList("friend@example.org", list);
        assertTrue(db.isListShared(list));
        // The creator's share has owner status 1 and an added user's share has owner status 2.
        assertEquals(2, db.getUserList("friend@example.org", list).getOwnerStatus());
        assertEquals(1, db.getUserList("TEMP", list).getOwnerStatus());

        // Deleting a share marks its row with status 2 instead of removing it. Adding the same
        // user again flips that row back to status 1, and the list counts as shared again.
        db.deleteUserShare("friend@example.org", list);
        assertEquals(2, db.getUserList("friend@example.org", list).getStatus());
        assertFalse(db.isListShared(list));
        db.addNewUserList("friend@example.org", list);
        assertEquals(1, db.getUserList("friend@example.org", list).getStatus());
        assertTrue(db.isListShared(list));

        db.deleteMyUserShare("TEMP", list);
        assertEquals(2, db.getUserList("TEMP", list).getStatus());
        // After the owner's own share is marked deleted, the list drops out of the total: the two
        // seeded lists remain and Garage is no longer counted. purgeNotSharedLists then removes
        // the list and its share rows.
        assertEquals(2, db.getTotalNumberOfLists());
        assertTrue(db.purgeNotSharedLists() > 0);
        assertNull(db.getMyList(list));
        assertNull(db.getUserList("friend@example.org", list));
    }

    @Test
    public void authorizeUserRules() {
        // Null is refused whether or not a password exists. Without one, any other text passes,
        // and with one the match is case-sensitive.
        assertFalse(db.authorizeUser(null));
        assertTrue(db.authorizeUser("anything"));
        db.insertPersonalPassword(GeneralUtility.md5("secret"));
        assertFalse(db.authorizeUser(null));
        assertFalse(db.authorizeUser("Secret"));
        assertTrue(db.authorizeUser("secret"));
    }

    @Test
    public void betaExpiryStaysInForce() {
        long before = System.currentTimeMillis();
        // The seeded value is past, so the first call reports expired and moves the value to two
        // days after now. The next call then reports not expired.
        assertTrue(db.isAppBetaExpired());
        long moved = Long.parseLong(db.getBetaValue());
        assertTrue(moved >= before + 2 * DAY && moved <= System.currentTimeMillis() + 2 * DAY);
        assertFalse(db.isAppBetaExpired());

        db.updateBetaValue(System.currentTimeMillis() + DAY);
        assertFalse(db.isAppBetaExpired());
        db.updateBetaValue(System.currentTimeMillis() - 1);
        assertTrue(db.isAppBetaExpired());
    }

    @Test
    public void timeCheckIsDueBeforeAnyCheckAndNotRightAfterOne() {
        // The -1 seeded as the last check makes a check due. Right after a check none is due, and
        // three days back is past the two-day interval.
        assertTrue(db.isItTimeToCheckTime());
        db.updateLastTimeCheck(System.currentTimeMillis());
        assertFalse(db.isItTimeToCheckTime());
        db.updateLastTimeCheck(System.currentTimeMillis() - 3 * DAY);
        assertTrue(db.isItTimeToCheckTime());
    }

    @Test
    public void purgeRemovesOnlyListsWhoseOwnShareIsDeleted() {
        String kept = db.createNewEmptyListWithException("Kept");
        String keptCat = db.addNewCategory(kept, "Doors");
        db.addNewItem("Opener", keptCat, kept);
        db.addNewUserList("friend@example.org", kept);
        db.deleteUserShare("friend@example.org", kept);

        String gone = db.createNewEmptyListWithException("Gone");
        String goneCat = db.addNewCategory(gone, "Walls");
        db.addNewItem("Paint", goneCat, gone);
        db.addNewUserList("friend@example.org", gone);
        db.deleteUserShare("TEMP", gone);

        // One row each from the items, categories and lists, and the two shares.
        assertEquals(5, db.purgeNotSharedLists());
        assertNull(db.getMyList(gone));
        assertNull(db.getCategory(goneCat));
        assertEquals(0, db.getNumberOfItemsInList(gone));
        assertNull(db.getUserList("TEMP", gone));
        MyList keptList = db.getMyList(kept);
        assertNotNull(keptList);
        assertEquals(1, db.getNumberOfItems(keptCat));
        assertNotNull(db.getUserList("friend@example.org", kept));
        // A deleted share of another user on a kept list is not purged, so a second purge finds
        // nothing and returns 0.
        assertEquals(0, db.purgeNotSharedLists());
    }
}
