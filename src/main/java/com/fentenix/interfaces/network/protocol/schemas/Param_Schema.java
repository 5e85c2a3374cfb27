/*
 * Name/value pair that PreferencesHelper stores under name.
 */
package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 服务器下发的一项配置参数
 */
public class Param_Schema {
	public String name;
	public String value;
}
