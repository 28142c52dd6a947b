/*
 * Value holder handed to IUTService.send; every field is public and may be changed after
 * construction.
 */
package com.youku.laifeng.lib.diff.service.ut;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条埋点事件：页面名、事件号、三个参数和附加属性。
 */
public class UTEntity {
    public String pageName;
    public int eventId;
    public String arg1;
    public String arg2;
    public String arg3;
    /**
     * Never null after construction, so callers can put entries even when the constructor got
     * null.
     */
    public Map<String, String> args = new HashMap<String, String>();

    public UTEntity(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        this.pageName = pageName;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        // Entries are copied, not the map kept, so later changes to the caller's map don't reach
        // this event.
        if (args != null) {
            this.args.putAll(args);
        }
    }
}
