/*
 * Drives DBHelper through copy or move and paste, duplicate, import from a raw resource or CSV
 * file, and share text and row export, comparing results as flattened strings. Each test starts
 * from a Garage list whose Doors category holds Opener, with notes Test, quantity 1, amount 2 and
 * unit in, and Seal, with only a title; cleanup after each test resets the database. Marks made by
 * the copyOrMove calls are read back through getPasteable, while the paste calls take their source
 * id and mode as arguments.
 */
package com.solsavio.homeinspectionlistfrgoog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.solsavio.homeinspectionlistfrgoog.R;
import com.solsavio.homeinspectionlistfrgoog.model.FileRow;
import com.solsavio.homeinspectionlistfrgoog.model.IPasteable;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableCategory;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableItem;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7 to 10: copy or move and paste, duplicate, import, share and export. */
@RunWith(RobolectricTestRunner.class)
public class CopyDuplicateImportShareTest {
    private Context context;
    private DBHelper db;
    private String list;
    private String doors;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = DBHelper.getDBHelper(context);
        list = db.createNewEmptyListWithException("Garage");
        doors = db.addNewCategory(list, "Doors");
        db.addNewItem("Opener", doors, list, "Test", 1f, 2f, "in");
        db.addNewItem("Seal", doors, list);
    }

    @After
    public void tearDown() {
        DBHelper.cleanup();
    }

    /**
     * Category rows give their name and item rows two spaces plus the item name, so Doors with two
     * items becomes Doors, "  Opener", "  Seal"; a row counts as a category when getCategory is
     * not null.
     */
    private static List<String> rows(List<FileRow> rows) {
        List<String> out = new ArrayList<String>();
        for (FileRow r : rows) {
            out.add(r.getCategory() != null ? r.getCategory() : "  " + r.getItem());
        }
        return out;
    }

    private List<String> titles(List<MyList> lists) {
        List<String> out = new ArrayList<String>();
        for (MyList l : lists) {
            out.add(l.getTitle());
        }
        return out;
    }

    /**
     * Takes the category at that position in the current category sort order and closes the cursor
     * before returning.
     */
    private long categoryId(String listLinkId, int index) {
        Cursor c = db.getAllCategoriesCursorInSortedOrder(listLinkId);
        c.moveToPosition(index);
        long id = c.getLong(c.getColumnIndex("_id"));
        c.close();
        return id;
    }

    private long id(String listLinkId) {
        return db.getMyList(listLinkId).getId();
    }

    /**
     * Writes the text to a new temporary file, in the platform's default charset, because the
     * import call takes a path.
     */
    private File csv(String text) throws Exception {
        File f = File.createTempFile("list", ".csv");
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void copyOrMoveThenPasteJob() {
        String shed = db.createNewEmptyListWithException("Shed");
        long doorsId = db.getCategory(doors).getId();

        assertNull(db.getPasteable());
        assertTrue(db.copyOrMoveList(id(list), 1));
        IPasteable pasteable = db.getPasteable();
        assertTrue(pasteable instanceof PasteableList);
        assertEquals(id(list), pasteable.getId());
        assertEquals("Garage", pasteable.getName());
        assertEquals(1, pasteable.getCopyOrMove());
        // Copying Garage into Shed gives Shed the same Doors, Opener and Seal, leaves Garage's two
        // items in place and clears the mark.
        assertTrue(db.pasteListIntoList(pasteable.getId(), id(shed), pasteable.getCopyOrMove()));
        assertNull(db.getPasteable());
        assertEquals(Arrays.asList("Doors", "  Opener", "  Seal"), rows(db.getAllCategoriesAndItems(shed)));
        assertEquals(2, db.getTotalNumberOfItemsInList(list));

        String windows = db.addNewCategory(shed, "Windows");
        assertTrue(db.copyOrMoveCategory(doorsId, 2));
        assertTrue(db.getPasteable() instanceof PasteableCategory);
        assertEquals(2, db.getPasteable().getCopyOrMove());
        // The move puts both items into Windows and removes Doors from Garage altogether, which is
        // why Garage later shows a single Doors.
        assertTrue(db.pasteCategoryIntoCategory(doorsId, db.getCategory(windows).getId(), 2));
        assertEquals(0, db.getTotalNumberOfItemsInList(list));
        assertEquals(2, db.getNumberOfItems(windows));

        // Index 0 in Shed is the Doors copied in earlier; moving it into Garage leaves Shed with
        // Windows only.
        assertTrue(db.pasteCategoryIntoList(categoryId(shed, 0), id(list), 2));
        assertEquals(Arrays.asList("Doors", "  Opener", "  Seal"), rows(db.getAllCategoriesAndItems(list)));
        assertEquals(Arrays.asList("Windows", "  Opener", "  Seal"), rows(db.getAllCategoriesAndItems(shed)));

        long windowsId = db.getCategory(windows).getId();
        long seal = db.getAllItems(windows).get(1).getId();
        assertTrue(db.copyOrMoveItem(seal, 1));
        IPasteable item = db.getPasteable();
        assertTrue(item instanceof PasteableItem);
        assertEquals("Seal", item.getName());
        assertTrue(db.pasteItemIntoCategory(item.getId(), windowsId, 1));
        assertEquals(3, db.getNumberOfItems(windows));
        // Seal's id and the move mode are passed directly, with no mark; Windows drops from 3 to 2
        // and Garage rises from 2 items to 3.
        assertTrue(db.pasteItemIntoCategory(seal, categoryId(list, 0), 2));
        assertEquals(2, db.getNumberOfItems(windows));
        assertEquals(3, db.getTotalNumberOfItemsInList(list));

        assertTrue(db.copyOrMoveItem(seal, 2));
        db.clearCopyMoveTable();
        assertNull(db.getPasteable());
        assertTrue(db.copyOrMoveItem(seal, 2));
        // A mark does not outlast cleanup: the new helper reports none.
        DBHelper.cleanup();
        db = DBHelper.getDBHelper(context);
        assertNull(db.getPasteable());
    }

    @Test
    public void duplicateJob() {
        // Index 0 is Help; its copy, Help Copy, is placed right after it, ahead of Home Inspection
        // List and Garage.
        assertTrue(db.duplicateList(db.getAllLists().get(0).getId()));
        assertEquals(Arrays.asList("Help", "Help Copy", "Home Inspection List", "Garage"), titles(db.getAllLists()));
        String helpCopy = db.getMyListsLinkId("Help Copy");
        assertEquals(rows(db.getAllCategoriesAndItems(db.getMyListsLinkId("Help"))), rows(db.getAllCategoriesAndItems(helpCopy)));

        db.addNewCategory(list, "Walls");
        // Doors Copy lands straight after Doors and before Walls, with both items copied.
        assertTrue(db.duplicateCategory(db.getCategory(doors).getId()));
        assertEquals(Arrays.asList("Doors", "  Opener", "  Seal", "Doors Copy", "  Opener", "  Seal", "Walls"),
                rows(db.getAllCategoriesAndItems(list)));

        ItemList opener = db.getAllItems(doors).get(0);
        // The copy takes the title plus " Copy", keeps notes and amount, and sits right after
        // Opener, pushing Seal to third.
        assertTrue(db.duplicateItem(opener.getId()));
        List<ItemList> items = db.getAllItems(doors);
        assertEquals("Opener Copy", items.get(1).getTitle());
        assertEquals("Test", items.get(1).getNotes());
        assertEquals(2f, items.get(1).getMeasurementAmount(), 0f);
        assertEquals("Seal", items.get(2).getTitle());
    }

    @Test
    public void importJob() throws Exception {
        // Loading under an existing list name replaces that list, so the count stays 3 and Garage
        // now starts with Exterior and holds 12 items.
        assertTrue(db.populateFactoryList(R.raw.homeinspectionlist, "Garage"));
        String garage = db.getMyListsLinkId("Garage");
        assertEquals("Exterior", db.getAllCategoriesAndItems(garage).get(0).getCategory());
        assertEquals(12, db.getTotalNumberOfItemsInList(garage));
        assertEquals(3, db.getTotalNumberOfLists());

        // The header row is not imported; a row with a first cell names a category, and a row
        // whose first cell is empty is an item of the category above, with columns Item, Checked,
        // Notes, Quantity, Amount, Unit.
        File f = csv("Category,Item,Checked,Notes,Quantity,Amount,Unit\nAttic\n,Insulation,y,Look for gaps,2,10,in\n");
        assertTrue(db.populatePersonalList(f.getAbsolutePath(), "Garage"));
        garage = db.getMyListsLinkId("Garage");
        List<FileRow> rows = db.getAllCategoriesAndItems(garage);
        // The file's content replaces Garage's entirely, and still only three lists exist.
        assertEquals(Arrays.asList("Attic", "  Insulation"), rows(rows));
        assertEquals(3, db.getTotalNumberOfLists());
    }

    @Test
    public void shareAndExportJob() {
        long opener = db.getAllItems(doors).get(0).getId();
        db.updateItemStatus(opener, 1);
        db.addNewCategory(list, "Empty");
        String text = db.getAllCategoriesAndItemsForSharing(context, list, "Garage");
        // Title and blank line, then each category name; items as three spaces and [x] or [ ],
        // then a line of quantity, Qty, four spaces, amount and unit, then notes; a blank line
        // parts categories, and an empty one gives its name only.
        assertEquals("Garage\n\nDoors\n   [x] Opener\n       1.0 Qty    2.0 in\n       Test\n   [ ] Seal\n\nEmpty\n", text);

        List<FileRow> rows = db.getAllCategoriesAndItems(list);
        assertEquals(Arrays.asList("Doors", "  Opener", "  Seal", "Empty"), rows(rows));
        FileRow row = rows.get(1);
        assertTrue(row.isChecked());
        assertEquals("Test", row.getNotes());
        assertEquals(1f, row.getQuantity(), 0f);
        assertEquals(2f, row.getMeasurementAmount(), 0f);
        assertEquals("in", row.getMeasurementUnit());
        assertFalse(rows.get(2).isChecked());
    }

    @Test
    public void pasteWithUnknownSourceOrDestinationWritesNothing() {
        long listId = id(list);
        long catId = db.getCategory(doors).getId();
        long itemId = db.getAllItems(doors).get(0).getId();
        long delta = db.getMyList(list).getCurrentLatestClientDelta();
        db.copyOrMoveList(listId, 2);

        // Each paste with 999 as source or destination returns false.
        assertFalse(db.pasteListIntoList(999L, listId, 2));
        assertFalse(db.pasteListIntoList(listId, 999L, 2));
        assertFalse(db.pasteCategoryIntoCategory(999L, catId, 2));
        assertFalse(db.pasteCategoryIntoCategory(catId, 999L, 2));
        assertFalse(db.pasteCategoryIntoList(999L, listId, 2));
        assertFalse(db.pasteCategoryIntoList(catId, 999L, 2));
        assertFalse(db.pasteItemIntoCategory(999L, catId, 2));
        assertFalse(db.pasteItemIntoCategory(itemId, 999L, 2));
        assertFalse(db.copyOrMoveList(999L, 1));

        // The list's counter is unchanged, so no failed paste changed any row of the list.
        assertEquals(delta, db.getMyList(list).getCurrentLatestClientDelta());
        assertEquals(2, db.getTotalNumberOfItemsInList(list));
        assertEquals(Arrays.asList("Doors", "  Opener", "  Seal"), rows(db.getAllCategoriesAndItems(list)));
        // The marked list is still pending.
        assertEquals(listId, db.getPasteable().getId());
    }

    @Test
    public void moveOfItemsThatCantAllBeReadKeepsTheSource() {
        // A row larger than a cursor window fails to read after the rows before it.
        char[] note = new char[3 * 1024 * 1024];
        Arrays.fill(note, 'n');
        db.addNewItem("Huge", doors, list, new String(note), 1f, 1f, null);
        String walls = db.addNewCategory(list, "Walls");
        long doorsId = db.getCategory(doors).getId();
        assertFalse(db.pasteCategoryIntoCategory(doorsId, db.getCategory(walls).getId(), 2));
        assertFalse(db.pasteCategoryIntoList(doorsId, id(list), 2));
        assertFalse(db.pasteListIntoList(id(list), id(db.createNewEmptyListWithException("Shed")), 2));
        // Each move above returned false and moved nothing: Doors keeps Opener, Seal and Huge and
        // Walls stays empty.
        assertEquals(3, db.getNumberOfItems(doors));
        assertEquals(0, db.getNumberOfItems(walls));
    }

    @Test
    public void csvRowKinds() throws Exception {
        // Only a lowercase y checks an item: Opener with y is checked, Seal with Y and Hinge with
        // yes are not; Opener gets Oil it, 2, 3.5 and ft, Hinge's in with no amount gives a null
        // unit, and Bolt's 4 falls in Amount.
        File f = csv("category,item\nDoors\n,Opener,y,Oil it,2,3.5,ft\n,Seal,Y\n,Hinge,yes,,,,in\n,Bolt,,,,4\n"
                + "Walls\n,Paint\n");
        assertTrue(db.populatePersonalList(f.getAbsolutePath(), "Imported"));
        String imported = db.getMyListsLinkId("Imported");
        List<FileRow> rows = db.getAllCategoriesAndItems(imported);
        assertEquals(Arrays.asList("Doors", "  Opener", "  Seal", "  Hinge", "  Bolt", "Walls", "  Paint"), rows(rows));
        FileRow opener = rows.get(1);
        assertTrue(opener.isChecked());
        assertEquals("Oil it", opener.getNotes());
        assertEquals(2f, opener.getQuantity(), 0f);
        assertEquals(3.5f, opener.getMeasurementAmount(), 0f);
        assertEquals("ft", opener.getMeasurementUnit());
        assertFalse(rows.get(2).isChecked());
        assertFalse(rows.get(3).isChecked());
        assertNull(rows.get(3).getMeasurementUnit());
        assertEquals(4f, rows.get(4).getMeasurementAmount(), 0f);

        // The third row has empty category and item cells; this file and a path that does not
        // exist both return false.
        File bad = csv("Doors\n,Opener\n,,y\n");
        assertFalse(db.populatePersonalList(bad.getAbsolutePath(), "Bad"));
        assertFalse(db.populatePersonalList("/no/such/file.csv", "Missing"));
    }

    @Test
    public void shareTextLeavesOutMissingQuantityOrAmount() {
        // This quantity value counts as missing in the share text: Bolt prints only its amount
        // 3.0, and Hinge prints 4.0 Qty and four spaces with neither amount nor unit.
        db.addNewItem("Bolt", doors, list, null, -1.999999E06F, 3f, null);
        db.addNewItem("Hinge", doors, list, null, 4f, -1.999999E06F, "in");
        String text = db.getAllCategoriesAndItemsForSharing(context, list, "Garage");
        assertTrue(text, text.endsWith("   [ ] Seal\n   [ ] Bolt\n       3.0\n   [ ] Hinge\n       4.0 Qty    \n\n"));
    }
}
