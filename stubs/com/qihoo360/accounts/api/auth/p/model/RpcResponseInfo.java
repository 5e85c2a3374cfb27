/*
 * Stand-in for the 360 account SDK (a sign-in service that is not to be had here): the answer of
 * one RPC, handed to IQucRpcListener. Its callers read nothing from it.
 */
package com.qihoo360.accounts.api.auth.p.model;

public class RpcResponseInfo {
}
