/*
 * Gathers compile-time constants shared across the account code: integer request, response, style
 * and type codes, string keys for bundle or map entries, intent action names, package and brand
 * names, Android system property names and two URL templates. Because the class extends Params,
 * every Params key can also be reached as a Constants field. The few names declared in both
 * classes hide the Params field but hold the same string. Several different names share one string
 * value, so when used in the same bundle they read and write a single entry.
 */
package com.zalrelor.uac.android.common;

/**
 * Inheriting from Params adds no behaviour; it only lets callers reach KEY_ACCOUNT, KEY_TKT and
 * the other Params keys through this class name.
 */
public class Constants extends Params {

	public static final String ACCOUNT_TYPE = "com.zalrelor.uac";

	/* interface code */
	public static final int REQ_CODE_GETTOKENIMPLICIT = 100;
	/**
	 * Request codes run 100 to 104 with no gaps; a new code needs an unused value so that int
	 * comparisons can still tell the calls apart.
	 */
	public static final int REQ_CODE_GETTOKENIMPLICITBYSWITCHACCOUNT = 101;
	public static final int REQ_CODE_GETAUTHCODE = 102;
	public static final int REQ_CODE_GETAUTHCODEBYSWITCHACCOUNT = 103;
    public static final int REQ_CODE_SHOWUSERINFO=104;

	/* security code */
	public static final String KEY_APP_ID = "appId";
	public static final int KEY_AUTO_OAUTH2 = 5;

	/* response code */
	public static final int RES_CODE_LOGIN = 110;
	/**
	 * The response codes 110 and 111 lie above the request range 100 to 104, so no int matches
	 * both a request code and a response code.
	 */
	public static final int RES_CODE_SWITCH_ACCOUNT = 111;

	/* key */
	public static final String KEY_SUPPORT = "support";
	/**
	 * KEY_STYLE and FORWARD_STYLE below both hold "style", so they address the same entry in any
	 * bundle that uses both.
	 */
	public static final String KEY_STYLE = "style";
	public static final String KEY_REQ_CODE = "requestCode";
	public static final String KEY_RES_CODE = "responseCode";
	/**
	 * The result code is stored under the key "error" and its text under "message", so these key
	 * strings do not match the constant names.
	 */
	public static final String KEY_RCODE = "error";
	public static final String KEY_RMESSAGE = "message";
	public static final String KEY_TO = "to";
	
	public static final String KEY_APP_NAME = "appname";
    /**
     * Same string as Params.KEY_SCOPE, so both names refer to one entry.
     */
    public static final String KEY_APP_SCOPE = "scope";
	public static final String KEY_APP_LOGOURL = "applogo";
	public static final String KEY_APP_SCOPEDISCRIBE = "scopediscribe";
	public static final String KEY_APP_AUTHORIZE = "Authorize";

	public static final String KEY_RTKT = "rtkt";
	
	/**
	 * Same string as Params.KEY_TUID, so either constant reads the value the other wrote.
	 */
	public static final String KEY_THIRD_UID = "tuid";
	public static final String KEY_THIRD_BINDED = "binded";
	public static final String KEY_THIRD_NICKNAME = "tnickname";
	public static final String KEY_THIRD_APP_NAME = "tappname";

	/**
	 * The stored key is "mood", not a word matching the constant name, so any code outside this
	 * class must use the string exactly as written here.
	 */
	public static final String KEY_SIGNATURE = "mood";
	public static final String KEY_POSITION = "position";
	public static final String KEY_POSTCODE = "postcode";
	public static final String KEY_SIMSTATUS ="KEY_SIMSTATUS";
	public static final String KEY_AVATAR_HD_URL = "highDefUrl";// 高清头像
	public static final String KEY_AVATAR_URL = "headimage";// 头像
	
	public static final String KEY_FULLNAME = "fullname";		
	public static final String KEY_NICKNAME = "nickname";		
	public static final String KEY_AGE = "age";		
	public static final String KEY_BIRTHDAY = "birthday";		
	public static final String KEY_GENDER = "gender";		
	public static final String KEY_PROFESSION = "profession";		
	public static final String KEY_EDUCATION = "education";		
	public static final String KEY_GRADUATED_UNIVERSITY = "graduatedUniversity";		
	public static final String KEY_CITY = "city";		
	public static final String KEY_ADDRESS = "address";		
	public static final String KEY_BIND_EMAIL = "email";		
	public static final String KEY_BIND_PHONE = "phone";		
	public static final String KEY_BIND_QQ = "qqBinded";		
	public static final String KEY_BIND_MSN = "msnBinded";
	public static final String KEY_BIND_SINAWEIBO = "sinaWeiboBinded";
	public static final String KEY_COMPANY = "company";
	

	public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_ACTIVITY_RESPONSE ="activityResponse";
	public static final String KEY_UAC_ENABLE_FINGER = "uac_enable_finger";

	public static final String KEY_BINDINFO = "bindinfo";

    /**
     * Redeclares Params.KEY_PASSWORD with the same value and hides it; KEY_APP_ID and KEY_NICKNAME
     * above do the same. If one copy alone is changed, the Constants and Params names would
     * address different entries.
     */
    public static final String KEY_PASSWORD = "password";
 
    public static final String KEY_LOGIN = "login";
    
    public static final String KEY_DEVICELIST = "deviceList";

    public static final String KEY_ACCOUNTID = "accountid";
    public static final String KEY_FROM = "from";

    public static final String KEY_LOGINED_APP = "loginapp";

    //modify nickname and gender
    public static final int MODIFY_NICKNAME_TYPE = 1;
    /**
     * The modify codes run 1 to 5 without gaps, so 0, the value of an int that was never set,
     * matches none of them.
     */
    public static final int MODIFY_SIGN_TYPE = 2;
    public static final int MODIFY_GENDER_TYPE = 3;
    public static final int MODIFY_BIRTHDAY_TYPE = 4;
    public static final int MODIFY_SCHOOL_TYPE = 5;

    public static final String MODIFY_TYPE = "modify_type";
    
    public static final String KEY_BINDPHONE_BINDPHONE = "bindphone";
    public static final String KEY_BINDPHONE_ACTIVATECODE = "bindactivateCode";
    public static final String KEY_BINDPHONE_GETAUTHCODE = "getauthcode";
    public static final String KEY_BINDPHONE_STEP = "steps";
    public static final String KEY_COUNTDOWN ="countdown";
    public static final int KEY_MMS_COUNTDOWN = 180;
    /**
     * BIND_PHONE_TYPE is 0, so an int that was never set equals the phone type, while
     * BIND_MAIL_TYPE has to be set explicitly.
     */
    public static final int BIND_PHONE_TYPE = 0;
    public static final int BIND_MAIL_TYPE = 1;
    
    public static final String BIND_TYPE = "bindType";
    
    public static final String CALL_TYPE = "callType";

    public static final String FORWARD_ACCOUNT = "account";
    public static final String FORWARD_STYLE = "style";
    /**
     * FORWARD_CAN_SKIP is 0, so an int left at its default equals the skippable value, and
     * FORWARD_NO_SKIP has to be set explicitly.
     */
    public static final int FORWARD_CAN_SKIP = 0;
    public static final int FORWARD_NO_SKIP = 1;

    /*for 360 os*/
	public static final String KEY_360_USERPLAN_STATE = "360_user_plan";
	/**
	 * App ids are held as strings of digits, not as numbers, so they are compared with
	 * String.equals and not numerically.
	 */
	public static final String APPID_360ACCOUNT = "5000000640";
	public static final String APPID_UAC = "1000000";
	public static final String APPID_SYNC = "1010001";
	/**
	 * Unlike the bundle keys around it, this is an Android system property name.
	 */
	public static final String KEY_360_OS = "ro.build.uiversion";

	public static final String KEY_FROM_SETTINGS = "settings";
	public static final String KEY_FROM_ZALRELOR = "zalrelor";
	public static final String KEY_FROM_WIZARD = "wizard";
	public static final String KEY_FROM_360GAMECENTER = "360gamecenter";
	public static final String KEY_FROM_PERSONALCENTER = "personalCenter";
	public static final String KEY_FROM_FREECALL ="qiku_freecall";
	public static final String KEY_FROM_SIMBROADCAST="simbroadcast";
	public static final String KEY_FROM_360PHONEGAME = "360phonegame";
	public static final String KEY_FROM_GAMEASSIST = "gameassist";
	public static final String KEY_FROM_DESKTOP = "desktop";
	/**
	 * This source tag is a full package name, unlike the short tags above it.
	 */
	public static final String KEY_FROM_MMS = "com.android.mms"; 
	
	public static final String KUYUN_BIND = "kuyunbind";
    public static final String QIHOO_BIND = "qihoobind";
    public static final String UAC_LOGIN = "uaclogin";
    public static final String QIHOO_LOGIN = "qihoologin";
    public static final String ONLY_UAC_LOGIN = "onlyuaclogin";

    public static final String KEY_EXTRAACTION = "extraaction";
    public static final String KEY_EXTRAACTION_360LOGIN = "extraaction_360login";
    public static final String KEY_EXTRAACTION_RECOVERY = "extraaction_recovery";

    /* actions */
    public static final String ACTION_ACCESS_ACCOUNT = "com.zalrelor.uac.ACCESS_ACCOUNT";
    public static final String ACTION_ACCESS_SSO = "com.zalrelor.uac.ACCESS_SSO";
    public static final String ACTION_ACCESS_UAC = "com.zalrelor.uac.ACCESS_UAC";
    public static final String ACTION_BIND_PHONE = "com.qiku.uac.BIND_PHONE";
    public static final String ACTION_SPLASH_UAC = "com.zalrelor.uac.SPLASH_UAC";
    public static final String ACTION_UAC_AUTHENTICATE = "com.zalrelor.uac.AUTHENTICATE";
    public static final String ACTION_UAC_LOGIN = "com.qiku.account.LOGIN";
    public static final String ACTION_UAC_LOGOUT = "com.qiku.account.LOGOUT";
    public static final String ACTION_UAC_DIRE_LOGOUT = "com.zalrelor.uac.dire.LOGOUT";
    public static final String ACTION_UAC_SIM_CHANGE_LOGOUT = "com.zalrelor.uac.simchange.LOGOUT";
    public static final String ACTION_UAC_MODIFY_HEADICON = "com.qiku.account.modify_headIcon";
    public static final String ACTION_UAC_MODIFY_BASICINFO = "com.qiku.account.modify_basicInfo";
    public static final String ACTION_UAC_ZALRELOR_LOGIN = "com.zalrelor.account.LOGIN";
    public static final String ACTION_UAC_ZALRELOR_MODIFY_HEADICON = "com.zalrelor.account.modify_headIcon";
    public static final String ACTION_UAC_ZALRELOR_MODIFY_BASICINFO = "com.zalrelor.account.modify_basicInfo";
    public static final String ACTION_UAC_ZALRELOR_LOGOUT = "com.zalrelor.account.LOGOUT";
  
    public static final String PKG_QIKU_NAME = "com.qiku.android.cloudsync";
    /**
     * This has the same value as KEY_ZALRELOR_PKGNAME.
     */
    public static final String PKG_COOLPAD_NAME = "com.android.coolwind";
    
    public static final int NO_LOGIN_COMPLETE = 0; // 用于接口登录首登
    public static final int LOGIN_COMLETE = 1; //用于直接登录免登
    /**
     * The separator between "logout" and "system" is a full-width underscore (U+FF3F), not the
     * ASCII one, so the key must be taken from this constant and never retyped.
     */
    public static final String KEY_IS_LOGOUT_SYSTEM_ACCOUNT = "is_logout＿system_account";

    public static final String KEY_ACCOUNT_LEVEL ="accountlevel";
    public static final String KEY_ACCOUNT_LEVEL_FORMAL ="formal";
    public static final String KEY_ACCOUNT_LEVEL_TMP ="tmp";
    public static final String KEY_ACCOUNT_LEVEL_TMPBIND360 ="tmpbind360";
    
    /**
     * Both are Android system property names; the persist. prefix marks properties that Android
     * keeps across reboots.
     */
    public static final String KEY_ENABLE_FINGER = "persist.yulong.fp.unlock";
    public static final String KEY_SUPPORT_FINGER = "persist.yulong.fingerprint";
    public static final String KEY_SUPPORT_FINGER_THIS = "support_finger_this";

	/**
	 * Same string as PKG_QIKU_NAME and the default of Config.PKGNAME; the three stay equal only if
	 * they are changed together.
	 */
	public static final String KEY_QIKU_PKGNAME = "com.qiku.android.cloudsync";
	public static final String KEY_ZALRELOR_PKGNAME = "com.android.coolwind";
	
	/**
	 * KEY_QIKU_BRAND equals the defaults of Config.BRAND and Config.HELP_BRAND, but those Config
	 * fields are not final and can later differ from it.
	 */
	public static final String KEY_QIKU_BRAND = "qiku";
	public static final String KEY_ZALRELOR_BRAND = "coocloud";
	public static final String KEY_COOLYUN_BRAND = "coolyun";

	/**
	 * Style values 100 and 101 equal REQ_CODE_GETTOKENIMPLICIT and
	 * REQ_CODE_GETTOKENIMPLICITBYSWITCHACCOUNT, so the int alone does not show which kind of code
	 * it is; only the key it was stored under does.
	 */
	public static final int STYLE_DEFAULT = 100;
	public static final int STYLE_NO_TITLEBAR_FULLSCREEN = 101;
	
	/************隐私条款以及协议条款url*********************/
	public static final String PRIVACY_URL = "http://passport.%s.com/help/privacy.html";
	public static final String AGREEMENT_URL = "http://passport.%s.com/help/agreement.html";
}
