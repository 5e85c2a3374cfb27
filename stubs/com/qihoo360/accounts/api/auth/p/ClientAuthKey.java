/*
 * Stand-in for the 360 account SDK (a sign-in service that is not to be had here): the client's
 * keys. The stand-in checks no signature, so it keeps none of them.
 */
package com.qihoo360.accounts.api.auth.p;

public class ClientAuthKey {

	public ClientAuthKey(String from, String privateMask, String signKey) {
	}
}
