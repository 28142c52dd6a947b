package com.youku.live.dsl.account;

import com.youku.youkulive.passport.LFLoginManager;

/**
 * Reports the app's sign-in state; listener registration, login and logout do nothing.
 */
public class ILoginImp implements ILogin {
    @Override
    public void registerLoginChangedListener(ILoginChangedListener iLoginChangedListener) {

    }

    @Override
    public boolean isLogined() {
        return LFLoginManager.getInstance().isLogin();
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }


}
