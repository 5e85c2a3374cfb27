/*
 * Stand-in for the 360 account SDK (a sign-in service that is not to be had here): the listener
 * that QucRpc answers through. Only the members the account SDK calls.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

public interface IQucRpcListener {

	public void onRpcSuccess(RpcResponseInfo info);

	public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
}
