// Stand-in for Orange remote config (com.taobao.orange): the ACCS service AccsHelper names for service id "orange";
// a config push arriving on it makes OrangeConfig re-read its values and tell the listeners of what changed.
package com.taobao.orange.accssupport;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.orange.OrangeConfig;

public class OrangeAccsService extends TaoBaseService {

    @Override
    public void onData(String userId, String dataId, String serviceId, byte[] data, ExtraInfo extraInfo) {
        OrangeConfig.getInstance().forceCheckUpdate();
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }
}
