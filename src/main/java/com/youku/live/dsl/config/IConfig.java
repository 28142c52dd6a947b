/*
 * Declares a single lookup: a string by AB test and field name, with a default.
 */
package com.youku.live.dsl.config;

public interface IConfig {

    String getString(String abTest, String fieldName, String defValue);

}
