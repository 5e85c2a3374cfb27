/*
 * Keeps one application Context for process-wide use and, on every non-null setContext call, picks
 * the package and brand values in Config from the OS property and the installed cloud apps.
 * setContext must run before getContext can return anything, and its first call also initializes
 * PreferenceUtil with the application context. The context is held weakly, so getContext may still
 * return null, which it logs.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;

import com.zalrelor.uac.android.common.Config;

import java.lang.ref.WeakReference;

public class ContextUtils {

    private static final String TAG = "ContextUtils";

    /**
     * Stays null until the first non-null setContext, and afterwards only ever holds
     * getApplicationContext() results, never the caller's own context.
     */
    private static WeakReference reference = null;

    public static Context getContext() {
        Context applicationCtx = null;
        if(reference != null) {
            applicationCtx = (Context)reference.get();
        }
        
        if(applicationCtx == null) {            
            LOG.w(TAG, "[pid:" + android.os.Process.myPid() + "] get applicaton context failed");
        }
        return applicationCtx;
    }

    /**
     * 从SDK外部提供的初始化接口接收applicationCtx，并负责保存任何现存引用：
     * 
     * @param context
     *            - 用于获取applicationCtx的上下文；
     */
    public synchronized static void setContext(Context context) {
        // A null context changes neither the stored reference nor any Config value.
        if (context != null) {
            // Only this first call initializes PreferenceUtil; later calls that swap in a
            // different context do not initialize it again.
            if (reference == null) {
                Context applicationCtx = context.getApplicationContext();
                PreferenceUtil.getInstance().init(applicationCtx);
                LOG.i(TAG, "[appctx:" + applicationCtx + "][old:null] set application context");
                reference = new WeakReference(applicationCtx);
            } else {
                Context old = (Context)reference.get();
                Context applicationCtx = context.getApplicationContext();
                // This is a reference comparison, so passing any context of the same application
                // keeps the existing reference.
                if (old != applicationCtx) {
                    LOG.i(TAG, "[appctx:" + applicationCtx + "][old:" + old + "] replace application context");
                    reference = new WeakReference(applicationCtx);
                }
            }
            
            // Pick package and brand from the OS type and the installed cloud apps
            boolean isQikuDev = SystemPropertiesUtil.is360OS();
            boolean isCoolyunDev = SystemPropertiesUtil.isAPKInstalled(context, "com.android.coolwind");
            boolean isQikuInstalled = SystemPropertiesUtil.isAPKInstalled(context, "com.qiku.android.cloudsync");
            // The OS property wins first, then an installed cloudsync package, then the coolwind
            // package when cloudsync is absent; the two inner branches never both apply, and if
            // nothing matches Config keeps its earlier values.
            if(isQikuDev){
            	Config.PKGNAME="com.qiku.android.cloudsync";
            	Config.BRAND="qiku";
            	Config.HELP_BRAND="qiku";
            }else{
            	if(isCoolyunDev&&!isQikuInstalled){
                	Config.PKGNAME="com.android.coolwind";
                	Config.BRAND="coocloud";
                	Config.HELP_BRAND="coolyun";
                }
            	if(isQikuInstalled){
            		Config.PKGNAME="com.qiku.android.cloudsync";
                	Config.BRAND="qiku";
                	Config.HELP_BRAND="qiku";
            	}
            }
        } 
    }
}
