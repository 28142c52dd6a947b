/*
 * Holds the target user ID and the actions meant for that user; MicMsgHandler acts on them only
 * when tuid matches its own ID.
 */
package com.youku.miclink.model.msg;

import java.io.Serializable;
import java.util.List;

public class Ext implements Serializable {

    // 目标用户ID
    public long          tuid;
    public List<String>  acts;       // 目标用户执行的动作

}
