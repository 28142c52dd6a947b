/*
 * One-method interface whose implementation supplies a cookie string on request.
 */
package com.youku.laifeng.baselib.service.diff;

public interface IBaseCookieProvider {
    String getCookie();
}
