package com.solsavio.homeinspectionlistfrgoog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavio.homeinspectionlistfrgoog.dto.CategoryDto;
import com.solsavio.homeinspectionlistfrgoog.dto.ItemDto;
import com.solsavio.homeinspectionlistfrgoog.dto.ListDto;
import com.solsavio.homeinspectionlistfrgoog.dto.SyncDto;
import com.solsavio.homeinspectionlistfrgoog.dto.UserListDto;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.FileRow;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2 and 15: upgrading an older database, and the cloud-sync exchange. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAndSyncTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        DBHelper.cleanup();
    }

    private String path() {
        return context.getDatabasePath("j_hilfr_checklist").getPath();
    }

    // Leaves a database file at the given version, made by the given statements.
    private void oldDatabase(int version, String... sql) {
        context.getDatabasePath("j_hilfr_checklist").getParentFile().mkdirs();
        SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(path(), null);
        for (String s : sql) {
            raw.execSQL(s);
        }
        raw.setVersion(version);
        raw.close();
    }

    private static final String[] V3_TABLES = {
        "CREATE TABLE hilfr_copmov (_id INTEGER PRIMARY KEY autoincrement, CM_TY INTEGER, CM_TY_ID INTEGER, CM_TY_NAME TEXT, CM_CP_MV INTEGER);",
        "CREATE TABLE hilfr_settings (_id INTEGER PRIMARY KEY autoincrement, SE_KEY TEXT NOT NULL, SE_VALUE TEXT NOT NULL);",
        "CREATE TABLE hilfr_my_lists (_id INTEGER PRIMARY KEY autoincrement, O_TITLE TEXT NOT NULL, ML_ID TEXT NOT NULL);",
        "CREATE TABLE hilfr_category (_id INTEGER PRIMARY KEY autoincrement, C_ID TEXT NOT NULL, ML_ID TEXT NOT NULL, O_TITLE TEXT NOT NULL, M_TITLE TEXT, C_ORDER INTEGER, STATE INTEGER, CREATED_BY TEXT NOT NULL);",
        "CREATE TABLE hilfr_list (_id INTEGER PRIMARY KEY autoincrement, I_ID TEXT NOT NULL, C_ID TEXT NOT NULL, ML_ID TEXT NOT NULL, O_TITLE TEXT NOT NULL, M_TITLE TEXT, I_ORDER INTEGER, STATE INTEGER, CREATED_BY TEXT NOT NULL);",
        "INSERT INTO hilfr_settings (SE_KEY, SE_VALUE) VALUES ('ex_p', '/sdcard/solsavio/'), ('l_b', '0');",
        "INSERT INTO hilfr_my_lists (O_TITLE, ML_ID) VALUES ('Roof', 'L2'), ('Attic', 'L1');",
        "INSERT INTO hilfr_category (C_ID, ML_ID, O_TITLE, M_TITLE, C_ORDER, STATE, CREATED_BY) VALUES ('C1', 'L1', 'Old', 'Beams', 1, 0, 'me'), ('C2', 'L2', 'Shingles', NULL, 1, 0, 'me');",
        "INSERT INTO hilfr_list (I_ID, C_ID, ML_ID, O_TITLE, M_TITLE, I_ORDER, STATE, CREATED_BY) VALUES ('I1', 'C1', 'L1', 'Rot', NULL, 1, 1, 'me'), ('I2', 'C1', 'L1', 'Old', 'Nails', 2, 0, 'me'), ('I3', 'C2', 'L2', 'Curl', NULL, 1, 0, 'me');",
    };

    private void assertUpgradedAtticAndRoof(DBHelper db) {
        List<String> titles = new ArrayList<String>();
        for (MyList l : db.getAllLists()) {
            titles.add(l.getTitle());
            assertNotNull(l.getTitle(), db.getUserList("TEMP", l.getMyListsLinkId()));
        }
        assertEquals(Arrays.asList("Attic", "Roof", "Help For Updated Version"), titles);
        assertEquals("Beams", db.getCategory("C1").getTitle());
        List<ItemList> items = db.getAllItems("C1");
        assertEquals("Rot", items.get(0).getTitle());
        assertEquals(1, items.get(0).getState());
        assertEquals("Nails", items.get(1).getTitle());
        assertEquals(-1.999999E6f, items.get(1).getQuantity(), 0f);
        assertEquals(1, db.getNumberOfItemsInList("L2"));
        assertTrue(db.amIListOwner("L1"));
        assertEquals(7, db.getTotalNumberOfItemsInList(db.getMyListsLinkId("Help For Updated Version")));
        assertEquals("TEMP", db.getUsername());
        assertEquals(2, db.getItemSortType());
    }

    @Test
    public void upgradeFromVersion4Job() {
        List<String> sql = new ArrayList<String>(Arrays.asList(V3_TABLES));
        sql.add("ALTER TABLE hilfr_my_lists ADD ML_ORDER INTEGER;");
        sql.add("UPDATE hilfr_my_lists SET ML_ORDER = 1 WHERE ML_ID = 'L1';");
        sql.add("UPDATE hilfr_my_lists SET ML_ORDER = 2 WHERE ML_ID = 'L2';");
        sql.add("UPDATE hilfr_category SET O_TITLE = 'Beams', M_TITLE = '';");
        sql.add("UPDATE hilfr_list SET O_TITLE = 'Nails', M_TITLE = '' WHERE I_ID = 'I2';");
        sql.add("ALTER TABLE hilfr_list ADD I_NOTES TEXT;");
        sql.add("ALTER TABLE hilfr_list ADD I_QTY REAL DEFAULT -1999999.0;");
        sql.add("ALTER TABLE hilfr_list ADD I_MSR_A REAL DEFAULT -1999999.0;");
        sql.add("ALTER TABLE hilfr_list ADD I_MSR_U TEXT;");
        sql.add("INSERT INTO hilfr_settings (SE_KEY, SE_VALUE) VALUES ('myl_s', '2'), ('c_s', '2'), ('i_s', '2'), ('l_mu', '13'), ('i_cb', '3'), ('beta', '1416027600000');");
        oldDatabase(4, sql.toArray(new String[0]));

        assertUpgradedAtticAndRoof(DBHelper.getDBHelper(context));
    }

    @Test
    public void upgradeFromVersion3() {
        oldDatabase(3, V3_TABLES);
        DBHelper db = DBHelper.getDBHelper(context);
        assertUpgradedAtticAndRoof(db);
        assertEquals(3, db.getCheckedBehavior());
    }

    @Test
    public void upgradeFromVersion2() {
        oldDatabase(2,
                "CREATE TABLE hilfr_category (_id INTEGER PRIMARY KEY autoincrement, C_ID REAL NOT NULL, O_TITLE TEXT NOT NULL, M_TITLE TEXT, C_ORDER INTEGER, STATE INTEGER, CREATED_BY TEXT NOT NULL);",
                "CREATE TABLE hilfr_list (_id INTEGER PRIMARY KEY autoincrement, I_ID REAL NOT NULL, C_ID REAL NOT NULL, O_TITLE TEXT NOT NULL, M_TITLE TEXT, I_ORDER INTEGER, STATE INTEGER, CREATED_BY TEXT NOT NULL);",
                "INSERT INTO hilfr_category (C_ID, O_TITLE, C_ORDER, STATE, CREATED_BY) VALUES (0, 'My House', 0, 0, 'me'), (1.5, 'Kitchen', 1, 0, 'me');",
                "INSERT INTO hilfr_list (I_ID, C_ID, O_TITLE, I_ORDER, STATE, CREATED_BY) VALUES (1.1, 1.5, 'Sink', 1, 0, 'me'), (1.2, 1.5, 'Gone', 2, 2, 'me');");
        DBHelper db = DBHelper.getDBHelper(context);

        List<MyList> lists = db.getAllLists();
        assertEquals("My House", lists.get(0).getTitle());
        assertEquals("Help For Updated Version", lists.get(1).getTitle());
        String house = lists.get(0).getMyListsLinkId();
        assertNotNull(db.getUserList("TEMP", house));
        List<String> rows = new ArrayList<String>();
        for (FileRow r : db.getAllCategoriesAndItems(house)) {
            rows.add(r.getCategory() != null ? r.getCategory() : r.getItem());
        }
        assertEquals(Arrays.asList("Kitchen", "Sink"), rows);
        assertTrue(db.getCurrentExportPath().endsWith("/solsavio/"));
    }

    // ---- sync ----

    private static String reply(String status, JSONObject... lists) throws Exception {
        JSONObject json = new JSONObject();
        json.put("A", status);
        JSONArray array = new JSONArray();
        for (JSONObject l : lists) {
            array.put(l);
        }
        json.put("B", array);
        return json.toString();
    }

    private static JSONObject list(String guid, String status, String... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        json.put("C", guid);
        json.put("DD", status);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.getJSONObject(i).optString(key))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private long column(String table, String column, String linkId) {
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(path(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = raw.query(table, new String[] {column}, "ML_ID = ?", new String[] {linkId}, null, null, null);
        c.moveToFirst();
        long value = c.getLong(0);
        c.close();
        raw.close();
        return value;
    }

    // Acknowledges every list as the server would: synced up to what was sent.
    private void acknowledge(DBHelper db, JSONArray sent) throws Exception {
        List<JSONObject> acks = new ArrayList<JSONObject>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject l = sent.getJSONObject(i);
            String guid = l.getString("C");
            acks.add(list(guid, "55", "F", String.valueOf(db.getMyList(guid).getCurrentLatestClientDelta()), "G", "7"));
        }
        assertEquals(55, db.applyCloudSyncChanges(reply("55", acks.toArray(new JSONObject[0]))));
    }

    @Test
    public void syncJob() throws Exception {
        DBHelper db = DBHelper.getDBHelper(context);
        String garage = db.createNewEmptyListWithException("Garage");
        String doors = db.addNewCategory(garage, "Doors");
        long opener = db.addNewItem("Opener", doors, garage, "Oil \"it\"", 1f, 2f, "in");

        JSONObject first = new JSONObject(db.getSyncableContent());
        JSONArray lists = first.getJSONArray("B");
        assertEquals(3, lists.length());
        JSONObject g = find(lists, "C", garage);
        assertEquals("Garage", g.getString("H"));
        assertEquals("1", g.getString("L"));
        assertEquals("3", g.getString("D"));
        assertEquals("0", g.getString("E"));
        JSONObject cat = g.getJSONArray("N").getJSONObject(0);
        assertEquals(doors, cat.getString("Q"));
        assertEquals("Doors", cat.getString("S"));
        JSONObject item = g.getJSONArray("O").getJSONObject(0);
        assertEquals("Oil \"it\"", item.getString("AE"));
        assertEquals(doors, item.getString("Q"));
        assertEquals("TEMP", g.getJSONArray("P").getJSONObject(0).getString("AO"));
        assertEquals(3, column("hilfr_my_lists", "ML_CLIENT_DELTA_SENT_SERVER", garage));

        acknowledge(db, lists);
        assertEquals(3, db.getMyList(garage).getClientDeltaSyncedWithServer());
        assertEquals(7, db.getMyList(garage).getServerDeltaAlreadySyncedWithClient());

        db.updateItemStatus(opener, 1);
        JSONObject second = new JSONObject(db.getSyncableContent());
        g = find(second.getJSONArray("B"), "C", garage);
        assertEquals("4", g.getString("D"));
        assertEquals("7", g.getString("E"));
        assertFalse(g.has("H"));
        assertFalse(g.has("N"));
        assertFalse(g.has("P"));
        JSONObject changed = g.getJSONArray("O").getJSONObject(0);
        assertEquals(db.getItem(opener).getItemId(), changed.getString("Y"));
        assertEquals("1", changed.getString("AT"));
        assertEquals(String.valueOf(db.getItem(opener).getStateLmd()), changed.getString("AU"));
        assertEquals(3, changed.length());
        assertEquals(4, column("hilfr_my_lists", "ML_CLIENT_DELTA_SENT_SERVER", garage));

        String help = db.getMyListsLinkId("Help");
        JSONObject quiet = find(second.getJSONArray("B"), "C", help);
        assertEquals(2, quiet.length());
        assertFalse(quiet.has("D"));
    }

    @Test
    public void listWithNothingNewMovesItsSyncedMarkerUp() throws Exception {
        DBHelper db = DBHelper.getDBHelper(context);
        String help = db.getMyListsLinkId("Help");
        acknowledge(db, new JSONObject(db.getSyncableContent()).getJSONArray("B"));
        // A later delta that stamped no row of the list.
        db.updateCurrentLatestClientDeltaWithoutTransaction(help, 5);
        JSONObject quiet = find(new JSONObject(db.getSyncableContent()).getJSONArray("B"), "C", help);
        assertFalse(quiet.has("D"));
        assertEquals(5, db.getMyList(help).getClientDeltaSyncedWithServer());
    }

    @Test
    public void applyOverwritesOnlyWithNewerDatesAndInsertsWhatIsNew() throws Exception {
        DBHelper db = DBHelper.getDBHelper(context);
        String garage = db.createNewEmptyListWithException("Garage");
        String doors = db.addNewCategory(garage, "Doors");
        long opener = db.addNewItem("Opener", doors, garage, "old note", 1f, 2f, "in");
        MyList local = db.getMyList(garage);
        Category localCat = db.getCategory(doors);
        ItemList localItem = db.getItem(opener);

        JSONObject g = list(garage, "55", "H", "Newer title", "I", String.valueOf(local.getTitleLmd() + 1));
        g.put("N", new JSONArray().put(new JSONObject().put("Q", doors).put("S", "Same date").put("T", String.valueOf(localCat.getTitleLmd())))
                .put(new JSONObject().put("Q", "NEWCAT").put("R", "5").put("S", "Attic").put("T", "5").put("W", "1").put("X", "5").put("U", "9").put("V", "5")));
        g.put("O", new JSONArray().put(new JSONObject().put("Y", localItem.getItemId())
                        .put("AA", "Older").put("AB", String.valueOf(localItem.getTitleLmd() - 1))
                        .put("AE", "new note").put("AF", String.valueOf(localItem.getNotesLmd() + 1)))
                .put(new JSONObject().put("Y", "NEWITEM").put("Q", "NEWCAT").put("Z", "5").put("R", "5").put("AA", "Vents")
                        .put("AB", "5").put("AC", "1").put("AD", "5").put("AT", "1").put("AU", "5").put("AM", "1").put("AN", "5")));
        g.put("P", new JSONArray().put(new JSONObject().put("AO", "friend@example.org").put("AR", "1").put("AS", "5").put("AP", "2").put("AQ", "5")));

        JSONObject fresh = list("NEWLIST", "55", "H", "From server", "I", "5", "L", "1", "M", "5", "F", "3");
        fresh.put("P", new JSONArray().put(new JSONObject().put("AO", "TEMP").put("AR", "1").put("AS", "5").put("J", "9").put("K", "5")));

        MyList help = db.getAllLists().get(0);
        JSONObject sameDate = list(help.getMyListsLinkId(), "55", "H", "Same date", "I", String.valueOf(help.getTitleLmd()));

        assertEquals(55, db.applyCloudSyncChanges(reply("55", g, fresh, sameDate)));

        assertEquals("Help", db.getListName(help.getMyListsLinkId()));
        assertEquals("Newer title", db.getListName(garage));
        assertEquals("Doors", db.getCategory(doors).getTitle());
        assertEquals("Opener", db.getItem(opener).getTitle());
        assertEquals("new note", db.getItem(opener).getNotes());
        assertEquals("Attic", db.getCategory("NEWCAT").getTitle());
        assertEquals(garage, db.getCategory("NEWCAT").getMyListsLinkId());
        ItemList vents = db.getItem("NEWITEM");
        assertEquals("Vents", vents.getTitle());
        assertEquals(1, vents.getState());
        assertEquals(1, db.getNumberOfItems("NEWCAT"));
        assertTrue(db.isListShared(garage));

        MyList added = db.getMyList("NEWLIST");
        assertEquals("From server", added.getTitle());
        assertEquals(9, added.getOrder());
        assertNotNull(db.getUserList("TEMP", "NEWLIST"));
        assertEquals(4, db.getTotalNumberOfLists());
    }

    @Test
    public void ownShareDeletedByServerPurgesTheList() throws Exception {
        DBHelper db = DBHelper.getDBHelper(context);
        String garage = db.createNewEmptyListWithException("Garage");
        String doors = db.addNewCategory(garage, "Doors");
        // A newer status other than 1 or 2 is stored and leaves the list's permit alone.
        JSONObject other = list(garage, "55");
        other.put("P", new JSONArray().put(new JSONObject().put("AO", "TEMP").put("AR", "3").put("AS", "9999999999990")));
        JSONObject fresh = list("NEWLIST", "55", "H", "From server", "I", "5", "L", "1", "M", "5", "F", "3");
        fresh.put("P", new JSONArray().put(new JSONObject().put("AO", "TEMP").put("AR", "3").put("AS", "5")));
        assertEquals(55, db.applyCloudSyncChanges(reply("55", other, fresh)));
        assertEquals(3, db.getUserList("TEMP", garage).getStatus());
        assertEquals(3, db.getUserList("TEMP", "NEWLIST").getStatus());
        assertEquals(4, db.getTotalNumberOfLists());

        JSONObject g = list(garage, "55");
        g.put("P", new JSONArray().put(new JSONObject().put("AO", "TEMP").put("AR", "2").put("AS", "9999999999999")));
        assertEquals(55, db.applyCloudSyncChanges(reply("55", g)));
        assertNull(db.getMyList(garage));
        assertNull(db.getCategory(doors));
        assertNull(db.getUserList("TEMP", garage));
    }

    @Test
    public void statusFollowsConsolidationRules() throws Exception {
        DBHelper db = DBHelper.getDBHelper(context);
        String help = db.getMyListsLinkId("Help");
        String home = db.getMyListsLinkId("Home Inspection List");
        assertEquals(55, db.applyCloudSyncChanges(reply("55", list(help, "55"), list(home, "55"))));
        assertEquals(51, db.applyCloudSyncChanges(reply("55", list(help, "51"), list(home, "53"))));
        assertEquals(52, db.applyCloudSyncChanges(reply("55", list(help, "51"), list(home, "52"))));
        assertEquals(52, db.applyCloudSyncChanges(reply("55", list(help, "52"), list(home, "51"))));
        assertEquals(58, db.applyCloudSyncChanges(reply("55", list(help, "52"), list(home, "58"))));
        assertEquals(58, db.applyCloudSyncChanges(reply("58", list(help, "55", "H", "Not applied", "I", "9999999999999"))));
        assertEquals("Help", db.getListName(help));

        // A list that can't be applied gives 57, and the others still apply.
        assertEquals(57, db.applyCloudSyncChanges(reply("55",
                list(help, "55", "H", "Broken", "I", "not a date"),
                list(home, "55", "H", "Renamed", "I", "9999999999999"))));
        assertEquals("Help", db.getListName(help));
        assertEquals("Renamed", db.getListName(home));
        assertEquals(51, db.applyCloudSyncChanges(reply("55", list(help, "51"), list(home, "55", "I", "bad"))));
    }

    @Test
    public void syncMessageReadsBackUnchanged() {
        SyncDto sync = new SyncDto();
        sync.setSyncStatus("55");
        ListDto l = new ListDto();
        l.setListGuid("g1");
        l.setTitle("Say \"hi\" \\ back\nslash\ttab / done");
        l.setTitleLmd("5");
        CategoryDto c = new CategoryDto();
        c.setCategoryGuid("c1");
        c.setTitle("Caf\u00e9 {}[],:");
        ItemDto i = new ItemDto();
        i.setItemGuid("i1");
        i.setNotes("line1\r\nline2 \u0001");
        i.setQuantity("2.0");
        UserListDto u = new UserListDto();
        u.setEmailId("a@b.c");
        u.setSortOrder("3");
        l.setCategories(Arrays.asList(c));
        l.setItems(Arrays.asList(i));
        l.setUserLists(Arrays.asList(u));
        sync.setMyLists(Arrays.asList(l));

        SyncDto back = new SyncDto();
        back.fromJson(sync.toJson());
        assertEquals("55", back.getSyncStatus());
        ListDto l2 = back.getMyLists().get(0);
        assertEquals(l.getTitle(), l2.getTitle());
        assertEquals("5", l2.getTitleLmd());
        assertNull(l2.getStatus());
        assertEquals(c.getTitle(), l2.getCategories().get(0).getTitle());
        assertEquals(i.getNotes(), l2.getItems().get(0).getNotes());
        assertEquals("2.0", l2.getItems().get(0).getQuantity());
        assertEquals("3", l2.getUserLists().get(0).getSortOrder());
        assertEquals(sync.toJson(), back.toJson());
    }
}
