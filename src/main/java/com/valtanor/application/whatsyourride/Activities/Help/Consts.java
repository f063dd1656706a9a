/*
 * Gathers shared constants as public static finals: dialog ids, bundle keys and their values, edit
 * popup menu ids, preference file names and keys, request and result codes, string keys, table
 * names and a link. Other classes refer to these names, so changing a value changes every matching
 * use at once.
 */
package com.valtanor.application.whatsyourride.Activities.Help;

public class Consts {

	// dialog ids
	public static final int DIALOG_SAVE_MESSAGE = 401;
	public static final int DIALOG_SHARE_TO_FB_MESSAGE = 402;
	public static final int DIALOG_REMOVE_MESSAGE = 403;
	public static final int DIALOG_SAVE_AND_EXIT_MESSAGE = 404;
	public static final int DIALOG_EXT_STORAGE_NOT_AVAILABLE = 405;
	

	// bundle
	public final static String BUNDLE_EDIT_SAVE = "BUNDLE_EDIT_SAVE";
	/**
	 * Values kept under the BUNDLE_EDIT_SAVE string key; they share the 5xx range, apart from the
	 * 4xx dialog ids and 3xx menu ids.
	 */
	public final static int BUNDLE_EDIT_SAVE_EXIT = 501;
	public final static int BUNDLE_EDIT_SAVE_SHOP = 502;

	public final static String BUNDLE_SHOP_SUBSTATE = "BUNDLE_SHOP_SUBSTATE";

	public final static String BUNDLE_SHOP_PRICE = "BUNDLE_SHOP_PRICE";
	
	// edit mode popup menu values
	public final static int IDM_SCALE = 301;
	public final static int IDM_ROTATE = 302;
	public final static int IDM_FRAME = 303;
	public final static int IDM_PICTURE = 304;

	// preferences
	public static final String PREF_COMMON = "PREF_COMMON";
	/**
	 * The stored key text is PREF_IS_HELP_ON, not the constant's name, so any lookup by text must
	 * use that exact string.
	 */
	public static final String PREF_MM_IS_HELP_BTN_ON = "PREF_IS_HELP_ON";
	public static final String PREF_EDIT_IS_HELP_BTN_ON = "PREF_EDIT_IS_HELP_BTN_ON";
	public static final String PREF_GARAGE_IS_HELP_BTN_ON = "PREF_GARAGE_IS_HELP_BTN_ON";
	public static final String PREF_IS_SOUND_ON = "PREF_IS_SOUND_ON";

	// Request code
	public final static int REQUEST_PAYPAL = 1;
	/**
	 * PAYPAL uses 1 while the other request codes sit in the 2xx range, so none of these collide.
	 */
	public final static int REQUEST_LIKES = 201;
	public final static int REQUEST_UPLOAD_PHOTO = 202;
	public final static int REQUEST_SHOP_TO_GARAGE = 204;
	public final static int REQUEST_SHOP_TO_EDIT = 205;
	
	// PREF_APPRATER
	public static final String PREF_APPRATER = "PREF_APPRATER";
	public static final String PREF_APPRATER_DONT_SHOW = "PREF_APPRATER_DONT_SHOW";
	public static final String PREF_APPRATER_DAYS_PROMT = "PREF_APPRATER_DAYS_PROMT";
	public static final String PREF_APPRATER_LIKES_PROMT = "PREF_APPRATER_LIKES_PROMT";
	public static final String PREF_APPRATER_MONEY_PROMT = "PREF_APPRATER_MONEY_PROMT";
	public static final String PREF_APPRATER_SHAREFIRST_PROMT = "PREF_APPRATER_SHAREFIRST_PROMT";
	public static final String PREF_APPRATER_DATE_FIRST_LAUNCH = "PREF_APPRATER_DATE_FIRST_LAUNCH";

	

	// Result code
	public final static int RESULT_FILEPATH = 101;
	/**
	 * Result codes start at 101, clear of Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public final static int RESULT_FBID = 102;
	public final static int RESULT_LIKES = 103;
	public final static int RESULT_CAMERA = 104;

	/**
	 * Each key string matches its constant's name, except ID, whose text is the lowercase id.
	 */
	public final static String FilePath = "FilePath";
	public final static String FBId = "FBId";
	public final static String Request = "Request";
	public final static String ID = "id";

	public final static String FBData = "FBData";

	public final static String AppHTTPLink = "http://bit.ly/jFePyG";
	
	public static final String table_wyc_main = "wyc_main";
	public static final String table_wyc_views = "wyc_views";

	public static final String ScreenshotPath = "ScreenshotPath";

	//bundle
	public final static String WYCVIEW_ID = "WYCVIEW_ID";
}
