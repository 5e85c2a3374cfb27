/*
 * Keeps the app's switches, user details, third-party login tokens and pending payment records in
 * one private SharedPreferences file, through a single shared instance. getInstance builds that
 * instance once from the first context it is given, and deleteInstance drops it so the next
 * getInstance builds a new one. Plain getters read one key each with a fixed default, and each
 * setter puts one value and commits at once. Payment records are kept as one string per channel:
 * each record joins transaction id, user id, count and description with "+", and records are
 * joined with "@". The add and delete methods read that string, edit it and write the whole string
 * back.
 */
package com.raldanex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @Description SPUtils的属性值,统一存放在SWITCH.xml中,并与值同名
 * 
 */
public class SPUtils {

	/**
	 * Every key below lives in this one file, opened with MODE_PRIVATE.
	 */
	private static final String SHARED_PREFERENCES_NAME = "SWITCH";// sp存放的文件名

	/**
	 * The single instance; null before the first getInstance and again after deleteInstance.
	 */
	private static SPUtils spUtils = null;
	private SharedPreferences sp = null;
	/**
	 * One editor reused by every setter; each setter calls commit right after its put, so no edit
	 * waits for a later call.
	 */
	private SharedPreferences.Editor editor = null;

	/**
	 * With a null context, sp and editor stay null, and the cached instance keeps that state until
	 * deleteInstance is called.
	 */
	private SPUtils(Context context) {
		if (context != null) {
			// The application context is used, so the cached singleton holds no reference to the
			// caller's Activity or Service.
			sp = context.getApplicationContext().getSharedPreferences(
					SHARED_PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
			editor = sp.edit();
		}
	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances; a later call with
	 * another context still returns the first instance.
	 */
	public static synchronized SPUtils getInstance(Context context) {
		if (spUtils == null) {
			spUtils = new SPUtils(context);
		}
		return spUtils;
	}

	/**
	 * Only clears the reference; the preferences file and its values stay on disk.
	 */
	public static synchronized void deleteInstance() {
		if (spUtils != null) {
			spUtils = null;
		}
	}

	/**
	 * 描述 : 最后一次进入应用的时间
	 */
	private final String LAST_IN_APPLICATION_DATE = "LAST_IN_APPLICATION_DATE";

	/**
	 * Null until setLastInApplicationDate has stored a value.
	 */
	public String getLastInApplicationDate() {
		return sp.getString(LAST_IN_APPLICATION_DATE, null);
	}

	public void setLastInApplicationDate(String lastInApplicationDate) {
		this.editor.putString(LAST_IN_APPLICATION_DATE, lastInApplicationDate);
		// commit writes to disk on the calling thread before returning; its boolean result is
		// ignored here.
		this.editor.commit();
	}

	/**
	 * 描述 : 用户信息, 用户id按服务器id区分保存
	 */
	private final String USERID = "USERID";
	/**
	 * The other user keys each hold one value; only USERID is split per server.
	 */
	private final String UIN = "UIN";
	private final String NOTIFICATION_IS_SHOW = "NOTIFICATION_IS_SHOW";
	private final String THIRD_PARTY_TYPE = "THIRD_PARTY_TYPE";
	private final String XIAOMIUID = "XIAOMIUID";
	private final String USER_NAME = "USER_NAME";
	private final String USER_TOKEN = "USER_TOKEN";
	private final String USER_IMG_PATH = "USER_IMG_PATH";
	private final String USER_LATITUDE = "USER_LATITUDE";
	private final String USER_LONGITUDE = "USER_LONGITUDE";

	/**
	 * Server 1 uses the bare key "USERID", and any other server appends its number, so serverId 3
	 * reads "USERID3"; null if that server has no stored id.
	 */
	public String getUSERID(int serverId) {
		return sp.getString( (serverId == 1) ? USERID : USERID+serverId, null);
	}

	public void setUSERID( String USERID, int serverId) {
		// The parameter shadows the field, so this.USERID is the key and USERID is the value; the
		// key rule matches getUSERID.
		this.editor.putString((serverId == 1) ? this.USERID : this.USERID+serverId, USERID);
		this.editor.commit();
	}
	public String getUIN() {
		return sp.getString(UIN, null);
	}

	public void setUIN( String uin) {
		this.editor.putString(UIN, uin);
		this.editor.commit();
	}
	/**
	 * False until setNotificationIsShow has stored a value.
	 */
	public boolean getNotificationIsShow() {
		return sp.getBoolean(NOTIFICATION_IS_SHOW, false);
	}

	public void setNotificationIsShow(boolean isShow) {
		this.editor.putBoolean(NOTIFICATION_IS_SHOW, isShow);
		this.editor.commit();
	}

	/**
	 * Returns -1 when no type has been stored, so callers can tell "unset" apart from any stored
	 * type.
	 */
	public int getThirdPartyType() {
		return sp.getInt(THIRD_PARTY_TYPE, -1);
	}

	public void setThirdPartyType( int thirdPartyType ) {
		this.editor.putInt(THIRD_PARTY_TYPE, thirdPartyType);
		this.editor.commit();
	}

	/**
	 * Defaults to an empty string rather than null, as do getUserName and getUserToken.
	 */
	public String getXiaomiUid() {
		return sp.getString(XIAOMIUID, "");
	}

	public void setXiaomiUid( String xiaomiUid ) {
		this.editor.putString(XIAOMIUID, xiaomiUid);
		this.editor.commit();
	}

	public String getUserName() {
		return sp.getString(USER_NAME, "");
	}

	public void setUserName( String USER_NAME) {
		// Here too this.USER_NAME is the key and the parameter is the value.
		this.editor.putString(this.USER_NAME, USER_NAME);
		this.editor.commit();
	}

	public String getUserToken() {
		return sp.getString(USER_TOKEN, "");
	}

	public void setUserToken( String USER_TOKEN) {
		this.editor.putString(this.USER_TOKEN, USER_TOKEN);
		this.editor.commit();
	}

	/**
	 * Null when unset; the latitude and longitude getters below also default to null, and they
	 * store coordinates as strings.
	 */
	public String getUserImgPath() {
		return sp.getString(USER_IMG_PATH, null);
	}

	public void setUserImgPath( String USER_IMG_PATH) {
		this.editor.putString(this.USER_IMG_PATH, USER_IMG_PATH);
		this.editor.commit();
	}

	public String getUserLatitude() {
		return sp.getString(USER_LATITUDE, null);
	}

	public void setUserLatitude( String USER_LATITUDE ) {
		this.editor.putString(this.USER_LATITUDE, USER_LATITUDE);
		this.editor.commit();
	}

	public String getUserLongitude() {
		return sp.getString(USER_LONGITUDE, null);
	}

	public void setUserLongitude(String USER_LONGITUDE) {
		this.editor.putString(this.USER_LONGITUDE, USER_LONGITUDE);
		this.editor.commit();
	}

	/**
	 * 作用 : 支付的信息
	 */
	private final String PAYMENT_MMAip = "PAYMENT_MMAip";
	/**
	 * Holds the generic "@"-joined record list that addPaymentSerial and deletePaymentSerial edit.
	 */
	private final String PAYMENT_SERIAL = "PAYMENT_SERIAL";

	/** *************************奇虎360令牌** ************************************/
	private final String QIHOO_ACCESS_TOKEN = "QIHOO_ACCESS_TOKEN";
	private final String QIHOO_REFRESH_TOKEN = "QIHOO_REFRESH_TOKEN";

	/**
	 * Each channel key holds its own independent record list in the same "+" and "@" format,
	 * edited only by that channel's add, delete and set methods.
	 */
	private final String PAYMENT_SERIAL_THREESIXZERO = "PAYMENT_SERIAL_THREESIXZERO";// 360
	private final String PAYMENT_SERIAL_WANDOUJIA = "PAYMENT_SERIAL_WANDOUJIA";// 豌豆荚
	private final String PAYMENT_SERIAL_BAIDU = "PAYMENT_SERIAL_BAIDU";// 百度
	private final String PAYMENT_SERIAL_UC = "PAYMENT_SERIAL_UC";// UC
	private final String PAYMENT_SERIAL_XIAOMI = "PAYMENT_SERIAL_XIAOMI";// 小米
	private final String PAYMENT_SERIAL_LENOVO = "PAYMENT_SERIAL_LENOVO";// 联想
	private final String PAYMENT_SERIAL_ANZHI = "PAYMENT_SERIAL_ANZHI";// 安智
	private final String PAYMENT_SERIAL_DANGLE = "PAYMENT_SERIAL_DANGLE";// 当乐
	private final String PAYMENT_SERIAL_DUOKU = "PAYMENT_SERIAL_DUOKU";// 多酷
	private final String PAYMENT_SERIAL_MMIAP = "PAYMENT_SERIAL_MMIAP"; // MMIAP支付
	private final String PAYMENT_SERIAL_MYCARD = "PAYMENT_SERIAL_MYCARD";

	/*
	 * PAYMENT_MMAip && PAYMENT_SERIAL
	 */

	public String getPaymentMMAip() {
		// Null when no record has ever been stored.
		return sp.getString(PAYMENT_MMAip, null);
	}

	public void setPaymentMMAip(String paymentMMAip) {
		this.editor.putString(PAYMENT_MMAip, paymentMMAip);
		this.editor.commit();
	}

	public String getPaymentSerial() {
		return sp.getString(PAYMENT_SERIAL, null);
	}

	public void setPaymentSerial(String serial) {
		// Replaces the whole list; the add and delete methods below go through this setter.
		this.editor.putString(PAYMENT_SERIAL, serial);
		this.editor.commit();
	}

	/**
	 * Appends a record unless an identical one is already stored, checking each "@"-separated
	 * record in turn.
	 */
	public void addPaymentSerial(String transactionID, String userId, int MFSCount, String payDescription) {
		// The count is turned into text, so ("T1", "42", 5, "gold") gives the record
		// "T1+42+5+gold".
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerial();
		// A stored null, "" or the literal text "null" all count as an empty list, so the record
		// is stored on its own with no leading "@".
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			String[] strs = str.split("@");
			for (int i = 0; i < strs.length; i++) {
				// 如果有对应关系的话 就啥也不干
				if (strs[i].equals(serial)) {
					// Exact match on all four fields; a record with the same transaction id but
					// another count is still appended.
					return;
				}
			}
			// For stored "A+1+1+x" and new "B+2+3+y", the result is "A+1+1+x@B+2+3+y".
			setPaymentSerial(str + "@" + serial);
		} else {
			setPaymentSerial(serial);
		}
	}

	/**
	 * Removes every record whose text contains transactionID anywhere, then writes back the rest.
	 */
	public void deletePaymentSerial(String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerial();
			// If nothing is stored, nothing is written; a stored list always ends up written back,
			// even if it is unchanged.
			if (str != null) {
				String[] strs = str.split("@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerial(str);
			}
		}
	}

	/** *************************奇虎360令牌** ************************************/
	public String getQihooAccessToken() {
		// Null until setQihooAccessToken has stored a token; the refresh token works the same way
		// under its own key.
		return sp.getString(QIHOO_ACCESS_TOKEN, null);
	}

	public void setQihooAccessToken( String accessToken) {
		editor.putString(QIHOO_ACCESS_TOKEN, accessToken);
		editor.commit();
	}

	public String getQihooRefreShToken() {
		return sp.getString(QIHOO_REFRESH_TOKEN, null);
	}

	public void setQihooRefreShToken( String refreSHToken) {
		editor.putString(QIHOO_REFRESH_TOKEN, refreSHToken);
		editor.commit();
	}

	/** *************************360支付序列** ************************************/
	public String getPaymentSerialThreesixzero() {
		// Null when this channel has no records stored.
		return sp.getString(PAYMENT_SERIAL_THREESIXZERO, null);
	}

	public void setPaymentSerialThreesixzero(String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_THREESIXZERO, Serialss);
		this.editor.commit();
	}

	/**
	 * Unlike addPaymentSerial, this compares the new record with the whole stored string, not with
	 * each record.
	 */
	public void addPaymentSerialThreesixzero(String transactionID, String userId, int MFSCount, String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialThreesixzero();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialThreesixzero(str + "@" + serial);
			}
		} else {
			setPaymentSerialThreesixzero(serial);
		}
	}

	/**
	 * Same substring-based removal and "@" rebuilding as deletePaymentSerial, applied to the 360
	 * list.
	 */
	public void deletePaymentSerialThreesixzero(String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialThreesixzero();
			if (str != null) {
				// "\\@" is the regex for a literal "@", so this split behaves the same as
				// split("@").
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialThreesixzero(str);
			}
		}
	}

	/** *************************豌豆荚支付序列** ************************************/
	public String getPaymentSerialWanDouJia() {
		return sp.getString(PAYMENT_SERIAL_WANDOUJIA, null);
	}

	public void setPaymentSerialWanDouJia(String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_WANDOUJIA, Serialss);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check as the 360 add, on the WanDouJia list.
	 */
	public void addPaymentSerialWanDouJia(String transactionID, String userId, int MFSCount, String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialWanDouJia();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialWanDouJia(str + "@" + serial);
			}
		} else {
			setPaymentSerialWanDouJia(serial);
		}
	}

	/**
	 * Removes records containing transactionID from the WanDouJia list, keeping "@" placement as
	 * in deletePaymentSerial.
	 */
	public void deletePaymentSerialWanDouJia(String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialWanDouJia();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialWanDouJia(str);
			}
		}
	}

	/** *************************百度支付序列** ************************************/
	public String getPaymentSerialBaiDu() {
		return sp.getString(PAYMENT_SERIAL_BAIDU, null);
	}

	public void setPaymentSerialBaiDu( String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_BAIDU, Serialss);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check, applied to the BaiDu list.
	 */
	public void addPaymentSerialBaiDu( String transactionID,
									  String userId,
									  int MFSCount,
									  String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialBaiDu();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialBaiDu(str + "@" + serial);
			}
		} else {
			setPaymentSerialBaiDu(serial);
		}
	}

	/**
	 * Same substring removal on the BaiDu list.
	 */
	public void deletePaymentSerialBaiDu( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialBaiDu();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialBaiDu(str);
			}
		}
	}

	/** *************************UC支付序列** ************************************/
	public String getPaymentSerialUC() {
		return sp.getString(PAYMENT_SERIAL_UC, null);
	}

	public void setPaymentSerialUC( String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_UC, Serialss);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check, applied to the UC list.
	 */
	public void addPaymentSerialUC( String transactionID,
				   String userId,
				   int MFSCount,
				   String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialUC();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialUC(str + "@" + serial);
			}
		} else {
			setPaymentSerialUC(serial);
		}
	}

	/**
	 * Same substring removal on the UC list.
	 */
	public void deletePaymentSerialUC( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialUC();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialUC(str);
			}
		}
	}

	/** *************************小米支付序列** ************************************/
	public String getPaymentSerialXiaoMi() {
		return sp.getString(PAYMENT_SERIAL_XIAOMI, null);
	}

	public void setPaymentSerialXiaoMi( String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_XIAOMI, Serialss);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check, applied to the XiaoMi list.
	 */
	public void addPaymentSerialXiaoMi( String transactionID,
										String userId,
										int MFSCount,
										String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialXiaoMi();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialXiaoMi(str+"@"+serial);
			}
		} else {
			setPaymentSerialXiaoMi(serial);
		}
	}

	/**
	 * Same substring removal on the XiaoMi list.
	 */
	public void deletePaymentSerialXiaoMi( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialXiaoMi();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length -1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialXiaoMi(str);
			}
		}
	}

	/** *************************联想支付序列** ************************************/
	public String getPaymentSerialLenovo() {
		return sp.getString(PAYMENT_SERIAL_LENOVO, null);
	}

	public void setPaymentSerialLenovo( String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_LENOVO, Serialss);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check, applied to the Lenovo list.
	 */
	public void addPaymentSerialLenovo( String transactionID,
							String userId,
							int MFSCount,
							String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialLenovo();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialLenovo(str+"@"+serial);
			}
		} else {
			setPaymentSerialLenovo(serial);
		}
	}

	/**
	 * Same substring removal on the Lenovo list.
	 */
	public void deletePaymentSerialLenovo( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialLenovo();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialLenovo(str);
			}
		}
	}

	/** *************************安智支付序列** ************************************/
	public String getPaymentSerialAnzhi() {
		return sp.getString(PAYMENT_SERIAL_ANZHI, null);
	}

	public void setPaymentSerialAnzhi( String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_ANZHI, Serialss);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check, applied to the Anzhi list.
	 */
	public void addPaymentSerialAnzhi( String transactionID,
											String userId,
											int MFSCount,
											String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialAnzhi();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialAnzhi(str+"@"+serial);
			}
		} else {
			setPaymentSerialAnzhi(serial);
		}
	}

	/**
	 * Same substring removal on the Anzhi list.
	 */
	public void deletePaymentSerialAnzhi( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialAnzhi();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i !=  strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialAnzhi(str);
			}
		}
	}

	/** *************************当乐支付序列** ************************************/
	public String getPaymentSerialDangle() {
		return sp.getString(PAYMENT_SERIAL_DANGLE, null);
	}

	public void setPaymentSerialDangle( String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_DANGLE, Serialss);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check, applied to the Dangle list.
	 */
	public void addPaymentSerialDangle(String transactionID,
			String userId,
			int MFSCount,
			String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialDangle();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialDangle(str+"@"+serial);
			}
		} else {
			setPaymentSerialDangle(serial);
		}
	}

	/**
	 * Same substring removal on the Dangle list.
	 */
	public void deletePaymentSerialDangle( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialDangle();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length -1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialDangle(str);
			}
		}
	}

	/** *************************多酷支付序列** ************************************/
	public String getPaymentSerialDuoKu() {
		return sp.getString(PAYMENT_SERIAL_DUOKU, null);
	}

	public void setPaymentSerialDuoKu( String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_DUOKU, Serialss);
		this.editor.commit();
	}

	/**
	 * Like addPaymentSerial, this scans each "@"-separated record, so an identical record is
	 * skipped however long the DuoKu list is.
	 */
	public void addPaymentSerialDuoKu( String transactionID,
			String userId,
			int MFSCount,
			String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialDuoKu();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			String[] strs = str.split("@");
			for (int i = 0; i < strs.length; i++) {
				// 如果有对应关系的话 就啥也不干
				if (strs[i].equals(serial)) {
					return;
				}
			}
			setPaymentSerialDuoKu(str+"@"+serial);
		} else {
			setPaymentSerialDuoKu(serial);
		}
	}

	/**
	 * Same substring removal on the DuoKu list.
	 */
	public void deletePaymentSerialDuoKu( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialDuoKu();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialDuoKu(str);
			}
		}
	}

	/**************************************** MMIAP支付顺序 **********************************************/
	public String getPaymentSerialMMAip() {
		// Reads PAYMENT_SERIAL_MMIAP, a separate key from PAYMENT_MMAip read by getPaymentMMAip.
		return sp.getString(PAYMENT_SERIAL_MMIAP, null);
	}

	public void setPaymentSerialMMAip( String MMAiap) {
		this.editor.putString(PAYMENT_SERIAL_MMIAP, MMAiap);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check, applied to the MMIAP list.
	 */
	public void addPaymentSerialMMAip(String transactionID,
										  String userId,
										  int MFSCount,
										  String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialMMAip();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialMMAip(str+"@"+serial);
			}
		} else {
			setPaymentSerialMMAip(serial);
		}
	}

	/**
	 * Same substring removal on the MMIAP list.
	 */
	public void deletePaymentSerialMMAip( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialMMAip();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialMMAip(str);
			}
		}
	}
	
	/** *************************MyCard支付序列** ************************************/
	public String getPaymentSerialMyCard() {
		return sp.getString(PAYMENT_SERIAL_MYCARD, null);
	}

	public void setPaymentSerialMyCard( String Serialss) {
		this.editor.putString(PAYMENT_SERIAL_MYCARD, Serialss);
		this.editor.commit();
	}

	/**
	 * Same whole-string duplicate check, applied to the MyCard list.
	 */
	public void addPaymentSerialMyCard( String transactionID,
									   String userId,
									   int MFSCount,
									   String payDescription) {
		String serial = transactionID + "+" + userId + "+" + MFSCount + "+" + payDescription;
		String str = getPaymentSerialMyCard();
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 如果有对应关系的话 就啥也不干
			if (str.equals(serial)) {
				return;
			} else {
				setPaymentSerialMyCard(str+"@"+serial);
			}
		} else {
			setPaymentSerialMyCard(serial);
		}
	}

	/**
	 * Same substring removal on the MyCard list; a null transactionID leaves the stored list
	 * untouched.
	 */
	public void deletePaymentSerialMyCard( String transactionID) {
		if (transactionID != null) {
			String str = getPaymentSerialMyCard();
			if (str != null) {
				String[] strs = str.split("\\@");
				str = "";
				for (int i = 0; i < strs.length; i++) {
					// 不含该交易号的才保留
					if (strs[i].indexOf(transactionID) < 0) {
						str += strs[i];
						// 不是最后一个的话 加@
						if (i != strs.length - 1) {
							str += "@";
						}
					}
				}
				// 再设置成新的
				setPaymentSerialMyCard(str);
			}
		}
	}
}
