/*
 * Collects shared string names and numbers as constants; the class has no state or behavior. The
 * names fall into groups: delimiters, channel names, map and set names, forward-message names, a
 * ping pattern and two forward type codes.
 */
package com.syvotec.wozhuan3.common.domain;

public class ChatSettings {
	public static final String DELIM = "||||";
	public static final String DELIM_PUSH = "____";
	
	/**
	 * Works as a format pattern: String.format(CHANNEL_CLIENT, 3) gives "ssChannelClient3".
	 */
	public static final String CHANNEL_CLIENT = "ssChannelClient%d";
	public static final String CHANNEL_PUSH = "ssChannelPush";
	
	public static final String CHANNEL_TYPE_DELIM = "@";

	public static final String CHAT_DEVICE_MAP = "ssDeviceMap";
	public static final String CHAT_MOBILE_MAP = "ssMobileMap";
	public static final String CHAT_ONLINE_MAP = "ssOnlineMap";
	public static final String CHAT_RETRYTIMES_MAP = "ssRetryTimesMap";
	public static final String CHAT_CMDRESP_MAP = "ssCmdRespMap";
	/**
	 * Unlike the other names in this group, this one ends in an underscore.
	 */
	public static final String CHAT_TARGETNUMBER_SET = "ssTargetNumberSet_";

	public static final String CHAT_FWD_REQ_MAP = "freqmap";
	public static final String CHAT_FWD_RESP_MAP = "fresmap";
	public static final String CHAT_FWD_REQ_LIST = "freqlist";
	public static final String CHAT_FWD_RESP_LIST = "freslist";

	public static final String PING_PATTERN = "ping";

    /**
     * These codes are 1 and 2, while ChatCommonMessage numbers its forward request and response 3
     * and 4, so the two sets of codes cannot be swapped for each other.
     */
    public static final int TYPE_FWD_REQ = 1;
    public static final int TYPE_FWD_RESP = 2;

}
