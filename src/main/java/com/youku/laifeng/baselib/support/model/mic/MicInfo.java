package com.youku.laifeng.baselib.support.model.mic;

import java.io.Serializable;

/**
 * 一路麦位：mu 麦上用户，ms 推拉流信息，me 附加信息。
 */
public class MicInfo implements Serializable {
    public MicUser mu;
    public MicStream ms;
    public MicExtra me;

    public MicInfo() {
    }
}
