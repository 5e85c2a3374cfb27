/*
 * Writes Android log messages at five levels under one fixed tag, each prefixed with a
 * per-instance label ending in a colon.
 */
package com.raldanex.utils;

import android.util.Log;

public class LogUtils
{
	
	private final boolean PRINT_LOG=true;
	private final String TAG="shlt";
	private String flag="";
	/**
	 * A null tag falls back to the label "shlt:", otherwise "Net" becomes "Net:" before every
	 * message.
	 */
	public LogUtils(String tag)
	{
		if (tag==null) {
			flag="shlt:";
		}
		else {
			flag=tag+":";
		}

	}
	public void i(String msg)
	{
		if(PRINT_LOG)
		{
			Log.i(TAG, flag+msg);
		}
	}
	
	public void e(String msg)
	{
		if(PRINT_LOG)
		{
			Log.e(TAG, flag+msg);
		}
	}
	
	public void d(String msg)
	{
		if(PRINT_LOG)
		{
			Log.d(TAG, flag+msg);
		}
	}
	
	public void v(String msg)
	{
		if(PRINT_LOG)
		{
			Log.v(TAG, flag+msg);
		}
	}
	
	public void w(String msg)
	{
		if(PRINT_LOG)
		{
			Log.w(TAG, flag+msg);
		}
	}
}
