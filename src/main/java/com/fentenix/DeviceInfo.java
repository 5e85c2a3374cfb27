/*
 * Holds device and app details for the whole process as one lazily created instance. setContext
 * must run first, since the context-backed lookups return null, "N/A" or an empty string until it
 * does. Device id, model, OS version and the wlan0 address are looked up once and cached in
 * fields, while user id, app key and connection state come from Environment2 on each call.
 */
package com.fentenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fentenix.utils.Environment2;
import com.fentenix.utils.Logger;
import com.fentenix.utils.Session;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class DeviceInfo {

    public int status = 0;

    public String channel = "";

    public String version = "";

    private static volatile DeviceInfo instance;

    private Context context;
    
    private String deviceId;   
    
    private String ipAddress;    
    
    private String deviceModel; 
      
    private String osVersion;  
    
    private String name = null;

    public static DeviceInfo getInstance() {
        // Double-checked locking: the unlocked check skips synchronization once the instance
        // exists, and volatile makes sure other threads see it fully built.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (null == instance) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public static String getUserId() {
		Session session = Environment2.instance.getSession();
		if(session != null) {
			return session.getUser().getId();
		}
		// No session means an empty id, not null.
		return "";
    }
    
    public static String getAppKey() {
		return Environment2.instance.getAppKey();
    }
    
    // IPv4 address of the wlan0 interface, cached after the first successful lookup
    private String getIpAddress() {
        // Only a found address is cached, so a failed lookup runs again on the next call.
        if(ipAddress != null){
            return ipAddress; 
        }
       	
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface whose display name is exactly "wlan0" is checked, and its
                // first IPv4 address wins. IPv6 addresses are skipped.
                if(intf.getDisplayName().equals("wlan0")){
                	for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address) {
                        	ipAddress = inetAddress.getHostAddress();
                            return ipAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {

            Log.e(DeviceInfo.logTag, "getHardwareAddress fail", ex);
        }
        // Null is returned when there is no wlan0 IPv4 address or when listing interfaces throws.
        return null;
    }     

    public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Returns null until setContext has been called.
        if (context != null) {
            return context.registerReceiver(receiver, filter);
        }
        return null;
    }

    public final Object getSystemService(String service) {
        if (context != null) {
            return context.getSystemService(service);
        }
        return null;
    }

    public final void setContext(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity. A null argument throws here.
        this.context = context.getApplicationContext();
    }

    public final Context getContext() {
        return context;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
		// Without a context the manager is null, so the call below throws. That exception is
		// caught and "N/A" is stored and cached. A null id from the manager is not cached.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {		
            deviceId = "N/A";
            Logger.error("get device id fail" + e.toString());
		}

        return deviceId;
    }
    
    public final String getNetworkId() {

		// Disconnected gives "", but the non-mobile branch can still give null from getIpAddress.
		if (!Environment2.instance.isConnected()) {
			return "";
		}

		if(!Environment2.instance.isMobileNetwork()){
			return getIpAddress();
		}
        
		return Environment2.instance.mobileNetwork.getIpAddress();
       
    }    

    public final String getDeviceModel() {
        if (deviceModel != null) {
            return deviceModel;
        }
        
        // Build values are fixed for the process, so caching them once is enough.
        deviceModel = Build.MODEL;
        
        return deviceModel;
    }

    public final String getOsVersion() {
        if (osVersion != null) {
            return osVersion;
        }
        
        osVersion = android.os.Build.VERSION.RELEASE;

        return osVersion;
    }

    public final String getAndroidId() {
    	if(context != null) {
    		String aid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    		// A missing value or a missing context both give "".
    		if(aid == null) return "";
    		return aid;
    	}
        return "";
    }

    public static final String logTag = DeviceInfo.class.getSimpleName();
}
