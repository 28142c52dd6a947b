// Stand-in for the LinkedIn mobile SDK: the authorized session.
package com.linkedin.platform;

public class LISession {
    private final AccessToken accessToken;

    LISession(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
