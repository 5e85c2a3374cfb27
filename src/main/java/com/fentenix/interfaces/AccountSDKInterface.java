package com.fentenix.interfaces;

/**
 * 帐户插件: HubFactory 按类名创建
 */
public interface AccountSDKInterface {
}
