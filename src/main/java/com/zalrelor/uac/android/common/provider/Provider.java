/*
 * Interface for storing TKT entries keyed by appId, and for reading the single remembered RTKT.
 */
package com.zalrelor.uac.android.common.provider;

/**
 * 帐号票据的本地存取者，按appId存放TKT。
 */
public interface Provider {

	TKTEntity getTKT(String appId);

	/** @return appId为空或写入失败时返回false。 */
	boolean putTKT(String appId, TKTEntity tkt);

	boolean removeTKT(String appId);

	/** @return 记住的登录（RTKT），没有时返回null。 */
	RTKTEntity getRTKT();
}
