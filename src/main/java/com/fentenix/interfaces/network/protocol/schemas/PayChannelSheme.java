/*
 * Pay channels, each pairing a channel name with the fully qualified class name of its handler as
 * a string, so a new channel is one new constant.
 */
package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 支付通道: 名称与 HubFactory 加载的入口类
 */
public enum PayChannelSheme {
	WEIXINPAY("weixinpay", "com.fentenix.pay.channel.weixinpay.WeixinPayHandler");

	private final String channelName;
	private final String channelEntry;

	PayChannelSheme(String channelName, String channelEntry) {
		this.channelName = channelName;
		this.channelEntry = channelEntry;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelEntry() {
		return channelEntry;
	}
}
