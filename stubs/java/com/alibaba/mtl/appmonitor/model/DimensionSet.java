// Stand-in for mtl AppMonitor (com.alibaba.mtl.appmonitor): the dimension names a monitor point declares.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class DimensionSet {
    private final Set<String> mNames = new LinkedHashSet<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        mNames.add(name);
        return this;
    }

    public Set<String> getNames() {
        return mNames;
    }
}
