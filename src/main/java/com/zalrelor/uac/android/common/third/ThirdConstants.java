/*
 * Holds fixed identifiers, keys and page addresses for a third-party account service as static
 * constants, so callers read them directly without creating an instance.
 */
package com.zalrelor.uac.android.common.third;

public class ThirdConstants {
    public static final String M360APPID = "APP_ID_PLACEHOLDER";
    public static final String M360APPNAME = "360";
    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    public static final String CRYPT_KEY = "CRYPT_KEY_PLACEHOLDER";
    public static final String FROM = "mpc_os_and_360os";
    public static final String LICENS360_URL = "http://oem.example/1/common/serviceagreeoem";  // 360用户协议
    public static final String USERPLAN_URL = "http://oem.example/1/common/serviceimprovementoem"; // 360用户改进计划
    /**
     * The %s slot takes the account name, so callers fill it with String.format before opening the
     * page.
     */
    public static final String FINDPWD_URL = "http://i.360.cn/findpwdwap?client=app&account=%s"; // 360用户密码重置
}
