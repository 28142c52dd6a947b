package com.youku.live.dsl.account;

/**
 * Always reports logged out, and listener registration, login and logout all do nothing.
 */
public class ILoginImp implements ILogin {
    @Override
    public void registerLoginChangedListener(ILoginChangedListener iLoginChangedListener) {

    }

    @Override
    public boolean isLogined() {

        return false;
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }


}
