package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solsavio.homeinspectionlistfrgoog.R;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DBHelper {
	
	/**
	 * Runs the schema upgrades. Each path chains the version steps in ascending order because
	 * later steps read tables and columns that earlier steps add.
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper
    {        
        private Context context;

        // Loads a list from a raw resource into the database under the given list name.
		public void prepopulateDb(SQLiteDatabase db,int id,String listName) 
		{
			InputStream listStream = null;
			BufferedReader buffReader = null;
			try 
			{
				listStream = context.getResources().openRawResource(id);
				buffReader = new BufferedReader(new InputStreamReader(listStream),1016688);
				insertListFromReader(buffReader,listName,db);
			} 
			catch (Exception e)
			{
	            Log.e("uc_fileio", "Error while reading the input file", e);
			}
			finally
			{
				// Closing the reader also closes the wrapped stream; any error from the second
				// close below is ignored.
				if (buffReader != null)
				{
					try {buffReader.close();} catch (Exception e) {}
				}
				if (listStream != null) 
				{
					try {listStream.close();} catch (Exception e) {}
				}
			}
		}
        
		/**
		 * Adds _DELTA and _LMD columns to the three list tables, then creates and fills
		 * hilfr_user_list and adds indexes and settings. It opens no transaction of its own and
		 * relies on the caller's. It must run at most once, because a second run fails on the
		 * first duplicate ALTER. It also needs ML_ORDER from performVersion4Changes.
		 */
		public void performVersion5Changes(SQLiteDatabase db) throws SQLException
		{
			Cursor ml_cursor = null;
    		try
    		{
    			// One timestamp is taken so every _LMD default and every inserted user_list row
    			// share the same value.
    			long currTime = GeneralUtility.getCurrentTime();
    			
        		// SQLite fills existing rows with the column default, so every old row starts with
        		// these values.
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_CURR_LATEST_CLIENT_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_CLIENT_DELTA_SENT_SERVER INTEGER DEFAULT 0;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_CLIENT_DELTA_SYNC_SERVER INTEGER DEFAULT 0;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_SERVER_DELTA INTEGER DEFAULT 0;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_MAX_DELTA INTEGER DEFAULT 1;");
        		
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_TITLE_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_STATUS INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_STATUS_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_STATUS_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		// Existing lists receive O_STATUS 1 here and ML_PERMIT 1 on this line, so the
        		// query below selects all of them.
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_PERMIT INTEGER DEFAULT 1;");
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD ML_ID_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD ML_ID_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD C_MAX_DELTA INTEGER DEFAULT 1;");
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD O_TITLE_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD O_STATUS INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD O_STATUS_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD O_STATUS_LMD INTEGER DEFAULT " + currTime + ";");       		
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD C_ORDER_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD C_ORDER_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MAX_DELTA INTEGER DEFAULT 1;");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD C_ID_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD C_ID_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD ML_ID_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD ML_ID_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD O_TITLE_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD I_NOTES_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_NOTES_LMD INTEGER DEFAULT " + currTime + ";");       		
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD I_ORDER_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_ORDER_LMD INTEGER DEFAULT " + currTime + ";");       		
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD STATE_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD STATE_LMD INTEGER DEFAULT " + currTime + ";");       		

        		db.execSQL("ALTER TABLE hilfr_list ADD I_QTY_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_QTY_LMD INTEGER DEFAULT " + currTime + ";");       		

        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_A_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_A_LMD INTEGER DEFAULT " + currTime + ";");       		

        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_U_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_U_LMD INTEGER DEFAULT " + currTime + ";");       		

        		db.execSQL("ALTER TABLE hilfr_list ADD I_STATUS INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_STATUS_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_STATUS_LMD INTEGER DEFAULT " + currTime + ";");       		

        		String createUserDB = "CREATE TABLE hilfr_user_list (_id INTEGER PRIMARY KEY autoincrement, " +                     
    			"UL_EMAIL_ID TEXT NOT NULL, " + 
    			"ML_ID TEXT NOT NULL, " +  
    			"UL_MAX_DELTA INTEGER, " +
    			
    			"UL_ORDER INTEGER, " +
    			"UL_ORDER_DELTA INTEGER, " +
    			"UL_ORDER_LMD INTEGER, " +
    			
    			"UL_O_STATUS INTEGER, " +
    			"UL_O_STATUS_DELTA INTEGER, " +
    			"UL_O_STATUS_LMD INTEGER, " +
    			
    			"UL_APP_ID INTEGER, " +     			
    			"UL_APP_ID_DELTA INTEGER, " +
    			"UL_APP_ID_LMD INTEGER, " +
    			
    			"UL_STATUS INTEGER, " +     			
    			"UL_STATUS_DELTA INTEGER, " +
    			"UL_STATUS_LMD INTEGER);";
        		db.execSQL(createUserDB);
    			
        		// Link every active, permitted list to a placeholder user
        		ml_cursor = db.query(false, "hilfr_my_lists", 
        				null,
        				"O_STATUS = 1 and " +
        				"ML_PERMIT = 1", 
        				null, 
        				null, 
        				null, 
        				"ML_ORDER ASC ", 
        				null);
        		// Rows come back in ML_ORDER order and each UL_ORDER copies its list's ML_ORDER.
        		if (ml_cursor != null && ml_cursor.getCount() > 0)
        		{
        			// Every copied list is linked to this same placeholder email.
        			String email = "TEMP";
        			
        			boolean hasData = ml_cursor.moveToFirst();
        			while (hasData)
        			{
        				String ml_id = ml_cursor.getString(ml_cursor.getColumnIndex("ML_ID"));
        				int order = ml_cursor.getInt(ml_cursor.getColumnIndex("ML_ORDER"));
        				
        				ContentValues values = new ContentValues();
        				values.put("UL_EMAIL_ID", email);
        				values.put("ML_ID", ml_id);
        				values.put("UL_MAX_DELTA", 1);
        				
        				values.put("UL_ORDER", order);
        				values.put("UL_ORDER_DELTA", 1);
        				values.put("UL_ORDER_LMD", currTime);
        				
        				values.put("UL_O_STATUS", 1);
        				values.put("UL_O_STATUS_DELTA", 1);
        				values.put("UL_O_STATUS_LMD", currTime);
        				
        				values.put("UL_STATUS", 1);
        				values.put("UL_STATUS_DELTA", 1);
        				values.put("UL_STATUS_LMD", currTime);
        				
        				values.put("UL_APP_ID", 47);
        				values.put("UL_APP_ID_DELTA", 1);
        				values.put("UL_APP_ID_LMD", currTime);
        				
        				db.insert("hilfr_user_list", null, values);
        				hasData = ml_cursor.moveToNext();
        			}
        		}
        		
        		// None of these use IF NOT EXISTS, so an existing index name throws and the whole
        		// upgrade rolls back.
        		db.execSQL("CREATE INDEX MY_LISTS_MAX_DELTA_IX ON hilfr_my_lists (ML_MAX_DELTA ASC);");
        		db.execSQL("CREATE INDEX MY_LISTS_STATUS_IX ON hilfr_my_lists (O_STATUS ASC);");
        		db.execSQL("CREATE INDEX MY_LISTS_PERMIT_IX ON hilfr_my_lists (ML_PERMIT ASC);");

        		db.execSQL("CREATE INDEX LIST_ITEMS_MAX_DELTA_IX ON hilfr_list (I_MAX_DELTA ASC);");
        		db.execSQL("CREATE INDEX LIST_ITEM_STATUS_IX ON hilfr_list (I_STATUS ASC);");
        		
        		db.execSQL("CREATE INDEX CATEGORY_LIST_LINK_ID_IX ON hilfr_category (C_ID ASC);");
        		db.execSQL("CREATE INDEX CATEGORY_STATUS_IX ON hilfr_category (O_STATUS ASC);");
        		
        		db.execSQL("CREATE INDEX USER_LIST_EMAIL_ID_IX ON hilfr_user_list (UL_EMAIL_ID ASC);");
        		
        		db.execSQL("CREATE INDEX USER_LIST_MY_LISTS_LINK_IX ON hilfr_user_list (ML_ID ASC);");
        		
        		db.execSQL("CREATE INDEX USER_LIST_MAX_DELTA_IX ON hilfr_user_list (UL_MAX_DELTA ASC);");
        		
        		db.execSQL("CREATE INDEX USER_LIST_ORDER_IX ON hilfr_user_list (UL_ORDER ASC);");		
        		
        		prepopulateSettingsTableWithUserNamePassword(db);
        		prepopulateSettingsTableWithTimeCheckValues(db);
    			prepopulateSettingsTableWithCloudServerUrls(db);
        		
    			// Unlike the steps above, a failure here is only logged (see prepopulateDb).
    			prepopulateDb(db, R.raw.help,"Help For Updated Version");
    			
    		}
    		catch (SQLException e1)
    		{
    			// Rethrown unchanged so the caller's transaction is not marked successful. The
    			// finally still closes the cursor.
    			throw e1;
    		}    		
    		finally
    		{
    			if (ml_cursor != null && !ml_cursor.isClosed())
    			{
    				ml_cursor.close();
    			}
    		}
		}
		
		/**
		 * Moves M_TITLE into O_TITLE, adds ML_ORDER numbered by title, and adds the notes,
		 * quantity and measure columns. It needs hilfr_my_lists to exist and runs inside the
		 * caller's transaction.
		 */
		public void performVersion4Changes(SQLiteDatabase db) throws SQLException
		{
			Cursor fix_cursor = null;
    		try
    		{
    			// Move modified titles into the original title column
    			fix_cursor = db.query(false, "hilfr_list", 
    					null,
    					"M_TITLE IS NOT NULL", 
    					null, 
    					null, 
    					null, 
    					null, 
    					null);
    			if (fix_cursor != null && fix_cursor.getCount() > 0)
    			{
    				boolean hasData = fix_cursor.moveToFirst();
    				while (hasData)
    				{
    					String m_title = fix_cursor.getString(fix_cursor.getColumnIndex("M_TITLE"));
    					long id = fix_cursor.getLong(fix_cursor.getColumnIndex("_id"));
    					
    					ContentValues values = new ContentValues();
    					values.put("O_TITLE", m_title);
    					// This is an empty string, not NULL, so the row still satisfies "M_TITLE
    					// IS NOT NULL".
    					values.put("M_TITLE", "");
    					db.update("hilfr_list", values, "_id = " + id, null);
    					hasData = fix_cursor.moveToNext();
    				}
    				// Closed here because fix_cursor is reassigned below and the finally closes
    				// only the last one.
    				fix_cursor.close();
    			}
    			
    			fix_cursor = db.query(false, "hilfr_category", 
    					null,
    					"M_TITLE IS NOT NULL", 
    					null, 
    					null, 
    					null, 
    					null, 
    					null);
    			if (fix_cursor != null && fix_cursor.getCount() > 0)
    			{
    				boolean hasData = fix_cursor.moveToFirst();
    				while (hasData)
    				{
    					String m_title = fix_cursor.getString(fix_cursor.getColumnIndex("M_TITLE"));
    					long id = fix_cursor.getLong(fix_cursor.getColumnIndex("_id"));
    					
    					ContentValues values = new ContentValues();
    					values.put("O_TITLE", m_title);
    					values.put("M_TITLE", "");
    					db.update("hilfr_category", values, "_id = " + id, null);
    					hasData = fix_cursor.moveToNext();
    				}
    				fix_cursor.close();
    			}
    			
    			db.execSQL("CREATE INDEX LIST_ITEM_TITLE_IX ON hilfr_list (O_TITLE ASC);");
    			db.execSQL("CREATE INDEX CATEGORY_TITLE_IX ON hilfr_category (O_TITLE ASC);");
    			
    			db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_ORDER INTEGER;");
    			db.execSQL("CREATE INDEX MY_LISTS_ORDER_IX ON hilfr_my_lists (ML_ORDER ASC);");
    			
    			// Number the lists in title order
    			fix_cursor = db.query(false, "hilfr_my_lists", 
    					null,
    					null, 
    					null, 
    					null, 
    					null, 
    					"O_TITLE ASC ", 
    					null);
    			
    			if (fix_cursor != null && fix_cursor.getCount() > 0)
    			{
    				// At position -1 the first moveToNext lands on the first row.
    				fix_cursor.moveToPosition(-1);
    				int counter = 1;
    				
    				// Ids are collected and the cursor is closed before any update runs. For
    				// example, titles "Attic", "Basement" and "Roof" get ML_ORDER 1, 2 and 3. Rows
    				// with equal titles are numbered in whatever order the query returns them.
    				Map<Long,Integer> orderMap = new HashMap<Long,Integer>();
    				while (fix_cursor.moveToNext())
    				{
    					long _id = fix_cursor.getLong(fix_cursor.getColumnIndex("_id"));
    					orderMap.put(_id, counter);
    					++counter;
    				}
    				fix_cursor.close();
    				
    				// HashMap iteration order is arbitrary. This does not matter because each id
    				// already holds its fixed number.
    				Set<Long> set = orderMap.keySet();
					for (long id : set)
					{
						ContentValues values = new ContentValues();
						values.put("ML_ORDER", orderMap.get(id));
						db.update("hilfr_my_lists", values, "_id = " + id, null);
					}
					   				
    			}
    			
    			prepopulateSettingsTableWithSortTypes(db);
    			
    			db.execSQL("ALTER TABLE hilfr_list ADD I_NOTES TEXT;");
        		// Existing rows take these defaults.
        		db.execSQL("ALTER TABLE hilfr_list ADD I_QTY REAL DEFAULT -1999999.0;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_A REAL DEFAULT -1999999.0;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_U TEXT;");
    			db.execSQL("CREATE INDEX LIST_ITEM_NOTES_IX ON hilfr_list (I_NOTES ASC);");
    			
    			prepopulateSettingsTableWithDefaultMeasurementUnit(db);
    			prepopulateSettingsTableWithCheckedBehavior(db);
    			prepopulateSettingsTableWithBetaFlag(db);
    			
    		}
    		catch (SQLException e1)
    		{
    			throw e1;
    		}    		
    		finally
    		{
    			if (fix_cursor != null && !fix_cursor.isClosed())
    			{
    				fix_cursor.close();
    			}
    		}
		}
        
        @Override    
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {  
        	Cursor q_cursor = null;
        	// Only 2→5, 3→5 and 4→5 are handled; any other pair returns without touching the
        	// schema. SQLiteOpenHelper already calls onUpgrade inside a transaction, so the one
        	// begun here nests within it.
        	if (oldVersion == 2 && newVersion == 5)
        	{
        		db.beginTransaction();
        		try
        		{
        			// Version 2 has none of these tables. They must exist before
        			// performVersion4Changes, which reads and writes hilfr_my_lists.
        			db.execSQL
        			("CREATE TABLE hilfr_copmov (_id INTEGER PRIMARY KEY autoincrement, " +
        			"CM_TY INTEGER, " +
        			"CM_TY_ID INTEGER, " +
        			"CM_TY_NAME TEXT, " +
        			"CM_CP_MV INTEGER);");
        			
        			db.execSQL
        			("CREATE TABLE hilfr_settings (_id INTEGER PRIMARY KEY autoincrement, " +
        			"SE_KEY TEXT NOT NULL, " +
        			"SE_VALUE TEXT NOT NULL);");
        			
        			db.execSQL
        			("CREATE TABLE hilfr_my_lists (_id INTEGER PRIMARY KEY autoincrement, " + 
        			"O_TITLE TEXT NOT NULL, " +
        			"ML_ID TEXT NOT NULL);");
        			
            		// SQLite needs a non-null default to add a NOT NULL column. The 'defaultLink'
            		// value is replaced by myListId further down.
            		db.execSQL("ALTER TABLE hilfr_category ADD ML_ID TEXT NOT NULL DEFAULT 'defaultLink';");
            		db.execSQL("ALTER TABLE hilfr_list ADD ML_ID TEXT NOT NULL DEFAULT 'defaultLink';");

            		db.execSQL("CREATE INDEX SETTINGS_KEY_IX ON hilfr_settings (SE_KEY ASC);");  
            		
            		db.execSQL("CREATE INDEX MY_LISTS_TITLE_IX ON hilfr_my_lists (O_TITLE ASC);");  
            		
            		db.execSQL("CREATE INDEX MY_LISTS_LINK_IX ON hilfr_my_lists (ML_ID ASC);");  
        			
        			db.execSQL("CREATE INDEX LIST_ITEMS_MY_LISTS_LINK_IX ON hilfr_list (ML_ID ASC);");  
        					
        			db.execSQL("CREATE INDEX CAT_MY_LISTS_LINK_IX ON hilfr_category (ML_ID ASC);");  
            		
        			prepopulateSettingsTableWithExportLocation(db);
        			prepopulateSettingsTableWithLastBackupTime(db);
        			
        			// The old list name is kept in a category row with C_ID 0
        	        q_cursor = db.query(false, "hilfr_category", 
        			null, 
        			"C_ID = 0.0", 
        			null, 
        			null, 
        			null, 
        			null, 
        			null);
                	
        	        String my_list_name = "Home Inspection List";
        	        // Only the first C_ID 0 row supplies the title, but all C_ID 0 rows are
        	        // deleted. With no such row, the fixed name above is used.
        	        if (q_cursor != null && q_cursor.getCount() > 0)
        	        {
        	        	q_cursor.moveToFirst();
        	        	my_list_name = q_cursor.getString(q_cursor.getColumnIndex("O_TITLE"));
        	        	db.delete("hilfr_category", "C_ID = 0.0", null);
        	        }
        			
        	        final long milisTimeStampSec = System.currentTimeMillis();
        			// randNum is 0 to 99. For a time of 1000 ms and a random draw of 7, myListId
        			// is "1000.7".
        			final int randNum = (int)(Math.random()*100);
        			final String myListId = milisTimeStampSec + "." + randNum;

                 	final ContentValues myListCV = new ContentValues();
                	myListCV.put("ML_ID", myListId);
                	myListCV.put("O_TITLE", my_list_name);
                	db.insert("hilfr_my_lists", null, myListCV);
                	
                	ContentValues values = new ContentValues();
                	values.put("ML_ID", myListId);
            		// There is no where clause, so every existing item and category joins the one
            		// new list.
            		db.update("hilfr_list", values, null, null);
            		
            		ContentValues values1 = new ContentValues();
            		values1.put("ML_ID", myListId);
            		db.update("hilfr_category", values1, null, null);
            		
            		db.delete("hilfr_list", "STATE = 2", null);
            		db.delete("hilfr_category", "STATE = 1", null);

    				// Order matters: version 5 adds columns to hilfr_my_lists and reads ML_ORDER,
    				// which version 4 adds.
    				performVersion4Changes(db);
        			performVersion5Changes(db);
            		
        			db.setTransactionSuccessful();
        		}
        		catch (SQLException e1)
        		{
        			Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, e1);
        			// Rethrown after logging so opening fails instead of continuing on a
        			// half-upgraded schema.
        			throw e1;
        		}
        		finally
        		{
        			if (q_cursor != null && !q_cursor.isClosed())
        			{
        				q_cursor.close();
        			}
        			// Runs after the cursor is closed. Without setTransactionSuccessful,
        			// everything done on this path is rolled back.
        			db.endTransaction();
        			
        		}
        	}
        	else if (oldVersion == 3 && newVersion == 5)
        	{
        		db.beginTransaction();
	    		try
        		{
					// A version 3 database already has hilfr_my_lists and the ML_ID links, so only
					// the later steps run.
					performVersion4Changes(db);
					performVersion5Changes(db);
										
	    			db.setTransactionSuccessful();
        		}
        		catch (SQLException e1)
        		{
        			Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, e1);
        			throw e1;
        		}
        		finally
        		{
        			db.endTransaction();    			
        		}
        	}
        	else if (oldVersion == 4 && newVersion == 5)
        	{
        		db.beginTransaction();
        		
	    		try
        		{
					performVersion5Changes(db);
										
	    			db.setTransactionSuccessful();
        		}
        		catch (SQLException e1)
        		{
        			Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, e1);
        			throw e1;
        		}
        		finally
        		{
        			db.endTransaction();    			
        		}
        	}
        	
		}
    }
}
