/*
 * Abstract base for messages that carry a terminal ID and a message type; each subclass builds its
 * own JSON form through getJSONObject.
 */
package com.fentenix.interfaces.bean;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseInfo implements Serializable {

    /**
     * 硬件透传
     */
    public static final int MSGTYPE_TERMIAL_HARD = 0;

    /**
     * 软件透传
     */
    public static final int MSGTYPE_TERMIAL_SOFT = 1;

    /**
     * 应用透传
     */
    public static final int MSGTYPE_APP = 2;

    /**
     * 交易信息透传
     */
    public static final int MSGTYPE_TRANS = 3;

    /**
     * 事件透传
     */
    public static final int MSGTYPE_EVENT = 4;

    public String terminalid;

    /**
     * A plain public int; nothing here limits it to the MSGTYPE_ values 0 to 4.
     */
    public int msgtype;

    public abstract JSONObject getJSONObject();
}
