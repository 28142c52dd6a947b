// Stand-in for mtl AppMonitor (com.alibaba.mtl.appmonitor): the measure names a monitor point declares.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class MeasureSet {
    private final Set<String> mNames = new LinkedHashSet<String>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        mNames.add(name);
        return this;
    }

    public Set<String> getNames() {
        return mNames;
    }
}
