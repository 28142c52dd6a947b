/*
 * Body of a mic-change message, deserialized from JSON; MicMsgHandler passes mcs on to
 * MicLinkManager.
 */
package com.youku.miclink.model.msg;

import java.io.Serializable;
import java.util.List;

public class MicChangeInfo implements Serializable {

    public Ext             ext;
    public List<MicInfo>   mcs;      // 麦列表信息
}
