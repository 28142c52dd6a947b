/*
 * Item list carried by ResponseGetQueue; it reuses MicOderItem, so queue responses and
 * order-change messages share one item shape.
 */
package com.youku.miclink.model.mtop;

import com.youku.miclink.model.msg.MicOderItem;

import java.io.Serializable;
import java.util.List;

public class MicQueueInfo implements Serializable {

    public List<MicOderItem>  result;
}
