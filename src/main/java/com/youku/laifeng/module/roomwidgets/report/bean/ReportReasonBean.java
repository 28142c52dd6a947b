package com.youku.laifeng.module.roomwidgets.report.bean;

/**
 * One report reason: its type code sent to the server, its text, and whether it is picked.
 */
public class ReportReasonBean {
    public long type;
    public String content;
    public boolean checked;

    public ReportReasonBean(long type, String content) {
        this.type = type;
        this.content = content;
    }
}
