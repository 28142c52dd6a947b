package com.youku.live.dsl.config;

/**
 * Ignores the test and field names and always returns the supplied default value.
 */
public class IConfigImp implements IConfig {
    @Override
    public String getString(String abTest, String fieldName, String defValue) {
        return defValue;
    }
}
