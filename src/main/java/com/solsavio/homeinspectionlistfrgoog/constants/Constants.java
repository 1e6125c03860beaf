/*
 * Collects the app's shared constants as static fields of one class: database table and column
 * names, the short keys of the sync JSON, settings keys with their default values, codes passed
 * between screens, and the numeric statuses of sync and account replies. Nothing here runs any
 * logic; other code reads these fields so that every writer and reader of a column, key or code
 * uses the same string or number. Four fields are not final: DEVICE_SPEECH_RECOGNITION_SUPPORT,
 * GOOGLE_IAP_STATUS, DOODLY_APP and TOTAL_LISTS_SUPPORTED_FOR_FREE_APP. They act as process-wide
 * state that any code may overwrite, starting at 0, GOOGLE_IAP_UNKNOWN, null and 5.
 */
package com.solsavio.homeinspectionlistfrgoog.constants;

/**
 * The purpose of this class is to provide common constants used
 * throughout the app.
 */
public class Constants
{
    public static final int APP_ID                      =  47;
    
    public static final String DB_NAME                  = "j_hilfr_checklist";
    /**
     * Not final and starts at 0, which equals UNKNOWN rather than NOT_SUPPORTED (1) or SUPPORTED
     * (2). Readers must treat 0 as not yet determined until something assigns one of the other two
     * values.
     */
    public static int DEVICE_SPEECH_RECOGNITION_SUPPORT = 0;
    
    public static final String AD_TAG                 = "AD_TAG";
    public static final String AD_UNIT_ID             = "ca-app-pub-0000000000000000/0000000000";
    public static final String AD_TEST_DEVICE_ID_1    = "12FDE823B349793535F07CA7B9321D27";
    public static final String AD_TEST_DEVICE_ID_2    = "8BE8F5D33B7765DA1E536385D2732087";
    public static final String AD_TEST_DEVICE_ID_3    = "8BE8F5D33B7765DA1E536385D2732087";
    public static final String GOOGLE_IAP_SKU   = "com.solsavio.homeinspectionlistfrgoog.google.unlt";
    public static final String DEVELOPER_LOAD   = "com.solsavio.homeinspectionlistfrgoog.goog";
    
    /**
     * The four purchase states are 1 to 4 and GOOGLE_IAP_STATUS holds one of them; none is 0, so
     * an int left at Java's default of 0 matches no state.
     */
    public static final int GOOGLE_IAP_PURCHASED                   = 1;
    public static final int GOOGLE_IAP_NOT_PURCHASED_AVAILABLE_FOR_PURCHASE    = 2;
    public static final int GOOGLE_IAP_NOT_PURCHASED_NOT_AVAILABLE_FOR_PURCHASE = 3;
    public static final int GOOGLE_IAP_UNKNOWN                     = 4;
    /**
     * Shared mutable purchase state, not final. Static fields are set again when the class loads,
     * so on every new process this reads GOOGLE_IAP_UNKNOWN (4) until code assigns a result.
     */
    public static int GOOGLE_IAP_STATUS = GOOGLE_IAP_UNKNOWN;
    
    /**
     * Schema version number. If it is handed to Android's SQLiteOpenHelper, raising it makes
     * existing installs run onUpgrade, so a column added below needs a matching upgrade step as
     * well.
     */
    public static final int DB_VERSION = 5;
    
    /**
     * Single and double letters keep the sync payload small. Checked one by one, every JSON key in
     * this file is distinct: each letter A to Z is used once, AA to AW once each, plus DD. A new
     * key must take an unused code, or two fields would share one name in the same object.
     */
    public static final String JSON_SYNC_STATUS                  = "A";
    public static final String JSON_KEY_LIST_GUID                    = "C";
    public static final String JSON_KEY_LIST_TITLE                   = "H";
    public static final String JSON_KEY_LIST_TITLE_LMD               = "I";
    public static final String JSON_KEY_LIST_SORT_ORDER              = "J";
    public static final String JSON_KEY_LIST_SORT_ORDER_LMD          = "K";
    public static final String JSON_KEY_LIST_STATUS                  = "L";
    public static final String JSON_KEY_LIST_STATUS_LMD              = "M";
    /**
     * These four keys carry delta counters, not field data, and their letters run D, F, G, E
     * rather than in declaration order, so always refer to them by constant name.
     */
    public static final String JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER  = "D";
    public static final String JSON_KEY_CLIENT_DELTA_SYNCED_WITH_SERVER = "F";
    public static final String JSON_KEY_SERVER_DELTA_AFTER_SYNC      = "G";
    public static final String JSON_KEY_CLIENT_SERVER_DELTA_BEFORE_SYNC = "E";
    public static final String JSON_KEY_CATEGORY_GUID                = "Q";
    public static final String JSON_KEY_CATEGORY_TITLE               = "S";
    public static final String JSON_KEY_CATEGORY_TITLE_LMD           = "T";
    public static final String JSON_KEY_CATEGORY_SORT_ORDER          = "U";
    public static final String JSON_KEY_CATEGORY_SORT_ORDER_LMD      = "V";
    public static final String JSON_KEY_CATEGORY_STATUS              = "W";
    public static final String JSON_KEY_CATEGORY_STATUS_LMD          = "X";
    public static final String JSON_KEY_ITEM_GUID                    = "Y";
    /**
     * Z is the _LMD partner of the category GUID key Q even though it sits among the item keys;
     * the list GUID's partner R is declared further down.
     */
    public static final String JSON_KEY_CATEGORY_GUID_LMD            = "Z";
    public static final String JSON_KEY_ITEM_TITLE                   = "AA";
    public static final String JSON_KEY_ITEM_TITLE_LMD               = "AB";
    public static final String JSON_KEY_ITEM_SORT_ORDER              = "AC";
    public static final String JSON_KEY_ITEM_SORT_ORDER_LMD          = "AD";
    public static final String JSON_KEY_ITEM_NOTES                   = "AE";
    public static final String JSON_KEY_ITEM_NOTES_LMD               = "AF";
    public static final String JSON_KEY_ITEM_QUANTITY                = "AG";
    public static final String JSON_KEY_ITEM_QUANTITY_LMD            = "AH";
    public static final String JSON_KEY_ITEM_MEASUREMENT_AMOUNT      = "AI";
    public static final String JSON_KEY_ITEM_MEASUREMENT_AMOUNT_LMD  = "AJ";
    public static final String JSON_KEY_ITEM_MEASUREMENT_UNIT        = "AK";
    public static final String JSON_KEY_ITEM_MEASUREMENT_UNIT_LMD    = "AL";
    public static final String JSON_KEY_ITEM_STATUS                  = "AM";
    public static final String JSON_KEY_ITEM_STATUS_LMD              = "AN";
    public static final String JSON_KEY_EMAIL_ID                     = "AO";
    
    public static final String JSON_KEY_OWNER_STATUS                 = "AP";
    public static final String JSON_KEY_OWNER_STATUS_LMD             = "AQ";
    /**
     * State and status are separate fields with separate keys (AT/AU versus AM/AN), matching the
     * separate STATE and I_STATUS columns of the list table.
     */
    public static final String JSON_KEY_ITEM_STATE                   = "AT";
    public static final String JSON_KEY_ITEM_STATE_LMD               = "AU";
    
    
    public static final String JSON_KEY_APP_ID                       = "AV";
    public static final String JSON_KEY_APP_ID_LMD                   = "AW";
    public static final String JSON_KEY_USER_LIST_STATUS             = "AR";
    public static final String JSON_KEY_USER_LIST_STATUS_LMD         = "AS";
    public static final String JSON_KEY_LIST_GUID_LMD                = "R";
    /**
     * DD lies outside both the single-letter run and the A-prefixed run, and differs from A and
     * from D.
     */
    public static final String JSON_KEY_LIST_SYNC_STATUS             = "DD";
    
    /**
     * Punctuation pieces for writing JSON by string concatenation. A value placed between two
     * JSON_QUOTE pieces gets no escaping from these constants, so text holding a quote or
     * backslash must be escaped before it is appended.
     */
    public static final String JSON_OPEN_BRACKET                 = "{";
    public static final String JSON_CLOSE_BRACKET                = "}";
    public static final String JSON_OPEN_SQUARE_BRACKET          = "[";
    public static final String JSON_CLOSE_SQUARE_BRACKET         = "]";
    public static final String JSON_COMMA                        = ",";
    public static final String JSON_COLON                        = ":";
    public static final String JSON_QUOTE                        = "\"";
    
    /**
     * Top-level keys for the four record collections; B, N, O and P each appear nowhere else among
     * the keys.
     */
    public static final String JSON_KEY_LISTS                    = "B";
    public static final String JSON_KEY_CATEGORIES               = "N";
    public static final String JSON_KEY_ITEMS                    = "O";
    public static final String JSON_KEY_USER_LISTS               = "P";
    
    public static final String CATEGORY_ID                       = "category";
    public static final String CATEGORY_TABLE_NAME               = "hilfr_category";
    /**
     * Every table in this class names its row id column _id, the column name Android's
     * CursorAdapter expects to find in a cursor.
     */
    public static final String CATEGORY_FIELD_ID                 = "_id";
    /**
     * C_ID is also the category link column of the list table, and ML_ID appears in the category,
     * my-lists, user-list and list tables. A SQL join across them must qualify these columns with
     * their table name.
     */
    public static final String CATEGORY_FIELD_LIST_LINK_ID       = "C_ID";
    public static final String CATEGORY_FIELD_MY_LISTS_LINK_ID   = "ML_ID";
    public static final String CATEGORY_FIELD_ORDER              = "C_ORDER";
    /**
     * Each table has one *_MAX_DELTA column beside its per-field *_DELTA columns; INITIAL_DELTA
     * (1) and UNINITIALIZED_DELTA (0) are declared further down.
     */
    public static final String CATEGORY_FIELD_MAX_DELTA          = "C_MAX_DELTA";
    /**
     * O_TITLE, O_TITLE_LMD, O_STATUS and O_STATUS_LMD are reused as column names in the category,
     * my-lists and list tables, so the same name means a different column depending on which table
     * a query reads.
     */
    public static final String CATEGORY_FIELD_TITLE              = "O_TITLE";
    public static final String CATEGORY_FIELD_TITLE_LMD          = "O_TITLE_LMD";
    public static final String CATEGORY_FIELD_ORDER_LMD          = "C_ORDER_LMD";
    public static final String CATEGORY_FIELD_STATUS_LMD         = "O_STATUS_LMD";
    public static final String CATEGORY_FIELD_STATUS             = "O_STATUS";
    /**
     * CREATED_BY has the same column name as LIST_FIELD_CREATED_BY in the list table.
     */
    public static final String CATEGORY_FIELD_CREATED_BY         = "CREATED_BY";
    public static final String CATEGORY_FIELD_MY_LISTS_LINK_ID_DELTA    = "ML_ID_DELTA";
    public static final String CATEGORY_FIELD_MY_LISTS_LINK_ID_LMD      = "ML_ID_LMD";
    public static final String CATEGORY_FIELD_TITLE_DELTA               = "O_TITLE_DELTA";
    public static final String CATEGORY_FIELD_STATUS_DELTA              = "O_STATUS_DELTA";
    public static final String CATEGORY_FIELD_ORDER_DELTA               = "C_ORDER_DELTA";

    /**
     * Each tag is a distinct string starting with uc_, so filtering log output by one tag isolates
     * one area of work.
     */
    public static final String LOG_CATEGORY_UPDATE               = "uc_cat_update";
    public static final String LOG_CATEGORY_QUERY                = "uc_cat_query";
    public static final String LOG_ITEM_UPDATE                   = "uc_item_update";
    public static final String LOG_ITEM_QUERY                    = "uc_item_query";
    public static final String LOG_SYNC_UPDATE                   = "uc_syncupdate";
    public static final String LOG_DB_ON_CREATE                  = "uc_oncreate";
    public static final String LOG_DB_ON_UPDATE                  = "uc_onupdate";
    public static final String LOG_MYLISTS_QUERY                 = "uc_mylists_query";
    public static final String LOG_FILE_IO                       = "uc_fileio";
    public static final String LOG_IAP					         = "uc_google_iap";
    public static final String LOG_UNABLE_TO_LOCATE              = "uc_unable_tolocate";
    public static final String LOG_SETTINGS_QUERY                = "uc_settings_query";
    public static final String LOG_COPY_MOVE                     = "uc_cop_mov";
     
    /**
     * Loader ids 0 to 4 are all distinct. Ids only need to be unique within one LoaderManager, and
     * distinct values also keep the panes apart if they share one.
     */
    public static final int CATEGORY_LIST_SCREEN_RIGHT_PANE_LOADER_ID = 1;
    public static final int CATEGORY_LIST_SCREEN_LEFT_PANE_LOADER_ID  = 3;
    public static final int MY_LISTS_SCREEN_RIGHT_PANE_LOADER_ID      = 0;
    public static final int ITEM_LIST_SCREEN_RIGHT_PANE_LOADER_ID     = 2;
    public static final int ITEM_LIST_SCREEN_LEFT_PANE_LOADER_ID      = 4;

    /**
     * Checked is 1 and unchecked 0, the usual way to store a flag in SQLite, which has no separate
     * boolean type.
     */
    public static final int   LIST_ITEM_CHECKED   = 1;
    public static final int   LIST_ITEM_UNCHECKED = 0;
    
    /**
     * Generic 0 for an unknown value. STATUS_NORMAL and STATUS_DELETED start at 1, so a status of
     * 0 is neither of them.
     */
    public static final int   UNKNOWN = 0;
    
    public static final int   STATUS_DELETED = 2;
    public static final int   STATUS_NORMAL = 1;

    /**
     * Identifiers 1, 2 and 3 for three screens, distinct from one another.
     */
    public static final int MY_LISTS_ACTIVITY           = 2;
    public static final int CATEGORY_LIST_ACTIVITY      = 3;
    public static final int IMPORT_LIST_ACTIVITY        = 1;
    
    /**
     * Result codes start at 21, clear of Android's Activity.RESULT_CANCELED (0), RESULT_OK (-1)
     * and RESULT_FIRST_USER (1), so onActivityResult can tell them apart from the platform's own
     * results.
     */
    public static final int 	RESULT_SESSION_TIMEOUT				= 21;
    public static final int     RESULT_DISPLAY_CATEGORY_LIST_SCREEN = 22;
    public static final int	    RESULT_DISPLAY_MY_LISTS_SCREEN      = 23;

    public static final int		REQUEST_MY_LISTS_FROM_LOGIN         = 25;
    public static final int     RESULT_REQUEST_MY_LISTS             = 120;
    
    //requests from item list activity
    public static final int	    REQUEST_FROM_ITEM_LIST_SCREEN             = 25;

    //requests from category list activity
    public static final int	    REQUEST_FROM_CATEGORY_LIST_SCREEN         = 290;
    
    //results from item list activity
    public static final int 	RESULT_DISPLAY_ITEM_LIST_SCREEN     = 26;
    //requests from item list rearrange
    public static final int	    REQUEST_FROM_ITEM_LIST_REARRANGE_SCREEN   = 28;
    //request from category list rearrange
    public static final int	    REQUEST_FROM_CATEGORY_LIST_REARRANGE_SCREEN   = 29;
    // requests from item edit screen
    public static final int	    REQUEST_SPEECH_RECOGNIZER               = 30;
    // request from add new item screen
    public static final int 	REQUEST_FROM_ITEM_EDIT_SCREEN           = 31;
    //request from item edit screen speech recognizer for item title
    public static final int     REQUEST_ITEM_TITLE_SPEECH_RECOGNIZER    = 32;
    //request from item edit screen speech recognizer for item notes
    public static final int     REQUEST_ITEM_NOTES_SPEECH_RECOGNIZER    = 33;
    // requests from mylists activity
    // title speech recognizer
    public static final int     REQUEST_MYLISTS_TITLE_SPEECH_RECOGNIZER = 34;
    // requests from category list activity
    // title speech recognizer
    public static final int     REQUEST_CATEGORY_TITLE_SPEECH_RECOGNIZER = 44;
    
    //templates
    public static final int     REQUEST_SELECT_TEMPLATE                 = 35;
    public static final int     RESULT_SELECTED_TEMPLATE                = 36;
    
    //import list
    public static final int     RESULT_DISPLAY_IMPORT_LIST_SCREEN       = 37;
    public static final int     REQUEST_IMPORT_LIST_TITLE_SPEECH_RECOGNIZER=38;
    public static final int     RESULT_IMPORT_LIST_CREATE_SUCCESS       = 39;
    /**
     * Import creation uses request 40 and reports success as result 39, while 38 belongs to the
     * import title speech recognizer.
     */
    public static final int     REQUEST_IMPORT_LIST_CREATE              = 40;
    
    //backup
    public static final int     RESULT_BACKUP_LOC_UPDATED               = 41;
    public static final int     REQUEST_EDIT_BACKUP_LOCATION            = 42;
    
    //save list
    public static final int     REQUEST_SAVE_LIST_SCREEN                = 43;
    
    //share list
    public static final int     REQUEST_SHARE_LIST_SCREEN               = 67;
    /**
     * The share codes 54, 65, 66 and 67 lie outside the 35 to 53 run used by the neighbouring
     * screens.
     */
    public static final int     RESULT_DISPLAY_SHARE_LIST_SCREEN        = 65;
    public static final int     REQUEST_SHARE_LIST_ADD_ACCOUNT          = 54;
    public static final int     RESULT_SHARE_LIST_ADD_ACCOUNT_SUCCESS   = 66;
    
    
    //category edit screen
    public static final int     REQUEST_CATEGORY_EDIT_SCREEN            = 45;
    
    //cloud screens
    public static final int     REQUEST_CLOUD_LOGIN_SCREEN              = 46;
    public static final int     RESULT_CLOUD_LOGIN_SUCCESSFUL_SCREEN    = 47;
    public static final int     REQUEST_CLOUD_CREATE_ACCOUNT_SCREEN     = 48;
    public static final int     RESULT_CLOUD_LOGIN_CREATE_ACCOUNT_SCREEN= 49;
    public static final int     RESULT_CLOUD_CREATE_ACCOUNT_SUCCESSFUL_SCREEN = 50;
    public static final int     RESULT_CLOUD_LOGIN_FORGOT_PASSWORD_SCREEN   = 51;
    public static final int     REQUEST_CLOUD_UPDATE_LOCAL_PASSWORD_SCREEN  = 52;
    public static final int     RESULT_CLOUD_UPDATE_LOCAL_PASSWORD_SUCCESSFUL_SCREEN=53;
    /**
     * Result 68 sits right after the share codes rather than with the other cloud codes 46 to 53.
     */
    public static final int     RESULT_CLOUD_INITIALIZE                 = 68;
    
    // in-app purchase screen
    public static final int 	REQUEST_FROM_GOOGLE_IAP_SCREEN		   = 146;
    /**
     * The purchase screen uses 146 and 147 and the my-lists edit request uses 148, well above
     * every other screen code here.
     */
    public static final int 	RESULT_IAP_PURCHASE_SUCCESS	    	   = 147;
    public static final int	    REQUEST_MY_LISTS_EDIT_SCREEN           = 148;
    
    
    
    /////////////// TABLE MY_LISTS ///////////////
    public static final String MY_LISTS_TABLE_NAME                  = "hilfr_my_lists";
    public static final String MY_LISTS_FIELD_ID                    = "_id";
    public static final String MY_LISTS_FIELD_LINK_ID               = "ML_ID";
    public static final String MY_LISTS_FIELD_ORDER                 = "ML_ORDER";
    public static final String MY_LISTS_FIELD_MAX_DELTA             = "ML_MAX_DELTA";
    /**
     * Per-list delta counters for the sync exchange, kept in the my-lists table next to its
     * ML_MAX_DELTA column.
     */
    public static final String MY_LISTS_FIELD_CLIENT_DELTA_SENT_TO_SERVER = "ML_CLIENT_DELTA_SENT_SERVER";
    public static final String MY_LISTS_FIELD_CLIENT_DELTA_SYNCED_WITH_SERVER = "ML_CLIENT_DELTA_SYNC_SERVER";
    public static final String MY_LISTS_FIELD_SERVER_DELTA_ALREADY_SYNCED   = "ML_SERVER_DELTA";
    /**
     * PERMIT_STATUS_YES (1) and PERMIT_STATUS_NO (2) further down are the values named for permit
     * status; neither is 0.
     */
    public static final String MY_LISTS_FIELD_PERMIT_STATUS         = "ML_PERMIT";

    public static final String MY_LISTS_FIELD_TITLE_LMD             = "O_TITLE_LMD";
    public static final String MY_LISTS_FIELD_STATUS                = "O_STATUS";
    public static final String MY_LISTS_FIELD_STATUS_LMD            = "O_STATUS_LMD";
    /**
     * Unlike the list and category tables, my-lists has O_TITLE_DELTA and O_STATUS_DELTA but no
     * per-field order delta column.
     */
    public static final String MY_LISTS_FIELD_CURRENT_LATEST_CLIENT_DELTA    = "ML_CURR_LATEST_CLIENT_DELTA";

    public static final String MY_LISTS_FIELD_TITLE_DELTA           = "O_TITLE_DELTA";
    public static final String MY_LISTS_FIELD_TITLE                 = "O_TITLE";
    public static final String MY_LISTS_FIELD_STATUS_DELTA          = "O_STATUS_DELTA";
    
    
    //////////////// USER LIST ///////////////////
    public static final String USER_LIST_TABLE_NAME                 = "hilfr_user_list";
    /**
     * Despite its place among the user-list columns, this is a uc_ log tag in the style of the
     * LOG_ constants, not a column or table name.
     */
    public static final String USER_LIST_QUERY                      = "uc_ulist_query";
    public static final String USER_LIST_FIELD_ID                   = "_id";
    public static final String USER_LIST_FIELD_EMAIL_ID             = "UL_EMAIL_ID";
    public static final String USER_LIST_FIELD_APP_ID               = "UL_APP_ID";
    public static final String USER_LIST_FIELD_APP_ID_LMD           = "UL_APP_ID_LMD";
    public static final String USER_LIST_FIELD_APP_ID_DELTA         = "UL_APP_ID_DELTA";
    /**
     * Owner status columns pair with OWNER_STATUS_IS_OWNER (1) and OWNER_STATUS_IS_NOT_OWNER (2)
     * declared further down.
     */
    public static final String USER_LIST_FIELD_OWNER_STATUS         = "UL_O_STATUS";
    public static final String USER_LIST_FIELD_OWNER_STATUS_LMD     = "UL_O_STATUS_LMD";
    public static final String USER_LIST_FIELD_OWNER_STATUS_DELTA   = "UL_O_STATUS_DELTA";
    /**
     * Same ML_ID name as the link column of the category, my-lists and list tables.
     */
    public static final String USER_LIST_FIELD_MY_LISTS_LINK_ID     = "ML_ID";
    public static final String USER_LIST_FIELD_STATUS               = "UL_STATUS";
    public static final String USER_LIST_FIELD_STATUS_LMD           = "UL_STATUS_LMD";
    public static final String USER_LIST_FIELD_STATUS_DELTA         = "UL_STATUS_DELTA";
    public static final String USER_LIST_FIELD_ORDER                = "UL_ORDER";
    public static final String USER_LIST_FIELD_ORDER_LMD            = "UL_ORDER_LMD";
    public static final String USER_LIST_FIELD_ORDER_DELTA          = "UL_ORDER_DELTA";
    public static final String USER_LIST_FIELD_MAX_DELTA            = "UL_MAX_DELTA";
    
    public static final String LIST_TABLE_NAME                   = "hilfr_list";
    public static final String LIST_FIELD_ID                     = "_id";
    
    /**
     * Item fields in the list table come as triples of value, _LMD and _DELTA columns. A new field
     * needs all three, plus a key and _LMD key among the JSON keys if it is to travel in that
     * payload.
     */
    public static final String LIST_FIELD_CAT_LINK_ID            = "C_ID";
    public static final String LIST_FIELD_CAT_LINK_ID_LMD        = "C_ID_LMD";
    public static final String LIST_FIELD_CAT_LINK_ID_DELTA      = "C_ID_DELTA";
    
    public static final String LIST_FIELD_MY_LISTS_LINK_ID       = "ML_ID";
    public static final String LIST_FIELD_MY_LISTS_LINK_ID_LMD   = "ML_ID_LMD";
    public static final String LIST_FIELD_MY_LISTS_LINK_ID_DELTA = "ML_ID_DELTA";
    
    /**
     * The item id column has no _LMD or _DELTA companion, unlike the fields around it.
     */
    public static final String LIST_FIELD_ITEM_ID                = "I_ID";
    
    public static final String LIST_FIELD_TITLE                  = "O_TITLE";
    public static final String LIST_FIELD_TITLE_LMD              = "O_TITLE_LMD";
    public static final String LIST_FIELD_TITLE_DELTA            = "O_TITLE_DELTA";
    
    public static final String LIST_FIELD_ORDER                  = "I_ORDER";
    public static final String LIST_FIELD_ORDER_LMD              = "I_ORDER_LMD";
    public static final String LIST_FIELD_ORDER_DELTA            = "I_ORDER_DELTA";
    
    public static final String LIST_FIELD_NOTES                  = "I_NOTES";
    public static final String LIST_FIELD_NOTES_LMD              = "I_NOTES_LMD";
    public static final String LIST_FIELD_NOTES_DELTA            = "I_NOTES_DELTA";
    
    public static final String LIST_FIELD_QUANTITY               = "I_QTY";
    public static final String LIST_FIELD_QUANTITY_LMD           = "I_QTY_LMD";
    public static final String LIST_FIELD_QUANTITY_DELTA         = "I_QTY_DELTA";
    
    public static final String LIST_FIELD_MEASUREMENT_UNIT       = "I_MSR_U";
    public static final String LIST_FIELD_MEASUREMENT_UNIT_LMD   = "I_MSR_U_LMD";
    public static final String LIST_FIELD_MEASUREMENT_UNIT_DELTA = "I_MSR_U_DELTA";
    
    public static final String LIST_FIELD_MEASUREMENT_AMOUNT     = "I_MSR_A";
    public static final String LIST_FIELD_MEASUREMENT_AMOUNT_LMD = "I_MSR_A_LMD";
    public static final String LIST_FIELD_MEASUREMENT_AMOUNT_DELTA="I_MSR_A_DELTA";
    
    /**
     * The STATE columns carry no I_ prefix, unlike the other item columns.
     */
    public static final String LIST_FIELD_STATE                  = "STATE";
    public static final String LIST_FIELD_STATE_LMD              = "STATE_LMD";
    public static final String LIST_FIELD_STATE_DELTA            = "STATE_DELTA";
    public static final String LIST_FIELD_MAX_DELTA              = "I_MAX_DELTA";
    public static final String LIST_FIELD_STATUS                 = "I_STATUS";
    public static final String LIST_FIELD_STATUS_LMD             = "I_STATUS_LMD";
    public static final String LIST_FIELD_STATUS_DELTA           = "I_STATUS_DELTA";
    
    /**
     * Same column name as CATEGORY_FIELD_CREATED_BY in the category table.
     */
    public static final String LIST_FIELD_CREATED_BY             = "CREATED_BY";
    
    public static final String GUEST                        = "_guest";
    public static final String USER                         = "_owner";
    
    // category forced sort orders
    public static final String SHOW_ALL                     = "SHOW_ALL";
    // speech recognition
    public static final int NOT_SUPPORTED                   = 1;
    public static final int SUPPORTED                       = 2;
    // initial delta for category and items list
    public static final int INITIAL_DELTA                   = 1;
    // uninitialized
    public static final int UNINITIALIZED_DELTA = 0;
    /**
     * Both LMD and delta start at 0 when uninitialized, while INITIAL_DELTA is 1, so a delta of 0
     * can be told apart from a row that has been given its first delta.
     */
    public static final int UNINITIALIZED_LMD   = 0;
    
    
    public static final String CALLING_ACTIVITY             = "cal_activity";
    
    ///////////////// REQUEST / RESULT  DATA FIELDS /////////////
    public static final String SELECTED_MY_LISTS_ID         = "sel_mylists_id";
    /**
     * Keys for extras passed between screens, each a distinct string. Sender and receiver must use
     * the same constant, because Android's Intent getters return the default value for a key that
     * is absent.
     */
    public static final String SELECTED_MY_LISTS_LINK_ID    = "sel_mylists_link_id";
    public static final String SELECTED_MY_LISTS_TITLE      = "sel_mylists_title";
    
    public static final String SELECTED_CATEGORY_ID         = "sel_cat_id";
    public static final String SELECTED_CATEGORY_LINK_ID    = "sel_cat_link_id";
    public static final String SELECTED_CATEGORY_TITLE      = "sel_cat_title";
    public static final String SELECTED_CATEGORY_DEFAULT_TITLE 
                                                            = "sel_cat_def_title";
    public static final String SELECTED_ITEM_ID             = "sel_item_id";
    public static final String SELECTED_ITEM_TITLE          = "sel_item_title";
    public static final String SELECTED_ITEM_CAT_LINK_ID    = "sel_item_cat_link_id";
    public static final String SELECTED_ITEM_DEFAULT_TITLE  = "sel_item_def_title";
    
    /**
     * The after and before keys are separate, so a receiver can tell which side of an existing
     * item a new one belongs on.
     */
    public static final String SELECTED_ADD_AFTER_THIS_ID   = "sel_add_after_item_id";
    public static final String SELECTED_ADD_BEFORE_THIS_ID  = "sel_add_before_item_id";
    
    public static final String SELECTED_FACTORY_LIST_RESOURCE_ID 
                                                            = "sel_factory_list_resid";
    public static final String SELECTED_FACTORY_LIST_NAME   = "sel_factory_list_name";
    public static final String SELECTED_PERSONAL_LIST_NAME  = "sel_personal_list_name";
    public static final String SELECTED_PERSONAL_LIST_PATH  = "sel_personal_list_path";
    
    /**
     * Equals -1,999,999 as a float. That is below 2^24 (16,777,216), so a float holds it exactly,
     * and an == comparison against a float loaded from this constant matches.
     */
    public static final float  NO_EXISTING_VALUE            = -1.999999E6f;
    /**
     * Int counterpart of the missing-value marker, -1.
     */
    public static final int    NO_EXISTING_VALUE_INT        = -1;
    public static final String EXISTING_CATEGORY_ID         = "exis_cat_id";
    public static final String EXISTING_CATEGORY_TITLE      = "exis_cat_title";
    
    ///////////////// DB COPY MOVE TABLE  //////////////
    public static final String COPYMOVE_TABLE_NAME          = "hilfr_copmov";
    public static final String COPYMOVE_FIELD_ID            = "_id";
    /**
     * COPY (1) and MOVE (2), and TYPE_LIST, TYPE_CATEGORY and TYPE_ITEM (1 to 3), are the
     * constants declared below for copy-or-move and element type.
     */
    public static final String COPYMOVE_FIELD_COPY_MOVE     = "CM_CP_MV";
    public static final String COPYMOVE_FIELD_TYPE          = "CM_TY";
    public static final String COPYMOVE_FIELD_TYPE_ID       = "CM_TY_ID";
    public static final String COPYMOVE_FIELD_NAME          = "CM_TY_NAME";
    
    
    //////////////// public constants used for comparison //////////
    public static final int DUPLICATE_LIST                  = 1;
    /**
     * DUPLICATE_LIST (1) equals COPY (1) and PASTE_IN_LIST (2) equals MOVE (2), so operation codes
     * and the copy or move flag must never be compared with one another.
     */
    public static final int PASTE_IN_LIST                   = 2;
    public static final int DUPLICATE_CATEGORY              = 3;
    public static final int PASTE_IN_CATEGORY               = 4;
    public static final int DUPLICATE_ITEM                  = 5;
    public static final int MOVE                            = 2;
    public static final int COPY                            = 1;
    
    // element types
    public static final int TYPE_LIST                       = 1;
    public static final int TYPE_CATEGORY                   = 2;
    public static final int TYPE_ITEM                       = 3;
    
    // settings
    public static final String SHARED_PREFERENCES       = "SHARED_PREFS";
    /**
     * Key inside the shared preferences file named SHARED_PREFS, kept apart from the settings
     * table.
     */
    public static final String DEFAULT_LIST_NAME        = "def_list_name";
    
    ////////////////////// SETTINGS TABLES //////////
    public static final String SETTINGS_TABLE_NAME              = "hilfr_settings";
    /**
     * Settings live as SE_KEY and SE_VALUE rows. All twenty SETTINGS_KEY_ strings below are
     * distinct, including the short p and p_p.
     */
    public static final String SETTINGS_FIELD_ID                = "_id";
    public static final String SETTINGS_FIELD_KEY               = "SE_KEY";
    public static final String SETTINGS_FIELD_VALUE             = "SE_VALUE";
    
    ///////////// SETTINGS KEYs ////////
    public static final String 	SETTINGS_KEY_PERSONAL_PASSWORD 		= "p_p";
    
    public static final String  SETTINGS_KEY_MYLISTS_SORT_TYPE      = "myl_s";
    public static final String  SETTINGS_KEY_CATEGORY_SORT_TYPE     ="c_s";
    public static final String  SETTINGS_KEY_ITEM_SORT_TYPE         = "i_s";
    public static final String  SETTINGS_KEY_BETA_FLAG              = "beta";
    public static final String  SETTINGS_KEY_CHECKED_BEHAVIOR_TYPE  = "i_cb";
    public static final String  SETTINGS_KEY_PASSWORD               = "p";
    public static final String  SETTINGS_KEY_SERVER_CREATE_ACCOUNT_URL  = "scu";
    public static final String  SETTINGS_KEY_SERVER_LOGIN_URL       = "slu";
    public static final String  SETTINGS_KEY_USERNAME               = "u";
    public static final String  SETTINGS_KEY_SERVER_CHANGE_PASSWORD_URL = "scp";
    public static final String  SETTINGS_KEY_SERVER_FORGOT_PASSWORD_URL = "sfu";
    public static final String  SETTINGS_KEY_SERVER_SYNC_URL        = "ssu";
    public static final String  SETTINGS_KEY_SERVER_TIME_CHECK_URL  = "tsu";
    public static final String  SETTINGS_KEY_LAST_ACCESSED          = "l_a";
    public static final String  SETTINGS_KEY_LAST_BACKUP            = "l_b";
    public static final String  SETTINGS_KEY_LAST_PICKED_MEASUREMENT_UNIT = "l_mu";
    public static final String  SETTINGS_KEY_EXPORT_LOCATION        = "ex_p";
    public static final String  SETTINGS_KEY_LAST_TIME_CHECK        = "l_ts";
    public static final String  SETTINGS_KEY_TIME_CHECK_INTERVAL    = "ts_i";
    /**
     * 2*24*60*60*1000 = 172,800,000 ms, two days. The product is computed in int and then widened
     * to long. It fits below 2,147,483,647, but 25 days (2,160,000,000 ms) would overflow unless
     * one factor were written as a long such as 2L.
     */
    public static final long    SETTINGS_VALUE_TIME_CHECK_INTERVAL_DEFAULT  
                                                                    = 2*24*60*60*1000;       // 2 days
    /**
     * Int value -1, which no real time of day in milliseconds can equal.
     */
    public static final int SETTINGS_VALUE_LAST_TIME_CHECK_UNSUCCESSFUL= -1;
    
    // checked items behavior
    public static final int    SETTINGS_VALUE_CHECKED_BEHAVIOR_HIDE_CHECKED         = 0;
    /**
     * Checked-item display choices 0 to 3 are all distinct; HIDE_CHECKED is 0, so an unset int
     * picks hiding.
     */
    public static final int    SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_BOTTOM  = 1;
    public static final int    SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_TOP     = 2;
    public static final int    SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL             = 3;
    
    public static final String  MY_APP_DIDDLY_1 = "rc3OOpDM5p/2Z7AgxFXwIDAQAB";
    public static final String  MY_APP_DIDDLY_2 = "7CCSC/doI5QvdDdQk9/NmgARNPImWAZtVmmCwstXrFeLIOUbNx5Re7+MixJHPYLucUo55jnSllfF+3BuRtnvqOSBYu1PsF7tw+aR6H4dxbnbHPuvYj8GqTLq4T";
    public static final String  MY_APP_DIDDLY_3 = "6CTR+Qn0O7nJOr9kQfj/LR6R0eZH5EzX/nOEj3K0o6oYHdRVLmj64hjtsoIvn0RXp1uxd5UScBPIDMlV1B4/h+3ilRC+sPgSC1yBiNdOfmBYK4u/7sab+oauPc";
    public static final String  MY_APP_DIDDLY_4 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvKxP2oZXyEGBBADdLn/qU2+M+yHfLoKoi4AAZDEOcrglh65cXspq0lLd+aQ4MdsF84OxqLHXFSOc36";
    /**
     * Not final and null until some code assigns it, so every reader must handle null.
     */
    public static String DOODLY_APP  = null;
    
    /**
     * Not final: 5 is only the starting value, and any code in the process may change it at run
     * time.
     */
    public static int TOTAL_LISTS_SUPPORTED_FOR_FREE_APP = 5;
    
    // default stored username and password
    public static final String  SETTINGS_VALUE_USERNAME_DEFAULT = "TEMP";
    public static final String  SETTINGS_VALUE_PASSWORD_DEFAULT = "TEMPPASS";

    // settings default values
    public static final String  SETTINGS_VALUE_BETA_DEFAULT 	= "1416027600000";
    /**
     * Same 172,800,000 ms as the time-check default, again an int product that fits before it is
     * widened to long.
     */
    public static final long    BETA_INCREMENT 				= 		2 * 24 * 60 * 60 * 1000;        // 2 days

    /**
     * 7*24*60*60*1000 = 604,800,000 ms, still below the int maximum of 2,147,483,647, so the int
     * multiplication does not overflow before the result becomes a long.
     */
    public static final long    BACKUP_REMINDER_INTERVAL    = 7 * 24 * 60 * 60 * 1000;        // 7 days
    // length of email field
    public static final int     EMAIL_SIZE_LIMIT            = 150;
    // password acceptable sizes
    public static final int     PASSWORD_SIZE_INITIAL_LIMIT = 5;
    /**
     * Password length bounds are 5 and 50, and EMAIL_SIZE_LIMIT is 150; whether each bound is
     * inclusive is up to the code that checks it.
     */
    public static final int     PASSWORD_SIZE_MAX_LIMIT     = 50;
    
    /**
     * By name, each default pairs with a settings key and a server response key: login with slu
     * and s, time check with tsu and v, create account with scu and y, change password with scp
     * and x, forgot password with sfu and z, sync with ssu and w.
     */
    public static final String  SETTINGS_VALUE_SERVER_LOGIN_URL_DEFAULT 
                                                            = "https://sync.example/SyncServer/account/login";
    public static final String  SETTINGS_VALUE_SERVER_TIME_CHECK_URL_DEFAULT
                                                            = "https://sync.example/SyncServer/time/time";
    public static final String  SETTINGS_VALUE_SERVER_CREATE_ACCOUNT_URL_DEFAULT
                                                            = "https://sync.example/SyncServer/account/createAccount";
    public static final String  SETTINGS_VALUE_SERVER_CHANGE_PASSWORD_URL_DEFAULT
                                                            = "https://sync.example/SyncServer/account/changePassword";
    public static final String  SETTINGS_VALUE_SERVER_FORGOT_PASSWORD_URL_DEFAULT
                                                            = "https://sync.example/SyncServer/account/forgotPassword";
    public static final String  SETTINGS_VALUE_SERVER_SYNC_URL_DEFAULT
                                                            = "https://sync.example/SyncServer/sync/sync";

    
    public static final String  SETTINGS_VALUE_LAST_PICKED_MEASUREMENT_UNIT    
                                                            = "13";
    
    // settings sort types
    public static final int 	SETTINGS_VALUE_SORT_ASC		= 0;
    /**
     * Sort choices: ascending 0, descending 1, manual 2; an unset int reads as ascending.
     */
    public static final int 	SETTINGS_VALUE_SORT_DESC	= 1;
    public static final int 	SETTINGS_VALUE_SORT_MANUAL	= 2;
    
    
    /**
     * Owner and permit statuses both use 1 for yes and 2 for no, with 0 in neither set.
     */
    public static final int    OWNER_STATUS_IS_OWNER       = 1;
    public static final int    OWNER_STATUS_IS_NOT_OWNER   = 2;

    public static final int    PERMIT_STATUS_YES           = 1;
    public static final int    PERMIT_STATUS_NO            = 2;

    /**
     * Sync results use 51, 52 and 55 to 58. 51 and 52 are also screen codes
     * (RESULT_CLOUD_LOGIN_FORGOT_PASSWORD_SCREEN, REQUEST_CLOUD_UPDATE_LOCAL_PASSWORD_SCREEN), so
     * compare a sync result only with other SYNC_RESPONSE_ values.
     */
    public static final int    SYNC_RESPONSE_SUCCESS       = 55;
    public static final int     SYNC_RESPONSE_SERVER_VERSION_LOWER_THAN_CLIENT = 56;
    public static final int     SYNC_RESPONSE_LIST_SYNC_FAILURE = 57;
    public static final int     SYNC_RESPONSE_CLIENT_INTERNAL_FAILURE = 58;
    public static final int     SYNC_RESPONSE_LIST_LOCKED = 51;
    public static final int     SYNC_RESPONSE_SERVER_VERSION_MISMATCH = 52;

    /**
     * Sync initialization flag: 1 not initialized, 2 initialized; 0 is neither.
     */
    public static final int    CLOUD_SYNC_NOT_INITIALIZED  = 1;
    public static final int    CLOUD_SYNC_INITIALIZED      = 2;
    
    /**
     * A reply written as key=value pairs joined by commas splits first on SEPARATOR and then on
     * EQUALS; for example t=100,u=200 yields key t with 100 and key u with 200.
     */
    public static final String  SERVER_RESPONSE_KEY_SEPARATOR       = ",";
    public static final String  SERVER_RESPONSE_KEY_EQUALS          = "=";

    
    /**
     * The eight response keys s, v, y, x, z, w, t and u are all distinct single letters.
     */
    public static final String  SERVER_RESPONSE_KEY_LOGIN_URL       = "s";
    public static final String  SERVER_RESPONSE_KEY_TIME_CHECK_URL  = "v";
    public static final String  SERVER_RESPONSE_KEY_CREATE_ACCOUNT_URL   = "y";
    public static final String  SERVER_RESPONSE_KEY_CHANGE_PASSWORD_URL = "x";
    public static final String  SERVER_RESPONSE_KEY_FORGOT_PASSWORD_URL = "z";
    public static final String  SERVER_RESPONSE_KEY_SYNC_URL        = "w";
    public static final String  SERVER_RESPONSE_KEY_CURRENT_TIME    = "t";
    public static final String  SERVER_RESPONSE_KEY_TIME_CHECK_INTERVAL     = "u";
    
    /**
     * Request field names are spelled out in full, unlike the letter keys of the JSON payload and
     * the server response.
     */
    public static final String  SERVER_REQUEST_KEY_EMAIL_ADDRESS    = "emailId";
    public static final String  SERVER_REQUEST_KEY_PASSWORD         = "password";
    public static final String  SERVER_REQUEST_KEY_CURRENT_PASSWORD = "currentPassword";
    public static final String  SERVER_REQUEST_KEY_SYNC_CONTENT     = "syncContent";
    
    /**
     * Account creation statuses are 80 to 82.
     */
    public static final int     CREATE_ACCOUNT_STATUS_SUCCESS       = 80;
    public static final int     CREATE_ACCOUNT_STATUS_EMAIL_PASSWORD_SIZE_INCORRECT    = 81;
    public static final int     CREATE_ACCOUNT_STATUS_EMAIL_EXISTS  = 82;
                                    
    /**
     * Forgot-password statuses are 71 to 74.
     */
    public static final int     FORGOT_PASSWORD_STATUS_EMAIL_SIZE_INCORRECT    = 71;
    public static final int     FORGOT_PASSWORD_STATUS_EMAIL_DOES_NOT_EXIST    = 72;
    public static final int     FORGOT_PASSWORD_STATUS_EMAIL_UNSUCCESSFUL      = 73;
    public static final int     FORGOT_PASSWORD_STATUS_EMAIL_SUCCESSFUL        = 74;
    
    /**
     * Change-password statuses are 61 to 64; CHANGE_PASSWORD_CURRENT_PASSWORD_INCORRECT lacks the
     * _STATUS_ infix but belongs to the same group.
     */
    public static final int     CHANGE_PASSWORD_STATUS_PASSWORD_SIZE_INCORRECT = 61;
    public static final int     CHANGE_PASSWORD_STATUS_EMAIL_DOES_NOT_EXIST    = 62;
    public static final int     CHANGE_PASSWORD_STATUS_SUCCESSFUL              = 63;
    public static final int     CHANGE_PASSWORD_CURRENT_PASSWORD_INCORRECT     = 64;
    
    
    /**
     * General statuses 94 to 99 lie above every operation-specific account group (61 to 82), so a
     * value in that range is never mistaken for an account-specific code.
     */
    public static final int     GENERAL_STATUS_APP_REQUIRES_UPGRADE         = 94;
    public static final int     GENERAL_STATUS_SERVER_MAINTENANCE           = 95;
    public static final int     GENERAL_STATUS_SERVER_ERROR                 = 96;
    public static final int     GENERAL_STATUS_INVALID_LOGIN                = 97;
    public static final int     GENERAL_STATUS_VALID_LOGIN                  = 98;
    public static final int     GENERAL_STATUS_INVALID_ACCESS               = 99;
    
    
}
