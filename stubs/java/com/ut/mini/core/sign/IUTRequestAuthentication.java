// Stand-in for UT analytics (com.ut.mini): how upload requests are signed.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
