/*
 * Calls DBHelper's list, category and item methods in the order a screen would, checking results
 * through titles read from cursors and item lists. Every test starts from a database holding only
 * Help and Home Inspection List, reset by cleanup afterwards. Lists and categories are created by
 * name and return link ids, while many edit, move and delete calls take numeric ids, so tests
 * convert through getMyList and getCategory. Sort types 0 and 1 order titles ascending and
 * descending and 2 keeps manual order; deleted rows stay with status 2 but drop out of counts.
 */
package com.solsavio.homeinspectionlistfrgoog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 3 to 6: lists, categories, items and checking, as a screen calls them. */
@RunWith(RobolectricTestRunner.class)
public class ListsCategoriesItemsTest {
    private DBHelper db;

    @Before
    public void setUp() {
        db = DBHelper.getDBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DBHelper.cleanup();
    }

    /**
     * Closes the cursor once read, so a cursor passed here cannot be used again.
     */
    private static List<String> titles(Cursor c) {
        List<String> out = new ArrayList<String>();
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex("O_TITLE")));
        }
        c.close();
        return out;
    }

    private static List<String> titles(List<ItemList> items) {
        List<String> out = new ArrayList<String>();
        for (ItemList i : items) {
            out.add(i.getTitle());
        }
        return out;
    }

    private long listId(String linkId) {
        return db.getMyList(linkId).getId();
    }

    /**
     * The list's change counter, which the delta test follows step by step.
     */
    private long delta(String listLinkId) {
        return db.getMyList(listLinkId).getCurrentLatestClientDelta();
    }

    @Test
    public void listsJob() {
        String garage = db.createNewEmptyListWithException("Garage");
        // This call's result is not used; the link id is then found by name.
        db.createNewEmptyList("attic");
        String attic = db.getMyListsLinkId("attic");
        // Two starting lists plus Garage and attic.
        assertEquals(4, db.getTotalNumberOfLists());
        // Name lookup ignores case: GARAGE finds Garage.
        assertTrue(db.isListNameExists("GARAGE"));
        assertEquals("Garage", db.getMyList(listId(garage)).getTitle());
        assertEquals(3, db.getMyList(garage).getOrder());

        db.updateListName(listId(garage), "Garage and shed");
        assertEquals("Garage and shed", db.getListName(garage));
        // Once renamed, the old name no longer resolves to a link id.
        assertNull(db.getMyListsLinkId("Garage"));

        assertEquals(Arrays.asList("Help", "Home Inspection List", "Garage and shed", "attic"),
                titles(db.getAllListsCursorInSortedOrder()));
        db.updateMyListsSortType(0);
        // The list sort ignores case, so lowercase attic comes before Garage and shed.
        assertEquals(Arrays.asList("attic", "Garage and shed", "Help", "Home Inspection List"),
                titles(db.getAllListsCursorInSortedOrder()));
        db.updateMyListsSortType(1);
        assertEquals("Home Inspection List", db.getAllLists().get(0).getTitle());
        db.updateMyListsSortType(2);

        // attic swaps with the list above it and the call returns its new order, 3.
        assertEquals(3, db.moveUpMyList(listId(attic)));
        assertEquals(Arrays.asList("Help", "Home Inspection List", "attic", "Garage and shed"),
                titles(db.getAllListsCursorInSortedOrder()));

        // Keys are row ids cast to int and values the new manual order from 1; getAllLists gives
        // Help and Home Inspection List at 0 and 1, since the order is then Help, Home Inspection
        // List, attic, Garage and shed.
        Map<Integer, Integer> order = new HashMap<Integer, Integer>();
        order.put((int) listId(garage), 1);
        order.put((int) listId(attic), 2);
        order.put((int) db.getAllLists().get(0).getId(), 3);
        order.put((int) db.getAllLists().get(1).getId(), 4);
        assertTrue(db.updateOrderForAllMyLists(order));
        assertEquals(Arrays.asList("Garage and shed", "attic", "Help", "Home Inspection List"),
                titles(db.getAllListsCursorInSortedOrder()));

        // The deleted Garage still loads by link id, with status 2.
        db.deleteList(listId(garage));
        db.deleteListWithListName("attic");
        assertEquals(2, db.getTotalNumberOfLists());
        assertFalse(db.isListNameExists("attic"));
        assertEquals(2, db.getMyList(garage).getStatus());
    }

    @Test
    public void categoriesJob() {
        String list = db.createNewEmptyListWithException("Garage");
        String doors = db.addNewCategory(list, "Doors");
        String walls = db.addNewCategory(list, "walls");
        String attic = db.addNewCategory(list, "Attic");
        db.addNewItem("Opener", doors, list);
        Category c = db.getCategory(doors);
        assertEquals("Doors", c.getTitle());
        assertEquals(1, c.getOrder());
        // On a Category, getListLinkId returns the category's own link id, the one addNewCategory
        // returned.
        assertEquals(doors, db.getCategory(c.getId()).getListLinkId());

        db.editCategory(c.getId(), "Doors and windows");
        assertEquals("Doors and windows", db.getCategory(doors).getTitle());

        assertEquals(Arrays.asList("Doors and windows", "walls", "Attic"), titles(db.getAllCategoriesCursorInSortedOrder(list)));
        db.updateCategorySortType(0);
        assertEquals(Arrays.asList("Attic", "Doors and windows", "walls"), titles(db.getAllCategoriesCursorInSortedOrder(list)));
        db.updateCategorySortType(1);
        assertEquals(Arrays.asList("walls", "Doors and windows", "Attic"), titles(db.getAllCategoriesCursorInSortedOrder(list)));
        db.updateCategorySortType(2);

        // walls swaps with the category above and the call returns its new order, 1.
        assertEquals(1, db.moveUpCategory(db.getCategory(walls).getId()));
        assertEquals(Arrays.asList("walls", "Doors and windows", "Attic"), titles(db.getAllCategoriesCursorInSortedOrder(list)));
        db.moveDownCategory(db.getCategory(walls).getId());
        assertEquals(Arrays.asList("Doors and windows", "walls", "Attic"), titles(db.getAllCategoriesCursorInSortedOrder(list)));

        Map<Integer, Integer> order = new HashMap<Integer, Integer>();
        order.put((int) db.getCategory(attic).getId(), 1);
        order.put((int) db.getCategory(doors).getId(), 2);
        order.put((int) db.getCategory(walls).getId(), 3);
        assertTrue(db.updateOrderForAllCategories(order));
        assertEquals(Arrays.asList("Attic", "Doors and windows", "walls"), titles(db.getAllCategoriesCursorInSortedOrder(list)));

        // Takes both id and link id; the Opener inside goes too, leaving 0 items in the list.
        db.deleteCategory(c.getId(), doors);
        assertEquals(Arrays.asList("Attic", "walls"), titles(db.getAllCategoriesCursorInSortedOrder(list)));
        assertEquals(0, db.getNumberOfItemsInList(list));
    }

    @Test
    public void itemsJob() {
        String list = db.createNewEmptyListWithException("Garage");
        String cat = db.addNewCategory(list, "Doors");
        long a = db.addNewItem("A", cat, list, "note", 2f, 3f, "ft");
        db.addNewItem("C", cat, list);
        long c = db.getAllItems(cat).get(1).getId();
        // Returns a boxed Long, which is null when the anchor item is unknown.
        Long b = db.addNewItemAfterThis(a, "B", cat, list, null, 1f, 1f, null);
        Long first = db.addNewItemBeforeThis(a, "First", cat, list, null, 1f, 1f, null);
        db.addNewItem("Last", cat, list, null, 1f, 1f, null);
        // B lands right after A and First right before it, while plain addNewItem appends.
        assertEquals(Arrays.asList("First", "A", "B", "C", "Last"), titles(db.getAllItems(cat)));

        ItemList item = db.getItem(a);
        assertEquals("note", item.getNotes());
        assertEquals(2f, item.getQuantity(), 0f);
        // getItemId is the item's string link id, and looking it up gives the same row.
        assertEquals(a, db.getItem(item.getItemId()).getId());

        db.editItem(a, "A2", "new note", 5f, 6f, "in");
        item = db.getItem(a);
        assertEquals("A2", item.getTitle());
        assertEquals("new note", item.getNotes());
        assertEquals(6f, item.getMeasurementAmount(), 0f);
        assertEquals("in", item.getMeasurementUnit());

        // B at order 3 swaps with A2 and the call returns B's new order, 2.
        assertEquals(2, db.moveUpItemListWithoutTransaction(b, delta(list) + 1));
        assertEquals(Arrays.asList("First", "B", "A2", "C", "Last"), titles(db.getAllItems(cat)));
        db.moveDownItemList(first);
        // Passing -1 keeps the stored checked behaviour in force.
        assertEquals(Arrays.asList("B", "First", "A2", "C", "Last"), titles(db.getAllItemsCursorInSortedOrder(cat, -1)));

        // B, First, A2, C, Last get 5, 4, 3, 2, 1, so manual order becomes Last, C, A2, First, B.
        Map<Integer, Integer> order = new HashMap<Integer, Integer>();
        List<ItemList> items = db.getAllItems(cat);
        for (int i = 0; i < items.size(); i++) {
            order.put((int) items.get(i).getId(), items.size() - i);
        }
        assertTrue(db.updateOrderForAllItems(order));
        assertEquals(Arrays.asList("Last", "C", "A2", "First", "B"), titles(db.getAllItems(cat)));

        db.deleteItem(c);
        assertEquals(Arrays.asList("Last", "A2", "First", "B"), titles(db.getAllItems(cat)));
        assertEquals(4, db.getNumberOfItems(cat));
    }

    @Test
    public void checkingJob() {
        String list = db.createNewEmptyListWithException("Garage");
        String doors = db.addNewCategory(list, "Doors");
        String walls = db.addNewCategory(list, "Walls");
        long opener = db.addNewItem("Opener", doors, list, null, 1f, 1f, null);
        db.addNewItem("Seal", doors, list);
        db.addNewItem("Paint", walls, list);
        db.addNewItem("Cracks", walls, list);

        db.updateItemStatus(opener, 1);
        assertEquals(1, db.getItem(opener).getState());
        // Unchecked: Seal in Doors; Seal, Paint and Cracks across the list.
        assertEquals(1, db.getNumberOfUnCheckedItems(doors));
        assertEquals(3, db.getNumberOfUnCheckedItemsInMyList(list));

        db.checkAllItems(walls);
        assertEquals(0, db.getNumberOfUnCheckedItems(walls));
        db.unCheckAllItems(walls);
        assertEquals(2, db.getNumberOfUnCheckedItems(walls));
        db.checkAllItemsInList(list);
        assertEquals(0, db.getTotalNumberOfUnCheckedItemsInList(list));
        db.unCheckAllItemsInList(list);
        assertEquals(4, db.getTotalNumberOfUnCheckedItemsInList(list));

        db.updateItemStatus(opener, 1);
        db.checkAllItems(walls);
        // With a null list and Doors given, only Doors' checked item goes; the checked Walls items
        // stay.
        db.deleteAllCheckedItems(null, doors);
        assertEquals(1, db.getNumberOfItems(doors));
        assertEquals(2, db.getNumberOfItems(walls));
        // With the list given and a null category, every checked item in the list goes, leaving
        // Seal.
        db.deleteAllCheckedItems(list, null);
        assertEquals(1, db.getNumberOfItemsInList(list));
        assertEquals(1, db.getTotalNumberOfItemsInList(list));

        String other = db.createNewEmptyListWithException("Other");
        String otherCat = db.addNewCategory(other, "Cat");
        db.addNewItem("X", otherCat, other);
        db.checkAllItemsInList(other);
        db.checkAllItemsInList(list);
        // With both null, checked items go from every list, emptying both Garage and Other.
        db.deleteAllCheckedItems(null, null);
        assertEquals(0, db.getNumberOfItemsInList(list));
        assertEquals(0, db.getNumberOfItemsInList(other));
    }

    @Test
    public void itemOrderFollowsSortTypeAndCheckedBehaviour() {
        String list = db.createNewEmptyListWithException("Fruit");
        String cat = db.addNewCategory(list, "Bowl");
        db.addNewItem("banana", cat, list);
        long apple = db.addNewItem("Apple", cat, list, null, 1f, 1f, null);
        db.addNewItem("cherry", cat, list);
        db.updateItemStatus(apple, 1);

        // Items: banana in manual place 1, Apple in place 2 and checked, cherry in place 3;
        // columns are behaviours 0 to 3, where 0 leaves checked items out, 1 puts them last, 2
        // first and 3 keeps them in the sort. Sort 1, behaviour 1: cherry, banana, then Apple.
        String[][][] expected = {
            // sort type 0: title ascending
            {{"banana", "cherry"}, {"banana", "cherry", "Apple"}, {"Apple", "banana", "cherry"}, {"Apple", "banana", "cherry"}},
            // sort type 1: title descending
            {{"cherry", "banana"}, {"cherry", "banana", "Apple"}, {"Apple", "cherry", "banana"}, {"cherry", "banana", "Apple"}},
            // any other sort type: manual order
            {{"banana", "cherry"}, {"banana", "cherry", "Apple"}, {"Apple", "banana", "cherry"}, {"banana", "Apple", "cherry"}},
        };
        int[] sortTypes = {0, 1, 2};
        int[] behaviours = {0, 1, 2, 3};
        for (int s = 0; s < sortTypes.length; s++) {
            db.updateItemSortType(sortTypes[s]);
            for (int b = 0; b < behaviours.length; b++) {
                db.updateCheckedBehavior(behaviours[b]);
                assertEquals("sort " + sortTypes[s] + " behaviour " + behaviours[b],
                        Arrays.asList(expected[s][b]), titles(db.getAllItemsCursorInSortedOrder(cat, -1)));
            }
            // An explicit behaviour overrides the stored one.
            assertEquals(Arrays.asList(expected[s][0]), titles(db.getAllItemsCursorInSortedOrder(cat, 0)));
        }
    }

    @Test
    public void movesSwapNeighboursAndReportMinusOneWhenTheyCannot() {
        List<MyList> lists = db.getAllLists();
        // The first list cannot move up, so the call returns -1.
        assertEquals(-1, db.moveUpMyList(lists.get(0).getId()));

        String list = db.createNewEmptyListWithException("Garage");
        String doors = db.addNewCategory(list, "Doors");
        String walls = db.addNewCategory(list, "Walls");
        long doorsId = db.getCategory(doors).getId();
        long wallsId = db.getCategory(walls).getId();
        assertEquals(-1, db.moveUpCategory(doorsId));
        // Moving the last category down leaves it at order 2.
        db.moveDownCategory(wallsId);
        assertEquals(2, db.getCategory(walls).getOrder());

        db.addNewItem("One", doors, list);
        db.addNewItem("Two", doors, list);
        long one = db.getAllItems(doors).get(0).getId();
        long two = db.getAllItems(doors).get(1).getId();
        assertEquals(-1, db.moveUpItemListWithoutTransaction(one, 9));
        db.moveDownItemList(two);
        assertEquals(2, db.getItem(two).getOrder());

        // A deleted neighbour is no neighbour.
        db.deleteItem(one);
        assertEquals(-1, db.moveUpItemListWithoutTransaction(two, 9));
        db.deleteCategory(doorsId, doors);
        assertEquals(-1, db.moveUpCategory(wallsId));
        // Orders are not renumbered after a delete: walls keeps order 2 with nothing live above
        // it.
        assertEquals(2, db.getCategory(walls).getOrder());
    }

    @Test
    public void deletesOnlyMarkRowsDeleted() {
        String list = db.createNewEmptyListWithException("Garage");
        String doors = db.addNewCategory(list, "Doors");
        long opener = db.addNewItem("Opener", doors, list, null, 1f, 1f, null);
        db.addNewItem("Seal", doors, list);

        db.deleteItem(opener);
        // Still readable with status 2, yet left out of counts and getAllItems.
        assertEquals(2, db.getItem(opener).getStatus());
        assertEquals(1, db.getNumberOfItems(doors));
        assertEquals(1, db.getNumberOfUnCheckedItemsInMyList(list));
        assertEquals(1, db.getAllItems(doors).size());

        // Deleting by name marks the list and its category with status 2, hiding them from counts,
        // cursors and name lookup.
        db.deleteListWithListName("Garage");
        assertEquals(2, db.getMyList(list).getStatus());
        assertEquals(2, db.getCategory(doors).getStatus());
        assertEquals(0, db.getTotalNumberOfItemsInList(list));
        assertEquals(0, titles(db.getAllCategoriesCursorInSortedOrder(list)).size());
        assertEquals(2, db.getTotalNumberOfLists());
        assertEquals(2, db.getAllLists().size());
        assertNull(db.getMyListsLinkId("Garage"));
    }

    @Test
    public void listDeltaAdvancesByOneOnlyWhenRowsChange() {
        String list = db.createNewEmptyListWithException("Garage");
        // Counter: create 1, category 2, item 3, check 4, repeat check 4, edit 5, delete 6, later
        // no-op calls 6, list delete 7; each changed row stores that value in its own Delta
        // fields.
        assertEquals(1, delta(list));
        String doors = db.addNewCategory(list, "Doors");
        assertEquals(2, delta(list));
        assertEquals(2, db.getCategory(doors).getMaxDelta());
        long opener = db.addNewItem("Opener", doors, list, null, 1f, 1f, null);
        assertEquals(3, delta(list));

        db.checkAllItems(doors);
        assertEquals(4, delta(list));
        assertEquals(4, db.getItem(opener).getStateDelta());
        assertEquals(4, db.getItem(opener).getMaxDelta());
        db.checkAllItems(doors);
        // Every item was already checked, so no row changed and the counter stays at 4.
        assertEquals(4, delta(list));

        // The edit counts as a change even though every value is the same as before.
        db.editItem(opener, "Opener", null, 1f, 1f, null);
        assertEquals(5, delta(list));
        assertEquals(5, db.getItem(opener).getTitleDelta());

        db.deleteItem(opener);
        assertEquals(6, delta(list));
        assertEquals(6, db.getItem(opener).getStatusDelta());
        db.deleteItem(opener);
        db.deleteAllCheckedItems(list, null);
        db.editCategory(12345L, "nothing");
        assertEquals(6, delta(list));

        db.deleteList(listId(list));
        assertEquals(7, delta(list));
        // Deleting the list gives its categories the same delta, 7.
        assertEquals(7, db.getCategory(doors).getStatusDelta());
        db.deleteList(listId(list));
        assertEquals(7, delta(list));
    }

    @Test
    public void unknownIdsGiveNull() {
        assertNull(db.getMyList(999L));
        assertNull(db.getMyList("no-such-link"));
        assertNull(db.getCategory(999L));
        assertNull(db.getCategory("no-such-link"));
        assertNull(db.getItem(999L));
        assertNull(db.getItem("no-such-link"));
        assertNull(db.getListName("no-such-link"));
        assertNull(db.addNewItemAfterThis(999L, "x", "c", "l", null, 1f, 1f, null));
        // An unknown category gives a non-null list, not null.
        assertNotNull(db.getAllItems("no-such-link"));
    }
}
