package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.homeinspectionlistfrgoog.dto.CategoryDto;
import com.solsavio.homeinspectionlistfrgoog.dto.ItemDto;
import com.solsavio.homeinspectionlistfrgoog.dto.ListDto;
import com.solsavio.homeinspectionlistfrgoog.dto.UserListDto;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.model.UserList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;
import java.util.List;

/**
 * Holds the local database handle. The method below writes only through it and relies on it being
 * open.
 */
public class DBHelper {

	private SQLiteDatabase db;
	
	/*
	 * Applies the changes the server sent for one list (the list itself, its
	 * categories, items and user lists) to the local tables in one transaction.
	 * A field is only overwritten when the server's last-modified date is newer.
	 */
	private void updateServerSyncUpdates (ListDto serverListDto) throws Exception
	{
		// A null DTO does nothing, and no transaction is opened.
		if (serverListDto != null)
		{
			db.beginTransaction();
			
			// Any parse failure aborts the whole list, because a malformed number or an unexpected
			// null in any DTO throws out of this block. The catch logs and rethrows it, and
			// endTransaction then runs without setTransactionSuccessful, so nothing written here
			// stays, including a purge.
			try
			{
				String myListsLinkId;
				
				myListsLinkId = serverListDto.getListGuid();
				
				MyList tempMyList = getMyList(myListsLinkId);
				
				// This delta goes into every *_DELTA and *_MAX_DELTA column written by this call.
				// It is 1 when the list is new locally. Otherwise it starts as the stored value
				// and is replaced by the server's value when one is sent.
				long clientDelta = 1;
				
				if (tempMyList != null)
				{
					// Kept when the server sends no client delta for this list.
					clientDelta = tempMyList.getClientDeltaSyncedWithServer();
					
					ContentValues myListsCvOld = new ContentValues ();
					
					// The server's client delta takes precedence over the stored one and becomes
					// the delta for the rest of this call, including the categories, items and
					// user lists below.
					if (GeneralUtility.isValid(serverListDto.getClientDeltaSyncedWithServer()) == true)
					{
						clientDelta = Long.parseLong(serverListDto.getClientDeltaSyncedWithServer());
						
						if (tempMyList.getClientDeltaSyncedWithServer() != clientDelta)
						{
							myListsCvOld.put("ML_CLIENT_DELTA_SYNC_SERVER", clientDelta);
						}
					}
					
					// The server delta is stored whenever it differs, without any date check, and
					// on its own it does not raise ML_MAX_DELTA.
					if (GeneralUtility.isValid(serverListDto.getServerDeltaAfterSync()) == true)
					{
						long serverDelta = 0;
						serverDelta = Long.parseLong(serverListDto.getServerDeltaAfterSync());
						
						if (tempMyList.getServerDeltaAlreadySyncedWithClient() != serverDelta)
						{
							myListsCvOld.put("ML_SERVER_DELTA", serverDelta);
						}
					}
					
					boolean shouldIUpdateMaxDelta = false;

					if (GeneralUtility.isValid(serverListDto.getTitleLmd()) == true)
					{
						long serverLmd = 1;
						serverLmd = Long.parseLong(serverListDto.getTitleLmd());
						
						// Strict less-than: on equal dates the local value is kept. Local 1700
						// with server "1750" overwrites O_TITLE and sets O_TITLE_LMD to 1750.
						// Local 1700 with server "1700" changes nothing.
						if (tempMyList.getTitleLmd() < serverLmd)
						{
							shouldIUpdateMaxDelta = true;
							
							myListsCvOld.put("O_TITLE", serverListDto.getTitle());
							myListsCvOld.put("O_TITLE_DELTA", clientDelta);
							myListsCvOld.put("O_TITLE_LMD", serverLmd);
						}
					}
					
					if (GeneralUtility.isValid(serverListDto.getStatusLmd()) == true)
					{
						long statusLmd = 1;
						statusLmd = Long.parseLong(serverListDto.getStatusLmd());
						
						if (tempMyList.getStatusLmd() < statusLmd)
						{
							shouldIUpdateMaxDelta = true;
							
							myListsCvOld.put("O_STATUS", Integer.parseInt(serverListDto.getStatus()));
							myListsCvOld.put("O_STATUS_DELTA", clientDelta);
							myListsCvOld.put("O_STATUS_LMD", statusLmd);
						}
					}

					// ML_MAX_DELTA only moves up, and only when the title or status changed.
					// Delta-only updates above do not raise it. With a stored 5 and clientDelta 7
					// it becomes 7, while with clientDelta 4 it stays 5.
					if ((shouldIUpdateMaxDelta == true) && (tempMyList.getMaxDelta() < clientDelta))
					{
						myListsCvOld.put("ML_MAX_DELTA", clientDelta);
					}
					
					// Skips the write when the server brought nothing newer. SQLiteDatabase.update
					// rejects an empty ContentValues.
					if (myListsCvOld.size() > 0)
					{
						db.update("hilfr_my_lists", myListsCvOld, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
					}					
				}
				else
				{
					// A list not yet held locally takes every field the server sent, with no date
					// comparison, and its row is inserted before the sections below. The user-list
					// section later updates ML_ORDER and ML_PERMIT on this row, which would match
					// nothing if the insert came after.
					ContentValues myListsCvNew = new ContentValues ();
					
					myListsCvNew.put("ML_ID", myListsLinkId);
					myListsCvNew.put("ML_CURR_LATEST_CLIENT_DELTA", clientDelta);
					myListsCvNew.put("ML_CLIENT_DELTA_SENT_SERVER", clientDelta);
					myListsCvNew.put("ML_CLIENT_DELTA_SYNC_SERVER", clientDelta);
					
					if (GeneralUtility.isValid(serverListDto.getServerDeltaAfterSync()) == true)
					{
						long serverDelta = 0;
						serverDelta = Long.parseLong(serverListDto.getServerDeltaAfterSync());
						
						myListsCvNew.put("ML_SERVER_DELTA", serverDelta);
					}

					myListsCvNew.put("ML_MAX_DELTA", clientDelta);

					if (GeneralUtility.isValid(serverListDto.getTitleLmd()) == true)
					{
						myListsCvNew.put("O_TITLE", serverListDto.getTitle());
						myListsCvNew.put("O_TITLE_DELTA", clientDelta);
						myListsCvNew.put("O_TITLE_LMD", Long.parseLong(serverListDto.getTitleLmd()));
					}
					
					if (GeneralUtility.isValid(serverListDto.getStatusLmd()) == true)
					{
						myListsCvNew.put("O_STATUS", Integer.parseInt(serverListDto.getStatus()));
						myListsCvNew.put("O_STATUS_DELTA", clientDelta);
						myListsCvNew.put("O_STATUS_LMD", Long.parseLong(serverListDto.getStatusLmd()));
					}
					
					// Default order and permit for a new list. The current account's user-list
					// entry below may overwrite both within this same transaction.
					myListsCvNew.put("ML_ORDER", 1);
					
					myListsCvNew.put("ML_PERMIT", 1);

					db.insert("hilfr_my_lists", null, myListsCvNew);
				}
				
				
				List <CategoryDto> categoryDtos = serverListDto.getCategories();
				
				if (categoryDtos != null)
				{
					for (CategoryDto categoryDto : categoryDtos)
					{
						String categoryListId = categoryDto.getCategoryGuid();
						
						Category tempCategory = getCategory(categoryListId);
														
						if (tempCategory != null)
						{
							ContentValues catCvOld = new ContentValues ();
							
							
							if (GeneralUtility.isValid(categoryDto.getListGuidLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(categoryDto.getListGuidLmd());
								
								if (tempCategory.getMyListsLinkIdLmd() < serverLmd)
								{
									// A category's ML_ID always becomes this list's id, not a
									// value read from the DTO, so a newer link date moves the
									// category under this list.
									catCvOld.put("ML_ID", myListsLinkId);
									catCvOld.put("ML_ID_DELTA", clientDelta);
									catCvOld.put("ML_ID_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(categoryDto.getTitleLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(categoryDto.getTitleLmd());
								
								if (tempCategory.getTitleLmd() < serverLmd)
								{
									catCvOld.put("O_TITLE", categoryDto.getTitle());
									catCvOld.put("O_TITLE_DELTA", clientDelta);
									catCvOld.put("O_TITLE_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(categoryDto.getStatusLmd()) == true)
							{
								long statusLmd = 1;
								statusLmd = Long.parseLong(categoryDto.getStatusLmd());
								
								if (tempCategory.getStatusLmd() < statusLmd)
								{
									catCvOld.put("O_STATUS", Integer.parseInt(categoryDto.getStatus()));
									catCvOld.put("O_STATUS_DELTA", clientDelta);
									catCvOld.put("O_STATUS_LMD", statusLmd);
								}
							}
							
							if (GeneralUtility.isValid(categoryDto.getSortOrderLmd()) == true)
							{
								long orderLmd = 1;
								orderLmd = Long.parseLong(categoryDto.getSortOrderLmd());
								
								if (tempCategory.getOrderLmd() < orderLmd)
								{
									catCvOld.put("C_ORDER", Integer.parseInt(categoryDto.getSortOrder()));
									catCvOld.put("C_ORDER_DELTA", clientDelta);
									catCvOld.put("C_ORDER_LMD", orderLmd);
								}
							}
							
							// Raised only when some category field changed, and never lowered,
							// matching the rule for the list row.
							if ((catCvOld.size() > 0) && (tempCategory.getMaxDelta() < clientDelta))
							{
								catCvOld.put("C_MAX_DELTA", clientDelta);
							}
							
							if (catCvOld.size() > 0)
							{
								db.update("hilfr_category", catCvOld, "C_ID = ?", new String[] { String.valueOf(categoryListId) });
							}
						}
						else
						{
							ContentValues catCvNew = new ContentValues ();
							
							catCvNew.put("C_ID", categoryListId);
							
							// A new category gets each field only when the server sent its date.
							// Fields without one are left to the table's defaults.
							if (GeneralUtility.isValid(categoryDto.getListGuidLmd()) == true)
							{
								catCvNew.put("ML_ID", myListsLinkId);
								catCvNew.put("ML_ID_DELTA", clientDelta);
								catCvNew.put("ML_ID_LMD", Long.parseLong(categoryDto.getListGuidLmd()));
							}

							catCvNew.put("C_MAX_DELTA", clientDelta);

							if (GeneralUtility.isValid(categoryDto.getTitleLmd()) == true)
							{
								catCvNew.put("O_TITLE", categoryDto.getTitle());
								catCvNew.put("O_TITLE_DELTA", clientDelta);
								catCvNew.put("O_TITLE_LMD", Long.parseLong(categoryDto.getTitleLmd()));
							}
							
							if (GeneralUtility.isValid(categoryDto.getStatusLmd()) == true)
							{
								catCvNew.put("O_STATUS", Integer.parseInt(categoryDto.getStatus()));
								catCvNew.put("O_STATUS_DELTA", clientDelta);
								catCvNew.put("O_STATUS_LMD", Long.parseLong(categoryDto.getStatusLmd()));
							}
							
							if (GeneralUtility.isValid(categoryDto.getSortOrderLmd()) == true)
							{
								catCvNew.put("C_ORDER", Integer.parseInt(categoryDto.getSortOrder()));
								catCvNew.put("C_ORDER_DELTA", clientDelta);
								catCvNew.put("C_ORDER_LMD", categoryDto.getSortOrderLmd());
							}
							
							// Rows created from server data are always marked with this fixed
							// creator value.
							catCvNew.put("CREATED_BY", "_guest");
							
							db.insert("hilfr_category", null, catCvNew);
						}
					}
				}
				
				List <ItemDto> itemDtos = serverListDto.getItems();
				
				if (itemDtos != null)
				{
					for (ItemDto itemDto : itemDtos)
					{
						String itemId = itemDto.getItemGuid();
						
						ItemList tempItemList = getItem(itemId);
						
						if (tempItemList != null)
						{
							ContentValues itemCvOld = new ContentValues ();
							
							if (GeneralUtility.isValid(itemDto.getCategoryGuidLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getCategoryGuidLmd());
								
								if (tempItemList.getCategoryLinkIdLmd() < serverLmd)
								{
									// An item's category link comes from the DTO, but its list
									// link is always this list's id.
									itemCvOld.put("C_ID", itemDto.getCategoryGuid());
									itemCvOld.put("C_ID_DELTA", clientDelta);
									itemCvOld.put("C_ID_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(itemDto.getListGuidLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getListGuidLmd());
								
								if (tempItemList.getMyListsLinkIdLmd() < serverLmd)
								{
									itemCvOld.put("ML_ID", myListsLinkId);
									itemCvOld.put("ML_ID_DELTA", clientDelta);
									itemCvOld.put("ML_ID_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(itemDto.getTitleLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getTitleLmd());
								
								if (tempItemList.getTitleLmd() < serverLmd)
								{
									itemCvOld.put("O_TITLE", itemDto.getTitle());
									itemCvOld.put("O_TITLE_DELTA", clientDelta);
									itemCvOld.put("O_TITLE_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(itemDto.getSortOrderLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getSortOrderLmd());
								
								if (tempItemList.getOrderLmd() < serverLmd)
								{
									itemCvOld.put("I_ORDER", Integer.parseInt(itemDto.getSortOrder()));
									itemCvOld.put("I_ORDER_DELTA", clientDelta);
									itemCvOld.put("I_ORDER_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(itemDto.getNotesLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getNotesLmd());
								
								if (tempItemList.getNotesLmd() < serverLmd)
								{
									itemCvOld.put("I_NOTES", itemDto.getNotes());
									itemCvOld.put("I_NOTES_DELTA", clientDelta);
									itemCvOld.put("I_NOTES_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getStateLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getStateLmd());
								
								if (tempItemList.getStateLmd() < serverLmd)
								{
									itemCvOld.put("STATE", Integer.parseInt(itemDto.getState()));
									itemCvOld.put("STATE_DELTA", clientDelta);
									itemCvOld.put("STATE_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getQuantityLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getQuantityLmd());
								
								if (tempItemList.getQuantityLmd() < serverLmd)
								{
									// Quantity and measurement amount are stored as floats. Text
									// that does not parse throws and rolls back the whole sync.
									itemCvOld.put("I_QTY", Float.parseFloat(itemDto.getQuantity()));
									itemCvOld.put("I_QTY_DELTA", clientDelta);
									itemCvOld.put("I_QTY_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getMeasurementAmountLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getMeasurementAmountLmd());
								
								if (tempItemList.getMeasurementAmountLmd() < serverLmd)
								{
									itemCvOld.put("I_MSR_A", Float.parseFloat(itemDto.getMeasurementAmount()));
									itemCvOld.put("I_MSR_A_DELTA", clientDelta);
									itemCvOld.put("I_MSR_A_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getMeasurementUnitLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getMeasurementUnitLmd());
								
								if (tempItemList.getMeasurementUnitLmd() < serverLmd)
								{
									itemCvOld.put("I_MSR_U", itemDto.getMeasurementUnit());
									itemCvOld.put("I_MSR_U_DELTA", clientDelta);
									itemCvOld.put("I_MSR_U_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getStatusLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getStatusLmd());
								
								if (tempItemList.getStatusLmd() < serverLmd)
								{
									itemCvOld.put("I_STATUS", Integer.parseInt(itemDto.getStatus()));
									itemCvOld.put("I_STATUS_DELTA", clientDelta);
									itemCvOld.put("I_STATUS_LMD", serverLmd);
								}
							}
							
							
							// Same rule as for lists and categories: I_MAX_DELTA is raised only
							// when a field changed, and only upward.
							if ((itemCvOld.size() > 0) && (tempItemList.getMaxDelta() < clientDelta))
							{
								itemCvOld.put("I_MAX_DELTA", clientDelta);
							}
													
							if (itemCvOld.size() > 0)
							{
								db.update("hilfr_list", itemCvOld, "I_ID = ?", new String[] { String.valueOf(itemId) });
							}
						}
						else
						{
							ContentValues itemCvNew = new ContentValues ();
							
							itemCvNew.put("I_ID", itemDto.getItemGuid());

							if (GeneralUtility.isValid(itemDto.getCategoryGuidLmd()) == true)
							{
								itemCvNew.put("C_ID", itemDto.getCategoryGuid());
								itemCvNew.put("C_ID_DELTA", clientDelta);
								itemCvNew.put("C_ID_LMD", Long.parseLong(itemDto.getCategoryGuidLmd()));
							}

							itemCvNew.put("I_MAX_DELTA", clientDelta);
							
							if (GeneralUtility.isValid(itemDto.getListGuidLmd()) == true)
							{
								itemCvNew.put("ML_ID", myListsLinkId);
								itemCvNew.put("ML_ID_DELTA", clientDelta);
								itemCvNew.put("ML_ID_LMD", Long.parseLong(itemDto.getListGuidLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getTitleLmd()) == true)
							{
								itemCvNew.put("O_TITLE", itemDto.getTitle());
								itemCvNew.put("O_TITLE_DELTA", clientDelta);
								itemCvNew.put("O_TITLE_LMD", Long.parseLong(itemDto.getTitleLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getSortOrderLmd()) == true)
							{
								itemCvNew.put("I_ORDER", Integer.parseInt(itemDto.getSortOrder()));
								itemCvNew.put("I_ORDER_DELTA", clientDelta);
								itemCvNew.put("I_ORDER_LMD", Long.parseLong(itemDto.getSortOrderLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getNotesLmd()) == true)
							{
								itemCvNew.put("I_NOTES", itemDto.getNotes());
								itemCvNew.put("I_NOTES_DELTA", clientDelta);
								itemCvNew.put("I_NOTES_LMD", Long.parseLong(itemDto.getNotesLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getStateLmd()) == true)
							{
								itemCvNew.put("STATE", Integer.parseInt(itemDto.getState()));
								itemCvNew.put("STATE_DELTA", clientDelta);
								itemCvNew.put("STATE_LMD", Long.parseLong(itemDto.getStateLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getQuantityLmd()) == true)
							{
								itemCvNew.put("I_QTY", Float.parseFloat(itemDto.getQuantity()));
								itemCvNew.put("I_QTY_DELTA", clientDelta);
								itemCvNew.put("I_QTY_LMD", Long.parseLong(itemDto.getQuantityLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getMeasurementAmountLmd()) == true)
							{
								itemCvNew.put("I_MSR_A", Float.parseFloat(itemDto.getMeasurementAmount()));
								itemCvNew.put("I_MSR_A_DELTA", clientDelta);
								itemCvNew.put("I_MSR_A_LMD", Long.parseLong(itemDto.getMeasurementAmountLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getMeasurementUnitLmd()) == true)
							{
								itemCvNew.put("I_MSR_U", itemDto.getMeasurementUnit());
								itemCvNew.put("I_MSR_U_DELTA", clientDelta);
								itemCvNew.put("I_MSR_U_LMD", Long.parseLong(itemDto.getMeasurementUnitLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getStatusLmd()) == true)
							{
								itemCvNew.put("I_STATUS", Integer.parseInt(itemDto.getStatus()));
								itemCvNew.put("I_STATUS_DELTA", clientDelta);
								itemCvNew.put("I_STATUS_LMD", Long.parseLong(itemDto.getStatusLmd()));
							}
							

							itemCvNew.put("CREATED_BY", "_guest");
							
							db.insert("hilfr_list", null, itemCvNew);
						}
					}
				}

				List <UserListDto> userListDtos = serverListDto.getUserLists();
				
				if (userListDtos != null)
				{
					for (UserListDto userListDto : userListDtos)
					{
						String userListEmailId = userListDto.getEmailId();
						
						UserList tempUserList = getUserList(userListEmailId, myListsLinkId);

						String currentDbAccountEmailId = getUsername();
						
						// A missing status counts as 1. Only a status of 2 for the current account
						// triggers the purge below.
						int listAccess = 1;

						if (GeneralUtility.isValid(userListDto.getStatus()) == true)
						{
							listAccess = Integer.parseInt(userListDto.getStatus());
						}
						
						// The current account lost access to this list: drop it locally
						if ((listAccess == 2) &&
							(userListEmailId.equals(currentDbAccountEmailId)))
						{
							// The purge runs inside the open transaction, so it is undone if a
							// later entry fails. This entry then writes no user-list row.
							purgeMyListsWithoutTransaction(myListsLinkId);
						}
						else if (tempUserList != null)
						{
							ContentValues userListCvOld = new ContentValues ();
							
							if (GeneralUtility.isValid(userListDto.getSortOrderLmd()) == true)
							{
								long orderLmd = 1;
								orderLmd = Long.parseLong(userListDto.getSortOrderLmd());
								
								if (tempUserList.getOrderLmd() < orderLmd)
								{
									userListCvOld.put("UL_ORDER", Integer.parseInt(userListDto.getSortOrder()));
									userListCvOld.put("UL_ORDER_DELTA", clientDelta);
									userListCvOld.put("UL_ORDER_LMD", orderLmd);

									// Only the current account's order is copied onto the list
									// row, so ML_ORDER follows this account's own ordering of the
									// list.
									if (userListEmailId.equals(currentDbAccountEmailId))
									{
										ContentValues myListOrderCv = new ContentValues ();
										
										myListOrderCv.put("ML_ORDER", Integer.parseInt(userListDto.getSortOrder()));

										db.update("hilfr_my_lists", myListOrderCv, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
									}
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getOwnerStatusLmd()) == true)
							{
								long statusLmd = 1;
								statusLmd = Long.parseLong(userListDto.getOwnerStatusLmd());
								
								if (tempUserList.getOwnerStatusLmd() < statusLmd)
								{
									userListCvOld.put("UL_O_STATUS", Integer.parseInt(userListDto.getOwnerStatus()));
									userListCvOld.put("UL_O_STATUS_DELTA", clientDelta);
									userListCvOld.put("UL_O_STATUS_LMD", statusLmd);
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getStatusLmd()) == true)
							{
								long statusLmd = 1;
								statusLmd = Long.parseLong(userListDto.getStatusLmd());
								
								if (tempUserList.getStatusLmd() < statusLmd)
								{
									int listPermit = Integer.parseInt(userListDto.getStatus());

									userListCvOld.put("UL_STATUS", Integer.parseInt(userListDto.getStatus()));
									userListCvOld.put("UL_STATUS_DELTA", clientDelta);
									userListCvOld.put("UL_STATUS_LMD", statusLmd);

									// Only the current account's status is copied into ML_PERMIT,
									// and only the values 1 and 2 are mapped.
									if (userListEmailId.equals(currentDbAccountEmailId))
									{
										ContentValues myListPermitCv = new ContentValues ();
										
										if (listPermit == 1)
										{
											myListPermitCv.put("ML_PERMIT", 1);
										}
										else if (listPermit == 2)
										{
											myListPermitCv.put("ML_PERMIT", 2);
										}

										db.update("hilfr_my_lists", myListPermitCv, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
									}
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getAppIdLmd()) == true)
							{
								long appIdLmd = 1;
								appIdLmd = Long.parseLong(userListDto.getAppIdLmd());
								
								if (tempUserList.getAppIdLmd() < appIdLmd)
								{
									userListCvOld.put("UL_APP_ID", Integer.parseInt(userListDto.getAppId()));
									userListCvOld.put("UL_APP_ID_DELTA", clientDelta);
									userListCvOld.put("UL_APP_ID_LMD", appIdLmd);
								}
							}
							
							if ((userListCvOld.size() > 0) && (tempUserList.getMaxDelta() < clientDelta))
							{
								userListCvOld.put("UL_MAX_DELTA", clientDelta);
							}

							if (userListCvOld.size() > 0)
							{
								// User-list rows are keyed by the pair of list id and email id.
								// The same email may appear under many lists.
								db.update("hilfr_user_list", userListCvOld, "ML_ID = ? and UL_EMAIL_ID = ?", new String[] { String.valueOf(myListsLinkId), String.valueOf(userListEmailId) });
							}
						}
						else
						{
							// A user-list entry not yet held locally takes every field the server
							// sent, with no date comparison.
							ContentValues userListCvNew = new ContentValues ();
							
							userListCvNew.put("UL_EMAIL_ID", userListEmailId);
							userListCvNew.put("ML_ID", myListsLinkId);
							userListCvNew.put("UL_MAX_DELTA", clientDelta);
							
							if (GeneralUtility.isValid(userListDto.getSortOrderLmd()) == true)
							{
								userListCvNew.put("UL_ORDER", Integer.parseInt(userListDto.getSortOrder()));
								userListCvNew.put("UL_ORDER_DELTA", clientDelta);
								userListCvNew.put("UL_ORDER_LMD", Long.parseLong(userListDto.getSortOrderLmd()));

								if (userListEmailId.equals(currentDbAccountEmailId))
								{
									ContentValues myListOrderCv = new ContentValues ();
									
									myListOrderCv.put("ML_ORDER", Integer.parseInt(userListDto.getSortOrder()));

									db.update("hilfr_my_lists", myListOrderCv, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getOwnerStatusLmd()) == true)
							{
								userListCvNew.put("UL_O_STATUS", Integer.parseInt(userListDto.getOwnerStatus()));
								userListCvNew.put("UL_O_STATUS_DELTA", clientDelta);
								userListCvNew.put("UL_O_STATUS_LMD", Long.parseLong(userListDto.getOwnerStatusLmd()));
							}
							
							if (GeneralUtility.isValid(userListDto.getStatusLmd()) == true)
							{
								int listPermit = Integer.parseInt(userListDto.getStatus());

								userListCvNew.put("UL_STATUS", Integer.parseInt(userListDto.getStatus()));
								userListCvNew.put("UL_STATUS_DELTA", clientDelta);
								userListCvNew.put("UL_STATUS_LMD", Long.parseLong(userListDto.getStatusLmd()));

								if (userListEmailId.equals(currentDbAccountEmailId))
								{
									ContentValues myListPermitCv = new ContentValues ();

									if (listPermit == 1)
									{
										myListPermitCv.put("ML_PERMIT", 1);
									}
									else if (listPermit == 2)
									{
										myListPermitCv.put("ML_PERMIT", 2);
									}

									db.update("hilfr_my_lists", myListPermitCv, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getAppIdLmd()) == true)
							{
								userListCvNew.put("UL_APP_ID", Integer.parseInt(userListDto.getAppId()));
								userListCvNew.put("UL_APP_ID_DELTA", clientDelta);
								userListCvNew.put("UL_APP_ID_LMD", Long.parseLong(userListDto.getAppIdLmd()));
							}

							db.insert("hilfr_user_list", null, userListCvNew);
						}
					}
				}
				
				// Reached only after the list, category, item and user-list sections all finish,
				// so the local tables take this server reply in full or not at all.
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				Log.e("uc_syncupdate", "Exception while trying to update client tables after sync ", e);
				throw e;
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
}
