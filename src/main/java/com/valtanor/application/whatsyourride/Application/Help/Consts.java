/*
 * Collects the string keys and integer codes that components share: intent and bundle keys,
 * database table names, shared-preference keys, request and result codes, dialog ids and menu ids.
 * The integer codes are grouped by numeric range: result codes in the 100s, request codes in the
 * 200s apart from REQUEST_PAYPAL, menu ids in the 300s, dialog ids in the 400s and edit-save
 * bundle values in the 500s. As a result, no two integer constants here share a value.
 */
package com.valtanor.application.whatsyourride.Application.Help;

public class Consts {
    public static final String FBData = "FBData";
    public static final String FBId = "FBId";

    public static final String Request = "Request";
    public static final String ID = "id";
    /**
     * Key under which DataHelper.save stores the view's picture id string in the data object's
     * futureState map. Changing it means saved objects are looked up under a different key.
     */
    public static final String PictureSrring = "pictureStr";
    public static final String ResourceSrring = "resourceStr";

    public static final String ScreenshotPath = "ScreenshotPath";
    public static final String WYCVIEW_ID = "WYCVIEW_ID";
    public static final String FilePath = "FilePath";

    public static final String table_wyc_main = "wyc_main";
    public static final String table_wyc_views = "wyc_views";

    /**
     * REQUEST_PAYPAL at 1 is the only request code outside the 200s. The RESULT_ codes below sit
     * in the 100s, so a request code and a result code never match.
     */
    public static final int REQUEST_PAYPAL= 1;
    public static final int RESULT_FILEPATH = 101;
    public static final int RESULT_FBID = 102;
    public static final int RESULT_LIKES = 103;
    public static final int RESULT_CAMERA = 104;

    public static final int REQUEST_LIKES = 201;
    public static final int REQUEST_UPLOAD_PHOTO = 202;
    public static final int REQUEST_SHOP_TO_GARAGE = 204;
    public static final int REQUEST_SHOP_TO_EDIT = 205;
    public static final int REQUEST_SHOP_ADD_FREE_NEON_PACKAGE = 206;
    /**
     * Shared-preference keys. Values are stored and read by these exact strings, so renaming a
     * value leaves previously stored settings under the old string, where this code no longer
     * finds them.
     */
    public static final String PREF_APPRATER = "PREF_APPRATER";
    public static final String PREF_APPRATER_DATE_FIRST_LAUNCH = "PREF_APPRATER_DATE_FIRST_LAUNCH";
    public static final String PREF_APPRATER_LIKES_PROMT = "PREF_APPRATER_LIKES_PROMT";
    public static final String PREF_APPRATER_DAYS_PROMT = "PREF_APPRATER_DAYS_PROMT";
    public static final String PREF_APPRATER_SHAREFIRST_PROMT = "PREF_APPRATER_SHAREFIRST_PROMT";
    public static final String PREF_APPRATER_MONEY_PROMT = "PREF_APPRATER_MONEY_PROMT";
    public static final String PREF_APPRATER_DONT_SHOW = "PREF_APPRATER_DONT_SHOW";

    public static final String PREF_IS_SOUND_ON = "PREF_IS_SOUND_ON";
    /**
     * The stored string is PREF_IS_HELP_ON, which differs from the constant's name. Settings saved
     * under that string are the ones this constant reads.
     */
    public static final String PREF_MM_IS_HELP_BTN_ON = "PREF_IS_HELP_ON";
    public static final String PREF_EDIT_IS_HELP_BTN_ON = "PREF_EDIT_IS_HELP_BTN_ON";
    public static final String PREF_GARAGE_IS_HELP_BTN_ON = "PREF_GARAGE_IS_HELP_BTN_ON";
    
    public static final String PREF_MAINMENU_FIRST_SHOW = "PREF_MAINMENU_FIRST_SHOW";
    public static final String PREF_TAPJOY_PURCHASES_INIT = "PREF_TAPJOY_PURCHASES_INIT";
    public static final String PREF_FREE_NEON_PACKAGE_ADDED = "PREF_FREE_NEON_PACKAGE_ADDED";

    
    /**
     * Dialog ids in the 400s. They differ from every request, result and menu code here, so a
     * single switch over ids cannot mistake one kind for another.
     */
    public static final int DIALOG_SAVE_MESSAGE = 401;
    public static final int DIALOG_SHARE_TO_FB_MESSAGE = 402;
    public static final int DIALOG_REMOVE_MESSAGE = 403;
    public static final int DIALOG_SAVE_AND_EXIT_MESSAGE = 404;
    public static final int DIALOG_EXT_STORAGE_NOT_AVAILABLE = 405;
    public static final int DIALOG_IS_LIGHT_VERSION = 406;
    
    public static final String BUNDLE_EDIT_SAVE = "BUNDLE_EDIT_SAVE";
    public static final String BUNDLE_SHOP_PRICE = "BUNDLE_SHOP_PRICE";
    public static final String BUNDLE_SHOP_SUBSTATE = "BUNDLE_SHOP_SUBSTATE";
    
    public static final int BUNDLE_EDIT_SAVE_EXIT = 501;
    public static final int BUNDLE_EDIT_SAVE_SHOP = 502;
    
    /**
     * Menu item ids in the 300s, kept apart from the dialog and request ranges.
     */
    public static final int IDM_SCALE = 301;
    public static final int IDM_ROTATE = 302;
    public static final int IDM_FRAME = 303;
    public static final int IDM_PICTURE = 304;

    public  static final String AppHTTPLink = "http://bit.ly/jFePyG";
}
