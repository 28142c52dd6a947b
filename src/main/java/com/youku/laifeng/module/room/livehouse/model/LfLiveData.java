/*
 * Serializable bag of seven string fields with no behavior of its own.
 */
package com.youku.laifeng.module.room.livehouse.model;

import java.io.Serializable;

public class LfLiveData implements Serializable {
    public String apd;
    public String format;
    public String ln;
    public String r;
    public String uid;
    public String upT;
    public String upUrl;
}
