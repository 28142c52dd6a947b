/*
 * Answers login queries by passing state checks to LFLoginManager and login navigation to the
 * RouterService obtained from YKLiveService, and supplies the logo and main colour as resource ids
 * from a lazily created singleton.
 */
package com.youku.youkulive.serviceimpl;

import android.content.Context;

import com.youku.youkulive.R;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.router.RouterService;
import com.youku.youkulive.service.LoginService;
import com.youku.youkulive.service.YKLiveService;

public class LoginServiceImpl implements LoginService {
    private static LoginService instance;
    public synchronized  static LoginService getInstance(){
        if(instance == null){
            instance = new LoginServiceImpl();
        }
        return instance;
    }

    @Override
    public boolean isLogin() {
        return LFLoginManager.getInstance().isLogin();
    }

    @Override
    public void launchLogin(Context context) {
        YKLiveService.getService(RouterService.class).goLogin(context);
    }

    @Override
    public int getLogo() {
        return R.mipmap.yklive_edu_icon;
    }

    @Override
    public int getMainColor() {
        // Returns a color resource id, not an ARGB value, so callers must resolve it through
        // Resources.
        return R.color.colorAccent;
    }

}
