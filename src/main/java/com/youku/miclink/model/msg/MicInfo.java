/*
 * One entry of a mic list, grouping the shared MicUser, MicStream and MicExtra model types with a
 * long field v.
 */
package com.youku.miclink.model.msg;

import com.youku.laifeng.baselib.support.model.mic.MicExtra;
import com.youku.laifeng.baselib.support.model.mic.MicStream;
import com.youku.laifeng.baselib.support.model.mic.MicUser;

import java.io.Serializable;

public class MicInfo implements Serializable {

    public MicUser   mu;     // 连麦用户信息
    public MicStream ms;     // 连麦流信息
    public MicExtra  me;     // 连麦扩展信息
    public long      v;
}
