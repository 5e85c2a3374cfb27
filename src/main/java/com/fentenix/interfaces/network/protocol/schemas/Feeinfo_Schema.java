/*
 * A fee point, Serializable so it can be put into a Bundle.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import java.io.Serializable;

/**
 * 计费点, Price 以分计
 */
public class Feeinfo_Schema implements Serializable {
	public String FeeID;
	public int Price;
}
