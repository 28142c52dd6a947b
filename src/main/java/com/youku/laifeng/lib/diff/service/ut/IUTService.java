/*
 * Tracking contract: send takes a UTEntity, while page-keyed calls mark appear and disappear,
 * update properties, and add, peek or remove pageview params.
 */
package com.youku.laifeng.lib.diff.service.ut;

import java.util.Map;

public interface IUTService {
    void send(UTEntity entity);

    void pageAppear(Object page, Object utPage);

    void pageDisAppear(Object page);

    void updatePageProperties(Object page, Map<String, String> properties);

    void addPvParams(Object page, Map<String, String> params);

    Map<String, String> peekPvParams(Object page);

    void removePvParams(Object page);

    Map<String, String> getClickParams();
}
