/*
 * Extra per-mic data in play control: most fields are longs, plus a list of string tags.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;
import java.util.List;

public class ME implements Serializable {

    public long         sa;    // 开始时间
    public long         d;     // 持续时间
    public long         ml;
    public long         p;     // 优先级
    public List<String> t;     // 标签

}
