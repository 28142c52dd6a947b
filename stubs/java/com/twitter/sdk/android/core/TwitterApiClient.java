// Stand-in for the Twitter Kit SDK: REST services of a session. The Twitter API can't be reached
// here, so every service call fails its Callback (the last argument).
package com.twitter.sdk.android.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (args != null && args.length > 0 && args[args.length - 1] instanceof Callback) {
                    ((Callback<?>) args[args.length - 1]).failure(new TwitterException("Twitter API not reachable"));
                }
                return null;
            }
        });
    }
}
