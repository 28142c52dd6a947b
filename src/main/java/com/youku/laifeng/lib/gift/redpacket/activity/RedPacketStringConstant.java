/*
 * Holds HTML tip strings with a %1$s slot for a coin amount: a balance line, a packet-total line,
 * and two balance variants that each append a colored warning after the amount.
 */
package com.youku.laifeng.lib.gift.redpacket.activity;

public class RedPacketStringConstant {
	//小金库余额的文字
	public static String SEND_PACKET_FORMAT_TIP_1 = "<font color=\"#f39700\" >小金库余额：  </font><font color=\"#b2b2b2\" >%1$s星币</font>"; 
	//红包总额的文字
	public static String SEND_PACKET_FORMAT_TIP_2 = "<font color=\"#f39700\" >红包总额：  </font><font color=\"#b2b2b2\" >%1$s星币</font>";
	//小金库余额，余额不足字样
	public static String SEND_PACKET_FORMAT_TIP_3 = "<font color=\"#f39700\" >小金库余额：  </font><font color=\"#b2b2b2\" >%1$s星币</font><font color=\"#f39700\" > (余额不足)</font>";
	//小金库余额，红包数量超过
	public static String SEND_PACKET_FORMAT_TIP_4 = "<font color=\"#f39700\" >小金库余额：  </font><font color=\"#b2b2b2\" >%1$s星币</font><font color=\"#f39700\" > (红包数最多50个)</font>";
}
