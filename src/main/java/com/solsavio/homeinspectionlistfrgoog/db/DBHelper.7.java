package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.UserList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;

public class DBHelper {

    private SQLiteDatabase db;

    /**
     * Rule for merging two status codes: a new 58 always wins, an old 52 is kept against any other
     * new value, and an old 51 is kept unless the new value is 52. Equal inputs return the same
     * value. For example, (52, 51) gives 52, (51, 52) gives 52, (51, 53) gives 51 and (53, 51)
     * gives 51.
     */
    private static int getConsolidatedSyncStatus(int oldStatus, int newStatus) {
        int consolidatedStatus = newStatus;
        if(oldStatus != newStatus) {
            if(newStatus == 58) {
                consolidatedStatus = 58;
            }
            else if(oldStatus == 52) {
                consolidatedStatus = 52;
            }
            else if(oldStatus == 51 &&
                    newStatus != 52) {
                consolidatedStatus = 51;
            }

        }
        return consolidatedStatus;
    }

    public String getCloudServerLoginUrl()
    {
        Cursor c = null;
        try
        {
            // Returns null unless exactly one settings row has this key. Query exceptions are
            // logged and also give null. The cursor is closed in finally on every path, including
            // the early returns.
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'slu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    public String getCloudServerCreateAccountUrl()
    {
        Cursor c = null;
        try
        {
            // Same exactly-one-row rule as getCloudServerLoginUrl, for key 'scu'.
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'scu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    public String getCloudServerForgotPasswordUrl()
    {
        Cursor c = null;
        try
        {
            // Same exactly-one-row rule as getCloudServerLoginUrl, for key 'sfu'.
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'sfu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    public String getCloudServerChangePasswordUrl()
    {
        Cursor c = null;
        try
        {
            // Same exactly-one-row rule as getCloudServerLoginUrl, for key 'scp'.
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'scp'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    public String getCloudServerSyncUrl()
    {
        Cursor c = null;
        try
        {
            // Same exactly-one-row rule as getCloudServerLoginUrl, for key 'ssu'.
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'ssu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    public String getCloudServerTimeCheckUrl()
    {
        Cursor c = null;
        try
        {
            // Same exactly-one-row rule as getCloudServerLoginUrl, for key 'tsu'.
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'tsu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for time check url ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    private int getMaxListItemOrder( String catLinkId )
    {
        Cursor c = null;
        try
        {
            // With I_ORDER descending and a limit of 1, the single row returned holds the highest
            // order in the category.
            c = db.query( false, "hilfr_list", null,
                    "C_ID = ?", new String[] { String.valueOf(catLinkId) }, null, null,
                    "I_ORDER DESC " , "1" );
            // An empty category yields 0, so the first item gets order 1. A query exception also
            // yields 0.
            if(c == null || (c.getCount() < 1)) return 0;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getInt(c.getColumnIndex("I_ORDER"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_cat_query", "Unable to query for maximum category order ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return 0;
    }

    public String addNewCategory(String myListsLinkId, String catName)
    {
        String catLinkId = null;
        db.beginTransaction();
        try
        {
            // One delta, the latest client delta + 1, stamps every *_DELTA column the insert
            // writes, and is then stored back as the latest. Both steps share the transaction, so
            // a throw in either rolls back the insert and the counter together.
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            catLinkId = addNewCategoryWithExceptionWithoutTransaction(myListsLinkId, catName, delta);
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e("uc_cat_update", "Unable to add new category ", e);
        }
        finally
        {
            db.endTransaction();
        }
        return catLinkId;
    }

    /**
     * Quick function to add item with default values
     */
    public void addNewItem(String itemName, String catLinkId, String myListsLinkId)
    {
        db.beginTransaction();
        try
        {
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            // Notes and measurement unit are null, and quantity and measurement amount both get
            // -1.999999E06F.
            addNewItemWithExceptionWithoutTransaction(itemName, catLinkId, myListsLinkId, null,
                    -1.999999E06F, -1.999999E06F, null,
                    delta);
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e("uc_item_update", "Unable to add new item with category id =" + catLinkId, e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    public void addNewUserList(String emailId, String myListsLinkId)
    {
        db.beginTransaction();
        try
        {
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            UserList ul = getUserList(emailId, myListsLinkId);
            // An existing row for this email and list gets its status fields updated instead of a
            // second row being inserted.
            if ( ul != null)
            {
                resurrectUserListWithExceptionWithoutTransaction(emailId, myListsLinkId, delta);
            }
            else
            {
                addNewUserListWithExceptionWithoutTransaction(emailId, myListsLinkId, delta);
            }
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e( "uc_ulist_query", "Unable to add new user list with emailid =" +
                    emailId + " and mylistslinkId =" + myListsLinkId, e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    public Long addNewItemAfterThis(Long afterThisItemId, String itemTitle, String catLinkId,
                                    String myListsLinkId, String notes, float quantity,
                                    float measurementAmount, String measurementUnit)
    {
        db.beginTransaction();
        Long itemId = null;
        try
        {
            ItemList afterThisItem = getItem(afterThisItemId);
            // This return runs inside the try, so finally ends the transaction without
            // setTransactionSuccessful. Nothing is committed and the caller gets null.
            if (afterThisItem == null) return null;
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;

            itemId = addNewItemWithExceptionWithoutTransaction(itemTitle, catLinkId, myListsLinkId,
                    notes, quantity, measurementAmount, measurementUnit, delta);
            ItemList newItem = getItem(itemId);
            int order = afterThisItem.getOrder();
            int newOrder = newItem.getOrder();
            int nextOrder;
            //get the next order item to afterThis item
            ItemList nextItemList = getNextItemList(order, catLinkId);
            nextOrder = nextItemList.getOrder();
            //if new order is not same as next order, then move up iteratively
            while( newOrder != nextOrder && newOrder > 0)
            {
                newOrder = moveUpItemListWithoutTransaction(newItem.getId(), delta);
            }
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to add new item after this", e);
        }
        finally
        {
            db.endTransaction();
        }
        return itemId;
    }

    public Long addNewItemBeforeThis(Long beforeThisItemId, String itemTitle, String catLinkId,
                                    String myListsLinkId, String notes, float quantity,
                                    float measurementAmount, String measurementUnit)
    {
        db.beginTransaction();
        Long itemId = null;
        try
        {
            ItemList beforeThisItem = getItem(beforeThisItemId);
            // Returns null with nothing committed, as in addNewItemAfterThis.
            if (beforeThisItem == null) return null;
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            itemId = addNewItemWithExceptionWithoutTransaction(itemTitle, catLinkId, myListsLinkId,
                    notes, quantity, measurementAmount, measurementUnit, delta);
            ItemList newItem = getItem(itemId);
            int order = beforeThisItem.getOrder();
            int newOrder = newItem.getOrder();
            //if new order is not same as the beforeThis item's order, then move up iteratively
            while( newOrder != order && newOrder > 0)
            {
                newOrder = moveUpItemListWithoutTransaction(newItem.getId(), delta);
            }
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.e("uc_cat_update", "Exception while trying to add new item after this", e);
        }
        finally
        {
            db.endTransaction();
        }

        return itemId;
    }

    /**
     * New item added at the linear end of the item list, in the category provided
     * @return row id of the row added, or -1 on failure
     */
    public long addNewItem(String itemName, String catLinkId, String myListsLinkId, String notes, float quantity,
                           float measurementAmount, String measurementUnit)
    {
        // Stays -1 if anything before the insert throws, matching insert's own failure value.
        long itemId = -1;
        db.beginTransaction();
        try
        {
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            itemId = addNewItemWithExceptionWithoutTransaction(itemName, catLinkId, myListsLinkId,
                    notes, quantity, measurementAmount, measurementUnit, delta);
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e("uc_item_update", "Unable to add new item with category id =" + catLinkId, e);
        }
        finally
        {
            db.endTransaction();
        }
        return itemId;
    }

    /**
     * Caller must already hold a transaction and pass the delta it will record as latest. Each
     * synced field is written as a value, a _DELTA and an _LMD triple, all sharing one delta and
     * one timestamp. The category is appended after the current highest order.
     */
    public String addNewCategoryWithExceptionWithoutTransaction(String myListsLinkId, String catName,
                                                                long delta)
    {
        int order = getMaxCategoryOrder(myListsLinkId) + 1;
        ContentValues values = new ContentValues();
        long timeNow = GeneralUtility.getCurrentTime();
        values.put("C_MAX_DELTA", delta);
        values.put("O_TITLE", catName);
        values.put("O_TITLE_DELTA", delta);
        values.put("O_TITLE_LMD", timeNow);
        values.put("O_STATUS", 1);
        values.put("O_STATUS_DELTA", delta);
        values.put("O_STATUS_LMD", timeNow);
        values.put("C_ORDER", order);
        values.put("C_ORDER_DELTA", delta);
        values.put("C_ORDER_LMD", timeNow);
        // The category id is a UUID generated on the client, and it is returned so callers can
        // link items to it.
        String catLinkId = GeneralUtility.getUUID();
        values.put("C_ID", catLinkId);
        values.put("ML_ID", myListsLinkId);
        values.put("ML_ID_DELTA", delta);
        values.put("ML_ID_LMD", timeNow);
        values.put("CREATED_BY", "_guest");
        db.insert("hilfr_category", null, values);
        return catLinkId;

    }

    /**
     * Caller must hold a transaction and supply the delta. Each field written gets matching _DELTA
     * and _LMD columns.
     */
    public void addNewUserListWithExceptionWithoutTransaction(String emailId,
                                                              String myListsLinkId, long delta)
    {
        long timeNow = GeneralUtility.getCurrentTime();
        ContentValues values = new ContentValues();
        values.put("UL_EMAIL_ID", emailId);
        values.put("ML_ID", myListsLinkId);
        values.put("UL_MAX_DELTA", delta);
        values.put("UL_APP_ID", 47);
        values.put("UL_APP_ID_DELTA", delta);
        values.put("UL_APP_ID_LMD", timeNow);
        values.put("UL_ORDER", 1);
        values.put("UL_ORDER_DELTA", delta);
        values.put("UL_ORDER_LMD", timeNow);
        values.put("UL_O_STATUS", 2);
        values.put("UL_O_STATUS_DELTA", delta);
        values.put("UL_O_STATUS_LMD", timeNow);
        //CLIENT set UL_STATUS
        values.put("UL_STATUS", 1);
        //CLIENT set UL_STATUS_DELTA
        values.put("UL_STATUS_DELTA", delta);
        //CLIENT set UL_STATUS_LMD
        values.put("UL_STATUS_LMD", timeNow);
        db.insert("hilfr_user_list", null, values);
    }

    /**
     * Only UL_MAX_DELTA and the UL_STATUS triple change. All other columns of the matched row keep
     * their stored values.
     */
    public void resurrectUserListWithExceptionWithoutTransaction(String emailId,
                                                              String myListsLinkId, long delta)
    {
        long timeNow = GeneralUtility.getCurrentTime();
        ContentValues values = new ContentValues();
        values.put("UL_MAX_DELTA", delta);
        //CLIENT set UL_STATUS
        values.put("UL_STATUS", 1);
        //CLIENT set UL_STATUS_DELTA
        values.put("UL_STATUS_DELTA", delta);
        //CLIENT set UL_STATUS_LMD
        values.put("UL_STATUS_LMD", timeNow);
        db.update("hilfr_user_list", values, "ML_ID = ? and UL_EMAIL_ID = ?",
                new String[] { String.valueOf(myListsLinkId), String.valueOf(emailId) });
    }

    /**
     * Caller must hold a transaction and supply the delta. The item is placed at max order + 1 in
     * its category, and I_ID is a fresh UUID. SQLiteDatabase.insert returns the new row id, or -1
     * on failure.
     */
    public long addNewItemWithExceptionWithoutTransaction(String itemName, String catLinkId, String myListsLinkId, String notes,
            float quantity, float measurementAmount, String measurementUnit, long delta)
    {
        int order = getMaxListItemOrder(catLinkId) + 1;
        ContentValues values = new ContentValues();
        long timeNow = GeneralUtility.getCurrentTime();
        values.put("I_MAX_DELTA", delta);
        values.put("C_ID", catLinkId);
        values.put("C_ID_DELTA", delta);
        values.put("C_ID_LMD", timeNow);
        values.put("ML_ID", myListsLinkId);
        values.put("ML_ID_DELTA", delta);
        values.put("ML_ID_LMD", timeNow);
        values.put("I_ID", GeneralUtility.getUUID());
        values.put("CREATED_BY", "_guest");
        values.put("O_TITLE", itemName);
        values.put("O_TITLE_DELTA", delta);
        values.put("O_TITLE_LMD", timeNow);
        values.put("STATE", 0);
        values.put("STATE_DELTA", delta);
        values.put("STATE_LMD", timeNow);
        values.put("I_ORDER", order);
        values.put("I_ORDER_DELTA", delta);
        values.put("I_ORDER_LMD", timeNow);
        values.put("I_NOTES", notes);
        values.put("I_NOTES_DELTA", delta);
        values.put("I_NOTES_LMD", timeNow);

        values.put("I_QTY", quantity);
        values.put("I_QTY_DELTA", delta);
        values.put("I_QTY_LMD", timeNow);

        values.put("I_MSR_A", measurementAmount);
        values.put("I_MSR_A_DELTA", delta);
        values.put("I_MSR_A_LMD", timeNow);

        values.put("I_MSR_U", measurementUnit);
        values.put("I_MSR_U_DELTA", delta);
        values.put("I_MSR_U_LMD", timeNow);

        values.put("I_STATUS", 1);
        values.put("I_STATUS_DELTA", delta);
        values.put("I_STATUS_LMD", timeNow);
        return db.insert("hilfr_list", null, values);
    }

    public String getListName( String myListsLinkId )
    {
        Cursor c = null;
        try
        {
            // Looks up by ML_ID without filtering on O_STATUS or ML_PERMIT. Null is returned
            // unless exactly one row matches.
            c = db.query( false, "hilfr_my_lists", null,
                        "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) }, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("O_TITLE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_mylists_query", "Unable to query for list LINK ID =" + myListsLinkId, e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;

    }
    public String getMyListsLinkId( String listName )
    {
        Cursor c = null;
        try
        {
            // Only active, permitted lists match. If two such lists share the title, the result is
            // null.
            c = db.query( false, "hilfr_my_lists", null,
                        "O_TITLE = ? and O_STATUS = 1 and ML_PERMIT = 1",
                        new String[] { String.valueOf(listName) }, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("ML_ID"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_mylists_query", "Unable to query for list name =" + listName, e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

}
