/*
 * Defines a two-way Binder service with a version query and a generic invoke call that takes a
 * method name, an optional Bundle and a callback listener. The Proxy side marshals the arguments,
 * blocks in transact, then reads an exception marker followed by an int result. Stub.onTransact
 * performs the reverse steps: it rebuilds the listener binder as an OnInvokeListener so the
 * implementation can report back through that interface's one-way calls.
 */
package com.zalrelor.uac.android.common.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SSOInvoker extends IInterface{
	
	public abstract int version() throws RemoteException;

	public abstract int invoke(String method, Bundle params, OnInvokeListener listener) throws RemoteException;
	
	public static abstract class Stub extends Binder implements SSOInvoker {
		/**
		 * The descriptor token must match between client and service, or enforceInterface rejects
		 * the call.
		 */
		private static final String DESCRIPTOR = "com.zalrelor.uac.android.common.aidl.SSOInvoker";

		static final int TRANSACTION_version = 1;
		static final int TRANSACTION_invoke = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static SSOInvoker asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof SSOInvoker)) {
				return (SSOInvoker) iin;
			}
			return new SSOInvoker.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_version:{
				data.enforceInterface(DESCRIPTOR);
				// The reply must hold the no-exception marker first and then the int, because
				// Proxy reads them in that order with readException and readInt.
				int _result = this.version();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_invoke:{
				data.enforceInterface(DESCRIPTOR);
				String method;
				Bundle params;
				OnInvokeListener listener;
				method = data.readString();
				// This presence flag mirrors the Proxy's write of 1 or 0. A 0 hands the
				// implementation a null params Bundle.
				if ((0 != data.readInt())) {
					params = Bundle.CREATOR.createFromParcel(data);
				} else {
					params = null;
				}
				// A null listener sent by the Proxy comes back as a null binder. asInterface then
				// returns null, so invoke must cope with a null listener.
				listener = OnInvokeListener.Stub.asInterface(data.readStrongBinder());
				// The int from the implementation travels back in the reply. The calling thread
				// stays blocked until this invoke returns.
				int _result = this.invoke(method, params, listener);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements SSOInvoker {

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
			public int version() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				// The 0 only satisfies definite assignment. If transact or readException throws,
				// the exception propagates and this value is never returned.
				int _result = 0;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make this a two-way call, so the caller waits for the reply Parcel.
					this.mRemote.transact(TRANSACTION_version, _data, _reply, 0);
					// readException rethrows an exception that the service wrote in place of the
					// no-exception marker. Otherwise it consumes the marker so readInt reads the
					// result.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int invoke(String method, Bundle params, OnInvokeListener listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(method);
					if (params != null) {
						_data.writeInt(1);
						params.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Passing the listener's binder lets the service call back into this process.
					// For a Stub this is the object itself, for a Proxy the remote binder it
					// wraps.
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					this.mRemote.transact(TRANSACTION_invoke, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					// Both Parcels are recycled in finally, whether the call returns normally or
					// throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

}
