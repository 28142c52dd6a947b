/*
 * Answers every experiment lookup with 0, whatever name is passed, including null.
 */
package com.youku.youkulive.application.diff.service.impl.adhoc;

import com.youku.laifeng.lib.diff.service.adhoc.IAdHocExperiment;

public class AdHocExperimentImpl implements IAdHocExperiment {
    @Override
    public int getExperiment(String experimentName) {
        return 0;
    }
}
