/*
 * A main-looper Handler that turns button-click messages into OnClickListener calls, passing along
 * the dialog and the button id. Only a weak reference to the dialog is held, so once the dialog
 * has been collected the listener receives null in its place.
 */
package com.zalrelor.uac.android.api.view.basic;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 对话框按钮的Handler，放进AlertController.mHandler：把按钮点击交给它的监听器。
 * 框架点击后发来的关闭消息不处理，由监听器自己dismiss对话框。
 */
public class ButtonHandler extends Handler {

	private WeakReference<DialogInterface> dialog = null;

	public ButtonHandler(DialogInterface dialog) {
		super(Looper.getMainLooper());
		this.dialog = new WeakReference<DialogInterface>(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
			break;
		}
	}
}
