package com.zalrelor.uac.android.api.support;

/**
 * 绑定设备列表中的一项（UserInfo.OnGetBindListener的元素类型）。
 */
public class BindDevice {
}
