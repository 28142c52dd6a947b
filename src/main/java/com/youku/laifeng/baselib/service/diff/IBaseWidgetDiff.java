/*
 * One-method interface with no arguments or result, for reporting an API parse error.
 */
package com.youku.laifeng.baselib.service.diff;

public interface IBaseWidgetDiff {
    void statisticsApiParserError();
}
