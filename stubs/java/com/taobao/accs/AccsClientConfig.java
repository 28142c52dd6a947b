// Stand-in for ACCS push channel (com.taobao.accs): the settings of one tagged ACCS client.
package com.taobao.accs;

public class AccsClientConfig {
    private String tag;
    private String appKey;
    private String channelHost;
    private String inappHost;
    private int channelPubKey;
    private int inappPubKey;
    private int configEnv;
    private boolean keepAlive;
    private boolean disableChannel;

    public String getTag() {
        return tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final AccsClientConfig c = new AccsClientConfig();

        public Builder setTag(String tag) {
            c.tag = tag;
            return this;
        }

        public Builder setAppKey(String appKey) {
            c.appKey = appKey;
            return this;
        }

        public Builder setChannelHost(String host) {
            c.channelHost = host;
            return this;
        }

        public Builder setInappHost(String host) {
            c.inappHost = host;
            return this;
        }

        public Builder setChannelPubKey(int key) {
            c.channelPubKey = key;
            return this;
        }

        public Builder setInappPubKey(int key) {
            c.inappPubKey = key;
            return this;
        }

        public Builder setConfigEnv(int env) {
            c.configEnv = env;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            c.keepAlive = keepAlive;
            return this;
        }

        public Builder setDisableChannel(boolean disable) {
            c.disableChannel = disable;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (c.appKey == null || c.appKey.length() == 0) {
                throw new AccsException("appkey null");
            }
            if (c.tag == null) {
                c.tag = "default";
            }
            return c;
        }
    }
}
