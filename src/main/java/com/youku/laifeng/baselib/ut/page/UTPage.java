package com.youku.laifeng.baselib.ut.page;

import com.youku.laifeng.lib.diff.service.ut.UTEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics page: its name and spm prefix; builds the events of its controls.
 */
public abstract class UTPage {
    public final String pageName;
    public final String spmAB;

    protected UTPage(String pageName, String spmAB) {
        this.pageName = pageName;
        this.spmAB = spmAB;
    }

    /** Event {@code eventId} of control {@code control} (spm "<spmAB>.<block>.<control>"). */
    protected UTEntity entity(int eventId, String control, String block, Map<String, String> params) {
        Map<String, String> args = new HashMap<String, String>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("spm", spmAB + "." + block + "." + control);
        return new UTEntity(pageName, eventId, pageName + "_" + control, null, null, args);
    }
}
