/*
 * Logging contract with info, error and warning levels, each taking a tag.
 */
package com.youku.live.dsl.log;

public interface ILog {

    void i(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);
}
