// Stand-in for the Alibaba passport (user) SDK: the bind realm of the configured site.
package com.ali.user.mobile.utils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class SiteUtil {
    public static String getBindRealmBySite() {
        switch (DataProviderFactory.getDataProvider().getSite()) {
            case 4:
                return "alibaba";
            case 17:
                return "icbu";
            default:
                return "taobao";
        }
    }
}
