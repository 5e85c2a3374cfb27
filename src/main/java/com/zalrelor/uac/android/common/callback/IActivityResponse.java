/*
 * Hand-written Binder interface with three one-way callbacks. Stub is the receiving side: it
 * registers itself under DESCRIPTOR, and onTransact decodes each transaction code back into a call
 * on the implementation. Proxy is the sending side: it writes the interface token and then the
 * arguments in the same order Stub reads them, and sends with FLAG_ONEWAY and no reply Parcel. The
 * transaction numbers and the argument order must match on both sides, or calls between processes
 * are misread.
 */
package com.zalrelor.uac.android.common.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 帐号界面（登录、授权）把结果交回发起者的回调，可以跨进程传递。
 * 界面结束前只调用其中一个方法。
 */
public interface IActivityResponse extends IInterface {

	public abstract void onResult(Bundle data) throws RemoteException;

	public abstract void onError(int errorCode, String errorMessage) throws RemoteException;

	public abstract void onCancel() throws RemoteException;

	public static abstract class Stub extends Binder implements IActivityResponse {
		private static final String DESCRIPTOR = "com.zalrelor.uac.android.common.callback.IActivityResponse";

		/**
		 * These are the codes that Proxy sends and onTransact switches on, so each pair must stay
		 * equal.
		 */
		static final int TRANSACTION_onResult = 1;
		static final int TRANSACTION_onError = 2;
		static final int TRANSACTION_onCancel = 3;

		public Stub() {
			// Registers this object so that queryLocalInterface finds it, which lets asInterface
			// hand back the object itself in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 同一进程内返回本地的Stub，调用直接执行；其他进程得到Proxy。
		 */
		public static IActivityResponse asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof IActivityResponse)) {
				return (IActivityResponse) iin;
			}
			return new IActivityResponse.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_onResult: {
				// Throws SecurityException if the parcel's interface token is not DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				// 先是一个int标志：0表示null，否则后面跟着Bundle。
				Bundle bundle = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
				this.onResult(bundle);
				return true;
			}
			case TRANSACTION_onError: {
				data.enforceInterface(DESCRIPTOR);
				int errorCode = data.readInt();
				String errorMessage = data.readString();
				this.onError(errorCode, errorMessage);
				return true;
			}
			case TRANSACTION_onCancel: {
				data.enforceInterface(DESCRIPTOR);
				this.onCancel();
				return true;
			}
			// Answers the framework's query for the interface descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** 三个调用都是单向的，发送者不等待接收者。 */
		private static class Proxy implements IActivityResponse {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public void onResult(Bundle bundle) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Matches the int flag that onTransact reads: 1 followed by the Bundle, or 0
					// for null.
					if (bundle != null) {
						_data.writeInt(1);
						bundle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// One-way with a null reply Parcel, so the call returns once the transaction
					// is queued, and exceptions thrown in the receiver do not come back to the
					// sender.
					this.mRemote.transact(TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
				} finally {
					// recycle runs in finally, so the pooled Parcel is returned even if transact
					// throws.
					_data.recycle();
				}
			}

			@Override
			public void onError(int errorCode, String message) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(errorCode);
					_data.writeString(message);
					this.mRemote.transact(TRANSACTION_onError, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onCancel() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_onCancel, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}
}
