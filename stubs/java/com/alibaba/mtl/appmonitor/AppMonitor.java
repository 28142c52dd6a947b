// Stand-in for mtl AppMonitor (com.alibaba.mtl.appmonitor): registers monitor points and records sampled commits in memory (and the log).
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppMonitor {
    private static final String TAG = "AppMonitor";
    private static final int MAX_RECORDS = 1000;
    private static final Map<String, Object[]> sPoints = new HashMap<String, Object[]>();
    private static final List<String> sRecords = new ArrayList<String>();
    private static final Random sRandom = new Random();
    private static int sSampling = 10000; // out of 10000

    public static synchronized void register(String module, String monitorPoint, MeasureSet measures,
                                             DimensionSet dimensions, boolean isCommitDetail) {
        sPoints.put(module + "/" + monitorPoint, new Object[]{measures, dimensions, isCommitDetail});
    }

    public static synchronized void setSampling(int sampling) {
        sSampling = sampling;
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            synchronized (AppMonitor.class) {
                String key = module + "/" + monitorPoint;
                if (!sPoints.containsKey(key)) {
                    Log.w(TAG, "commit to unregistered point " + key);
                    return;
                }
                if (sSampling < 10000 && sRandom.nextInt(10000) >= sSampling) {
                    return;
                }
                String record = key + " " + (dimensions == null ? "{}" : dimensions.getMap())
                        + " " + (measures == null ? "{}" : measures.getMap());
                sRecords.add(record);
                if (sRecords.size() > MAX_RECORDS) {
                    sRecords.remove(0);
                }
                Log.d(TAG, record);
            }
        }
    }
}
