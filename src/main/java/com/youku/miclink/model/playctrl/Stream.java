/*
 * One playable stream variant with its address, order index, definition, format, ports, bitrate,
 * size and token.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;

public class Stream implements Serializable {
        public String Url;         //播放地址

        public int idx;            //播放序号

        public String AV;

        public String StreamId;

        public int Definition;     //清晰度

        public String Format;      //格式

        /**
         * Ports, bitrate and size are held as strings, so callers must parse them before doing any
         * arithmetic.
         */
        public String TcpPort;

        public String UdpPort;

        public String PlayBitrate;

        public String StreamSize;

        public String PlayToken;
}
