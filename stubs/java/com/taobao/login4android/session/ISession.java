// Stand-in for the Taobao login SDK (login4android): the signed-in session.
package com.taobao.login4android.session;

public interface ISession {
    String getUserId();

    String getSid();

    boolean checkSessionValid();

    void injectCookie(String[] cookies, String[] domains, boolean commit);
}
