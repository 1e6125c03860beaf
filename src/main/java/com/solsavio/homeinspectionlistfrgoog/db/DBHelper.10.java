package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import com.solsavio.homeinspectionlistfrgoog.utility.CsvReader;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Date;

public class DBHelper {
	
	private static class DBOpenHelper extends SQLiteOpenHelper {
				
		/**
		 * Each seeding method adds rows to hilfr_settings as SE_KEY and SE_VALUE pairs. Calling a
		 * method twice adds a second row with the same key, and getUsername then returns null for
		 * key 'u'.
		 */
		public void prepopulateSettingsTableWithCloudServerUrls(SQLiteDatabase db) {
			ContentValues sluContentValues = new ContentValues();
			sluContentValues.put("SE_KEY", "slu");
			sluContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/account/login");
			db.insert("hilfr_settings", null, sluContentValues);
			
			ContentValues sfuContentValues = new ContentValues();
			sfuContentValues.put("SE_KEY", "sfu");
			sfuContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/account/forgotPassword");
			db.insert("hilfr_settings", null, sfuContentValues);
			
			
			ContentValues scuContentValues = new ContentValues();
			scuContentValues.put("SE_KEY", "scu");
			scuContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/account/createAccount");
			db.insert("hilfr_settings", null, scuContentValues);

			
			ContentValues scpContentValues = new ContentValues();
			scpContentValues.put("SE_KEY", "scp");
			scpContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/account/changePassword");
			db.insert("hilfr_settings", null, scpContentValues);
			
			ContentValues ssuContentValues = new ContentValues();
			ssuContentValues.put("SE_KEY", "ssu");
			ssuContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/sync/sync");
			db.insert("hilfr_settings", null, ssuContentValues);
			
			ContentValues tsuContentValues = new ContentValues();
			tsuContentValues.put("SE_KEY", "tsu");
			tsuContentValues.put("SE_VALUE", "http://sync.listserver.example/SyncServer/time/time");
			db.insert("hilfr_settings", null, tsuContentValues);
		}
		public void prepopulateSettingsTableWithCheckedBehavior(SQLiteDatabase db) {
			ContentValues settingValues = new ContentValues();
			settingValues.put("SE_KEY", "i_cb");
			settingValues.put("SE_VALUE", 3);
			db.insert("hilfr_settings", null, settingValues);
		}
		
		public void prepopulateSettingsTableWithBetaFlag(SQLiteDatabase db) {
			ContentValues settingValues = new ContentValues();
			settingValues.put("SE_KEY", "beta");
			
			// Stored as a decimal string of the long, unlike the numeric values in the other
			// seeding methods.
			settingValues.put("SE_VALUE", String.valueOf(1416027600000L));
			db.insert("hilfr_settings", null, settingValues);
		}
		
		public void prepopulateSettingsTableWithUserNamePassword(SQLiteDatabase db) {
			ContentValues usernameValues = new ContentValues();
			usernameValues.put("SE_KEY", "u");
			usernameValues.put("SE_VALUE", "TEMP");
			db.insert("hilfr_settings", null, usernameValues);
			
			ContentValues passwordValues = new ContentValues();
			passwordValues.put("SE_KEY", "p");
			passwordValues.put("SE_VALUE", "TEMPPASS");
			db.insert("hilfr_settings", null, passwordValues);
		}
		
		public void prepopulateSettingsTableWithSortTypes(SQLiteDatabase db) {
			ContentValues myListsSortTypeValues = new ContentValues();
			myListsSortTypeValues.put("SE_KEY", "myl_s");
			myListsSortTypeValues.put("SE_VALUE", 2);
			db.insert("hilfr_settings", null, myListsSortTypeValues);
			
			ContentValues categorySortTypeValues = new ContentValues();
			categorySortTypeValues.put("SE_KEY", "c_s");
			categorySortTypeValues.put("SE_VALUE", 2);
			db.insert("hilfr_settings", null, categorySortTypeValues);
			
			ContentValues listItemSortTypeValues = new ContentValues();
			listItemSortTypeValues.put("SE_KEY", "i_s");
			listItemSortTypeValues.put("SE_VALUE", 2);
			db.insert("hilfr_settings", null, listItemSortTypeValues);
			
		}
		
		public void prepopulateSettingsTableWithDefaultMeasurementUnit(SQLiteDatabase db) {
			ContentValues measurementValues = new ContentValues();
			measurementValues.put("SE_KEY", "l_mu");
			measurementValues.put("SE_VALUE", "13");
			db.insert("hilfr_settings", null, measurementValues);
		}
		
		/**
		 * Returns the external storage root plus "/solsavio/" with a trailing slash. For example, a
		 * root of /sdcard gives /sdcard/solsavio/.
		 */
		public static String getDefaultExternalStorageDirectory() {
			File sd = Environment.getExternalStorageDirectory();
			String solsavioPath = sd.getAbsolutePath();
			solsavioPath += "/solsavio/";
			return solsavioPath;
		}
		public void prepopulateSettingsTableWithExportLocation(SQLiteDatabase db) {
			ContentValues exportlocValues = new ContentValues();
			String solsavioPath = getDefaultExternalStorageDirectory();
			exportlocValues.put("SE_KEY", "ex_p");
			// The path is resolved once at seeding, so later changes to the storage root do not
			// update this setting.
			exportlocValues.put("SE_VALUE", solsavioPath);
			db.insert("hilfr_settings", null, exportlocValues);
		}
		
		public void prepopulateSettingsTableWithLastBackupTime(SQLiteDatabase db) {
			ContentValues lastBackupTimeValues = new ContentValues();
			lastBackupTimeValues.put("SE_KEY", "l_b");
			// one week from now
			lastBackupTimeValues.put("SE_VALUE", new Date().getTime() + 604800000L);
			db.insert("hilfr_settings", null, lastBackupTimeValues);
		}
		
		public void prepopulateSettingsTableWithTimeCheckValues(SQLiteDatabase db) {
			ContentValues lastTimeCheckValues = new ContentValues();
			lastTimeCheckValues.put("SE_KEY", "l_ts");
			// -1 is the starting value and cannot equal any epoch time after 1970.
			lastTimeCheckValues.put("SE_VALUE", -1);
			db.insert("hilfr_settings", null, lastTimeCheckValues);
			
			ContentValues timeCheckIntervalValues = new ContentValues();
			timeCheckIntervalValues.put("SE_KEY", "ts_i");
			// two days
			timeCheckIntervalValues.put("SE_VALUE", 172800000L);
			db.insert("hilfr_settings", null, timeCheckIntervalValues);
		}
		
		public void prepopulateSettingsTable(SQLiteDatabase db) {
			// All seeding shares one try, so an exception stops the later steps while earlier rows
			// remain. SQLiteDatabase.insert reports a failed insert by returning -1 rather than
			// throwing, so such a failure does not stop the sequence.
			try {
				prepopulateSettingsTableWithExportLocation(db);
				prepopulateSettingsTableWithLastBackupTime(db);
				prepopulateSettingsTableWithSortTypes(db);
				prepopulateSettingsTableWithDefaultMeasurementUnit(db);
				prepopulateSettingsTableWithCheckedBehavior(db);
				prepopulateSettingsTableWithBetaFlag(db);
				prepopulateSettingsTableWithUserNamePassword(db);
				prepopulateSettingsTableWithTimeCheckValues(db);
				prepopulateSettingsTableWithCloudServerUrls(db);
			} catch (Exception exceptionWhileCreatingSettings) {
				Log.e("uc_oncreate", "Error while creating settings table", exceptionWhileCreatingSettings);
			}
		}
		/**
		 * Inserts the list into hilfr_my_lists and its ownership row into hilfr_user_list under
		 * one shared UUID, with every tracked field starting at delta 1 and the current time.
		 */
		public String addNewListWithoutTransaction (String listTitle, SQLiteDatabase db) {
			String listId  = null;
			
			// The new list goes after the current highest ML_ORDER across all rows of the table.
			// On an empty table or a query error it gets order 1.
			int newOrder = getMaxMyListsOrder(db) + 1;
			listId  = GeneralUtility.getUUID();
			long currTime = GeneralUtility.getCurrentTime();

			ContentValues myList = new ContentValues();
			myList.put("ML_ID", listId);
			myList.put("ML_CURR_LATEST_CLIENT_DELTA", 1);
			myList.put("ML_CLIENT_DELTA_SENT_SERVER", 0);
			myList.put("ML_CLIENT_DELTA_SYNC_SERVER", 0);
			myList.put("ML_SERVER_DELTA", 0);				
			myList.put("ML_MAX_DELTA", 1);

			myList.put("O_TITLE", listTitle);
			myList.put("O_TITLE_DELTA", 1);
			myList.put("O_TITLE_LMD", currTime);

			myList.put("O_STATUS", 1);
			myList.put("O_STATUS_DELTA", 1);
			myList.put("O_STATUS_LMD", currTime);

			myList.put("ML_ORDER", newOrder);

			myList.put("ML_PERMIT", 1);
			db.insert("hilfr_my_lists", null, myList);

			ContentValues userList = new ContentValues();
			// This is null unless exactly one 'u' setting exists.
			userList.put("UL_EMAIL_ID",    getUsername(db));
			userList.put("ML_ID", listId);
			userList.put("UL_MAX_DELTA", 1);
			// The user_list row gets the same order value and id as the my_lists row so the two
			// stay paired.
			userList.put("UL_ORDER",       newOrder);
			userList.put("UL_ORDER_DELTA", 1);
			userList.put("UL_ORDER_LMD", currTime);
			userList.put("UL_O_STATUS", 1);
			userList.put("UL_O_STATUS_DELTA", 1);
			userList.put("UL_O_STATUS_LMD", currTime);
			userList.put("UL_STATUS", 1);
			userList.put("UL_STATUS_DELTA", 1);
			userList.put("UL_STATUS_LMD", currTime);
			userList.put("UL_APP_ID", 47);
			userList.put("UL_APP_ID_DELTA", 1);
			userList.put("UL_APP_ID_LMD", currTime);
			
			db.insert("hilfr_user_list", null, userList);
			

			
			return listId;
		}

		private int getMaxMyListsOrder(SQLiteDatabase db) {
			Cursor c = null;
			try {
				c = db.query(false, "hilfr_my_lists",
						null, null, null, null, null, "ML_ORDER DESC ", "1");
				// Returns 0 for an empty table or a failed query, so callers can always add 1.
				if (c == null || c.getCount()< 1)  {
					return 0;
				}
				if (c.getCount() > 0) {
					c.moveToFirst();
				}
				return c.getInt(c.getColumnIndex("ML_ORDER"));
			} catch (Exception errorWhileQueryingCategory) {
				Log.e("uc_mylists_query", "Unable to query for maximum my lists order ",	errorWhileQueryingCategory);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}

			return 0;
		}
		private String getUsername(SQLiteDatabase db) {
			Cursor c = null;
			try {
				c = db.query(false, "hilfr_settings",
						null, "SE_KEY = 'u'", null, null, null, null, null);
				// Zero rows and duplicate rows are treated alike and return null.
				if (c == null || c.getCount() > 1 || c.getCount() < 1)  {
					return null;
				}
				if (c.getCount() > 0) {
					c.moveToFirst();
				}
				return c.getString(c.getColumnIndex("SE_VALUE"));
			} catch (Exception errorWhileQueryingCategory) {
				Log.e("uc_settings_query", "Unable to query for username ",	errorWhileQueryingCategory);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}

			return null;
		}


		// this function inserts csv file into appdb
		public boolean insertListFromReader(Reader reader, String listTitle, SQLiteDatabase db) {
			// Nothing here opens a transaction, so when this returns false the new list and every
			// row inserted before the failing row stay in the database unless the caller rolls
			// back.
			String createdBy = "_solsavio";
			// -----------CSV flat file definition-------------
			// field index:- <category> <item> <checked> <notes> <quantity> <measurement amount> <measurement unit>
			//    0						1		2		3		4			5						6
			CsvReader openCsvReader = null;
			try {
				
				openCsvReader = new CsvReader(reader);
				
				String listId = addNewListWithoutTransaction(listTitle, db);
				
				if (listId == null) {
					return false;
				}
				String  categoryId     = null;
				String  itemId         = null;
				int     itemOrder      = 1;
				int     categoryOrder  = 1;
				
				String categoryName = null;
				String itemName = null;
				String is_checked = null;
				String itemNotes = null;
				String itemQuantity = null;
				String itemMeasurementAmount = null;
				String itemMeasurementUnit = null;
				

				
				String [] rowValues = null;
								
				while ((rowValues = openCsvReader.readNext()) != null) {
					// skip this row, it is the header for CSV
					if (rowValues.length > 0 && rowValues[0].toLowerCase().trim().equals("category")) {
						continue;
					}

					categoryName = null;
					itemName = null;
					is_checked = null;
					itemNotes = null;
					itemQuantity = null;
					itemMeasurementAmount = null;
					itemMeasurementUnit = null;

					// The first non-blank column decides the row kind: a category row ignores all
					// its other columns, and an item row needs column 0 blank and column 1
					// non-blank. Whitespace-only cells count as blank.
					if (rowValues.length > 0 && !rowValues[0].trim().equals("")) {
						// a category input, so append rows and item to this category
						categoryName = rowValues[0].trim(); // be free of extra spaces in the CSV file
					} else if (rowValues.length > 1 && !rowValues[1].trim().equals("")){
						itemName = rowValues[1].trim();
						if (rowValues.length > 2 && !rowValues[2].trim().equals("")) {
							is_checked = rowValues[2].trim();
						}
						if (rowValues.length > 3 && !rowValues[3].trim().equals("")) {
							itemNotes = rowValues[3].trim();
						}
						if (rowValues.length > 4 && !rowValues[4].trim().equals("")) {
							itemQuantity = rowValues[4].trim();
						}
						if (rowValues.length > 5 && !rowValues[5].trim().equals("")) {
							itemMeasurementAmount = rowValues[5].trim();
						}
						if (rowValues.length > 6 && !rowValues[6].trim().equals("")) {
							itemMeasurementUnit = rowValues[6].trim();
						}						
					} else {
						//Bad CSV input found
						return false;
					}

					if (categoryName != null) {
						categoryId  = GeneralUtility.getUUID();
						long currTime = GeneralUtility.getCurrentTime();


						ContentValues cat = new ContentValues();
						cat.put("O_TITLE", categoryName);
						cat.put("O_TITLE_DELTA", 1);
						cat.put("O_TITLE_LMD", currTime);

						
						// Categories are numbered from 1 in file order and items restart at 1
						// under each category. For example, rows A, x, y, B, z give A=1, x=1, y=2,
						// B=2, z=1.
						cat.put("C_ORDER", categoryOrder++);
						cat.put("C_ORDER_DELTA", 1);
						cat.put("C_ORDER_LMD", currTime);

						
						
						cat.put("C_ID",    categoryId);					
						cat.put("ML_ID", listId);					
						cat.put("ML_ID_DELTA", 1);
						cat.put("ML_ID_LMD", currTime);
						cat.put("C_MAX_DELTA", 1);
						cat.put("ML_ID_DELTA", 1);
						cat.put("ML_ID_LMD", currTime);

						
						
						cat.put("O_STATUS", 1);
						cat.put("O_STATUS_DELTA", 1);
						cat.put("O_STATUS_LMD", currTime);
						
						cat.put("CREATED_BY", createdBy);						
						db.insert("hilfr_category", null, cat);
					
						// reset items order per category
						itemOrder = 1;
					} else if (itemName != null) {
						itemId = GeneralUtility.getUUID();
						long currTime = GeneralUtility.getCurrentTime();

						ContentValues list = new ContentValues();
						list.put("I_MAX_DELTA", 1);
						// An item row that comes before any category row is inserted with a null
						// C_ID, since categoryId is only set by a category row.
						list.put("C_ID", categoryId);						
						list.put("C_ID_DELTA", 1);
						list.put("C_ID_LMD", currTime);
						list.put("ML_ID", listId);						
						list.put("ML_ID_DELTA", 1);
						list.put("ML_ID_LMD", currTime);
						list.put("I_ID",    itemId);						
						
						// Only an exact lowercase "y" marks the item checked. "Y", "yes" or "1"
						// all load as unchecked.
						if (is_checked != null && "y".equals(is_checked)) {
							list.put("STATE", 1);
						} else {
							list.put("STATE", 0);
						}
						list.put("STATE_DELTA", 1);
						list.put("STATE_LMD", currTime);
						
						list.put("I_ORDER", itemOrder++);
						list.put("I_ORDER_DELTA", 1);
						list.put("I_ORDER_LMD", currTime);
						
						list.put("O_TITLE", itemName);
						list.put("O_TITLE_DELTA", 1);
						list.put("O_TITLE_LMD", currTime);

						list.put("CREATED_BY", createdBy);	
						if (GeneralUtility.isValid(itemNotes)) {
							list.put("I_NOTES", itemNotes);
							list.put("I_NOTES_DELTA", 1);
							list.put("I_NOTES_LMD", currTime);
						} else {
							list.put("I_NOTES_DELTA", 0);
							list.put("I_NOTES_LMD", 0);
						}

						// I_QTY is always written from the parsed value, but its delta and LMD are
						// set only when the raw text is valid. A delta and LMD of 0 mark a field
						// that was never set.
						list.put("I_QTY", GeneralUtility.getFloatValue(itemQuantity));
						if (GeneralUtility.isValid(itemQuantity)) {
							list.put("I_QTY_DELTA", 1);
							list.put("I_QTY_LMD", currTime);
						} else {
							list.put("I_QTY_DELTA", 0);
							list.put("I_QTY_LMD", 0);
						}

						float fTemp = GeneralUtility.getFloatValue(itemMeasurementAmount);
						if (GeneralUtility.isValid(fTemp)) {
							list.put("I_MSR_A", fTemp);
							list.put("I_MSR_A_DELTA", 1);
							list.put("I_MSR_A_LMD", currTime);							
							// A unit is stored only with a valid amount. A unit given without an
							// amount is dropped.
							if (GeneralUtility.isValid(itemMeasurementUnit)) {
								list.put("I_MSR_U", itemMeasurementUnit);
								list.put("I_MSR_U_DELTA", 1);
								list.put("I_MSR_U_LMD", currTime);										
							} else {
								list.put("I_MSR_U_DELTA", 0);
								list.put("I_MSR_U_LMD", 0);
							}
						} else {
							list.put("I_MSR_A_DELTA", 0);
							list.put("I_MSR_A_LMD", 0);
							list.put("I_MSR_U_DELTA", 0);
							list.put("I_MSR_U_LMD", 0);
						}
						
						list.put("I_STATUS", 1);
						list.put("I_STATUS_DELTA", 1);
						list.put("I_STATUS_LMD", currTime);
						
						db.insert("hilfr_list", null, list);
					} else {
						// a bad row or unaware of how to handle row
						return false;
					}
				}
				return true;
				
			} catch (Exception errorGettingListItems) {
				Log.e("uc_fileio", "Error while reading the input file",errorGettingListItems);
			} finally {
				if (openCsvReader != null) {
					try {
						openCsvReader.close();
					} catch (IOException ignored) {
						
					}
				}
			}		
			return false;
		}	
	}	
}
