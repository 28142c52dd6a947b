/*
 * Maps an experiment name to an int result that the implementer chooses.
 */
package com.youku.laifeng.lib.diff.service.adhoc;

public interface IAdHocExperiment {
    int getExperiment(String experimentName);
}
