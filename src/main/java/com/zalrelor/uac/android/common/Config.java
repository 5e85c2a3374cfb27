/*
 * Holds public static fields that are not final, so any code can replace or change them at
 * runtime; the raw Set and Map types are why rawtypes warnings are suppressed.
 */
package com.zalrelor.uac.android.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class Config {
    public static Set BANAPPID = new HashSet();
    public static Map CURRENTAPP = new HashMap();

    public static String BRAND ="qiku";
    public static String HELP_BRAND = "qiku";
    public static String PKGNAME = "com.qiku.android.cloudsync";

}
