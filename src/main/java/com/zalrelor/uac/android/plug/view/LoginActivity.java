package com.zalrelor.uac.android.plug.view;

/**
 * 插件中的登录界面：LocalClient 找到此类时打开它，界面与 api.view.LoginActivity 相同。
 */
public class LoginActivity extends com.zalrelor.uac.android.api.view.LoginActivity {
}
