/*
 * Client configuration filled by reflection from keys of the same name; strings stay null and
 * cfgVersion stays 0 when absent.
 */
package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 客户端配置, 版本为 cfgVersion
 */
public class ClientCfg_Schema {
	public int cfgVersion;
	public String serviceUrl;
	public String agreenUrl;
	public String bankListUrl;
	public String rech;
	public String bankRech;
	public String gameCfg;
	public String serviceTel;
	public String mobiCfg;
	public String payhub_title;
	public String unit;
}
