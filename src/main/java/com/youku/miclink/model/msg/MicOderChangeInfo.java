/*
 * Body of a mic-order change message; the handler passes its MicOderItem list to onMicOrderChanged
 * and reads ext for per-user actions.
 */
package com.youku.miclink.model.msg;

import java.io.Serializable;
import java.util.List;

public class MicOderChangeInfo implements Serializable {

    public Ext              ext;      // 目标用户执行的动作
    public List<MicOderItem> ul;
}
