package com.youku.live.dsl.config;

import com.taobao.orange.OrangeConfig;

/**
 * Reads the field from the remote config namespace named by abTest, or the default.
 */
public class IConfigImp implements IConfig {
    @Override
    public String getString(String abTest, String fieldName, String defValue) {
        return OrangeConfig.getInstance().getConfig(abTest, fieldName, defValue);
    }
}
