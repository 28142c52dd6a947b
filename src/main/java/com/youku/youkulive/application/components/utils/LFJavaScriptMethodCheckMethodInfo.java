package com.youku.youkulive.application.components.utils;

import java.io.Serializable;

/**
 * 校验h5中引用laifeng js方法是否合法信息记录
 */
public class LFJavaScriptMethodCheckMethodInfo implements Serializable {
    //h5中引用laifeng js方法名称
    public String mn;
}
