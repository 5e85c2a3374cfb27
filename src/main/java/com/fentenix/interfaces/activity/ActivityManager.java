/*
 * Process-wide list of payment screens. Each screen adds itself, and finishAllActivity finishes
 * them in the order they were added and then empties the list.
 */
package com.fentenix.interfaces.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付框架中打开的界面, finishAllActivity 全部关闭
 */
public class ActivityManager {

	private static ActivityManager sInstance;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (sInstance == null) {
			sInstance = new ActivityManager();
		}
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		// Cleared after the loop rather than inside it, so the list is never changed while it is
		// being iterated.
		mActivities.clear();
	}
}
