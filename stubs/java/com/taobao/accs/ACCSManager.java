// Stand-in for ACCS push channel (com.taobao.accs): the request a client sends.
package com.taobao.accs;

import java.net.URL;

public class ACCSManager {

    public static class AccsRequest {
        public final String userId;
        public final String serviceId;
        public final byte[] data;
        public final String dataId;
        public String target;
        public URL host;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setHost(URL host) {
            this.host = host;
        }
    }
}
