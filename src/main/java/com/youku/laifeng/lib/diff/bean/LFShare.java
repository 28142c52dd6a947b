/*
 * A share payload that Java serialization can carry whole. The seven strings go through default
 * serialization, and the transient extra Bundle follows them as a length-prefixed byte array taken
 * from a Parcel. readObject must read exactly what writeObject wrote, in the same order.
 */
package com.youku.laifeng.lib.diff.bean;

import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 分享内容：标题、正文、封面、跳转地址，各渠道地址及附加参数。
 */
public class LFShare implements Serializable {
    public String title;
    public String content;
    public String coverUrl;
    public String jumpUrl;
    public String weixin_url;
    public String weibo_url;
    public String other_url;
    /**
     * Deserialization does not run this initializer, so readObject must assign the field itself.
     */
    public transient Bundle extra = new Bundle();

    /**
     * Bundle is not Serializable, so extra travels as its marshalled Parcel bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(extra);
            byte[] bytes = parcel.marshall();
            out.writeInt(bytes.length);
            out.write(bytes);
        } finally {
            parcel.recycle();
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The length written first sizes the buffer, and readFully then blocks until all the bytes
        // are read.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is rewound before
            // readBundle.
            parcel.setDataPosition(0);
            extra = parcel.readBundle(LFShare.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
        // readBundle returns null when a null Bundle was written, so a null extra comes back as an
        // empty Bundle.
        if (extra == null) {
            extra = new Bundle();
        }
    }
}
