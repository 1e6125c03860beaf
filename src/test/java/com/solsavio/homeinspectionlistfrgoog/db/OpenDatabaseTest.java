/*
 * Checks under Robolectric that the first DBHelper.getDBHelper call builds a database seeded with
 * two lists, their rows and the default settings. It also checks that a new helper made after
 * cleanup finds the same data without seeding it a second time.
 */
package com.solsavio.homeinspectionlistfrgoog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.solsavio.homeinspectionlistfrgoog.model.FileRow;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenDatabaseTest {

    @After
    public void tearDown() {
        // Drops the shared helper so that the next test's getDBHelper call builds a new instance
        // instead of getting this one back.
        DBHelper.cleanup();
    }

    @Test
    public void firstOpenCreatesFactoryListsAndSettings() {
        DBHelper db = DBHelper.getDBHelper(RuntimeEnvironment.getApplication());

        List<MyList> lists = db.getAllLists();
        assertEquals(2, lists.size());
        assertEquals("Help", lists.get(0).getTitle());
        assertEquals("Home Inspection List", lists.get(1).getTitle());

        // Categories and items come back as one flat sequence with each category row before its
        // items. Here index 0 is the Exterior category, index 1 is its first item, and there are
        // 16 rows in all.
        List<FileRow> rows = db.getAllCategoriesAndItems(lists.get(1).getMyListsLinkId());
        assertEquals("Exterior", rows.get(0).getCategory());
        assertEquals("Roof shingles and flashing", rows.get(1).getItem());
        assertEquals(16, rows.size());
        FileRow heater = rows.get(14);
        assertEquals("Water heater age", heater.getItem());
        assertEquals(40f, heater.getMeasurementAmount(), 0f);
        assertEquals("gal", heater.getMeasurementUnit());

        List<FileRow> help = db.getAllCategoriesAndItems(lists.get(0).getMyListsLinkId());
        assertEquals("Getting started", help.get(0).getCategory());
        // Exactly one Help row is seeded checked. The total minus the unchecked count below proves
        // it is the only one.
        assertTrue(help.get(1).isChecked());
        assertEquals(1, db.getTotalNumberOfItemsInList(lists.get(0).getMyListsLinkId())
                - db.getTotalNumberOfUnCheckedItemsInList(lists.get(0).getMyListsLinkId()));

        assertEquals(2, db.getMyListsSortType());
        assertEquals(2, db.getCategorySortType());
        assertEquals(2, db.getItemSortType());
        assertEquals(3, db.getCheckedBehavior());
        assertEquals("TEMP", db.getUsername());
        assertEquals(1, db.getCloudSyncStatus());

        // Closing and reopening keeps the data and seeds nothing twice.
        db.establishDb();
        db.createNewEmptyList("Garage");
        DBHelper.cleanup();
        // cleanup closed the first helper, so the count of 3 is read back from the file. That is
        // the two seeded lists plus Garage, which shows reopening added no second copy of the seed
        // lists.
        DBHelper reopened = DBHelper.getDBHelper(RuntimeEnvironment.getApplication());
        assertNotSame(db, reopened);
        assertEquals(3, reopened.getTotalNumberOfLists());
        assertEquals("TEMP", reopened.getUsername());
    }
}
