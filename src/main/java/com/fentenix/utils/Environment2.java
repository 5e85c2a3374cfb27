/*
 * Holds shared runtime state. One eagerly built instance carries the current Session, reads the
 * app key from DeviceInfo, and answers network questions. isConnected and isMobileNetwork both go
 * through getActiveNetworkInfo, which treats a missing ConnectivityManager as having no active
 * network, so both return false instead of throwing. The nested MobileNetwork scans the device's
 * interfaces for an IPv4 address without using the ConnectivityManager at all.
 */
package com.fentenix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentenix.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 运行环境: 当前会话、应用 ID 与网络状态
 */
public class Environment2 {

	public static final Environment2 instance = new Environment2();

	public final MobileNetwork mobileNetwork = new MobileNetwork();

	/**
	 * 由 AccountCacheHelper 在收到用户信息时设置, 之前为 null
	 */
	public Session session;

	public Session getSession() {
		return session;
	}

	// 应用 ID 由 FenteNix.init 存在 DeviceInfo.version 中
	public String getAppKey() {
		return DeviceInfo.getInstance().version;
	}

	public boolean isConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isMobileNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) DeviceInfo.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static class MobileNetwork {
		/**
		 * 移动网络的 IPv4 地址: 除 wlan0 与回环外, 第一个已启用接口的 IPv4 地址; 没有时为 null
		 */
		public String getIpAddress() {
			try {
				// If getNetworkInterfaces returns null, Collections.list throws and the catch
				// below logs it, so the method still ends by returning null.
				for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (!intf.isUp() || intf.isLoopback() || intf.getDisplayName().equals("wlan0")) {
						continue;
					}
					for (InetAddress address : Collections.list(intf.getInetAddresses())) {
						if (address instanceof Inet4Address) {
							return address.getHostAddress();
						}
					}
				}
			} catch (Exception e) {
				Logger.error("get mobile ip address fail" + e.toString());
			}
			return null;
		}
	}
}
