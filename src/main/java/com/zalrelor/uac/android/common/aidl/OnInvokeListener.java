/*
 * Carries a one-way result callback across processes through Android Binder. A caller holding a
 * remote binder gets a Proxy, which writes the descriptor token and the call's arguments into a
 * Parcel and sends it without waiting. On the receiving side, Stub.onTransact reads the same
 * fields in the same order and dispatches to onResult, onError or onCancel. Within one process,
 * asInterface hands back the local object, so calls skip Parcel handling altogether.
 */
package com.zalrelor.uac.android.common.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnInvokeListener extends IInterface{
	
	public abstract void onResult(Bundle data) throws RemoteException;
	
	public abstract void onError(int errorCode, String errorMessage) throws RemoteException;

	public abstract void onCancel() throws RemoteException;

	public static abstract class Stub extends Binder implements OnInvokeListener {
		/**
		 * Every Proxy call writes this string as the interface token, and onTransact checks it
		 * with enforceInterface. Both processes must carry the same string, or the receiving side
		 * rejects the call.
		 */
		private static final String DESCRIPTOR = "com.zalrelor.uac.android.common.aidl.OnInvokeListener";

		/**
		 * These codes must be identical in Proxy and Stub. They start at 1, the value of
		 * IBinder.FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_onResult = 1;
		static final int TRANSACTION_onError = 2;
		static final int TRANSACTION_onCancel = 3;

		public Stub() {
			// Registering the descriptor here is what lets queryLocalInterface find this object
			// when a binder is resolved inside its own process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static OnInvokeListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// If the binder is local, the object itself is returned and calls become plain Java
			// calls. Otherwise a Proxy wraps the binder, and each call goes through transact.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof OnInvokeListener)) {
				return (OnInvokeListener) iin;
			}
			return new OnInvokeListener.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_onResult:{
				data.enforceInterface(DESCRIPTOR);
				Bundle bundle;
				// The Proxy writes 1 before a Bundle or 0 in its place. Reading this flag first
				// keeps the Parcel aligned, and a 0 delivers a null Bundle to onResult.
				if ((0 != data.readInt()))
					bundle = Bundle.CREATOR.createFromParcel(data);
				else
					bundle = null;
				// Nothing is written to reply, because every Proxy method sends FLAG_ONEWAY with a
				// null reply Parcel.
				this.onResult(bundle);
				return true;
			}
			case TRANSACTION_onError:{
				data.enforceInterface(DESCRIPTOR);
				int errorCode;
				errorCode = data.readInt();
				String errorMessage;
				errorMessage = data.readString();
				this.onError(errorCode, errorMessage);
				return true;
			}
			case TRANSACTION_onCancel:{
				data.enforceInterface(DESCRIPTOR);
				this.onCancel();
				return true;
			}
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			default:
				// Codes not handled here go to Binder's own handling, which returns false for
				// codes it does not recognise.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements OnInvokeListener {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onResult(Bundle bundle) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (bundle != null) {
						_data.writeInt(1);
						bundle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// FLAG_ONEWAY with a null reply means transact returns without waiting for the
					// receiver. Any exception thrown by the receiver's onResult is not reported
					// back to this caller.
					this.mRemote.transact(TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the Parcel to the pool even when transact
					// throws RemoteException.
					_data.recycle();
				}
			}

			@Override
			public void onError(int errorCode, String message) throws RemoteException{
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
			public void onCancel() throws RemoteException{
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
