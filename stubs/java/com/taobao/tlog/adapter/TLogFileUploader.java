// Stand-in for TLog upload (com.taobao.tlog.adapter): "uploads" the TLog file by copying it with its extra fields into <files dir>/tlog_upload/.
package com.taobao.tlog.adapter;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.TLogInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class TLogFileUploader {

    public interface UploadListener {
        void onSucessed(String fileName, String url);

        void onFailure(String errCode, String errMsg);
    }

    public static void uploadLogFile(Context context, Map<String, Object> extInfo, UploadListener listener) {
        File log = TLogInitializer.getLogFile();
        File dir = new File(context.getFilesDir(), "tlog_upload");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".log");
        InputStream in = null;
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            os.write(("ext=" + extInfo + "\n").getBytes("UTF-8"));
            if (log != null && log.exists()) {
                in = new FileInputStream(log);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            if (listener != null) {
                // The url given here is a file: URI of the local copy, where TLog's uploader gives
                // the address of the uploaded file.
                listener.onSucessed(out.getName(), out.toURI().toString());
            }
        } catch (Exception e) {
            Log.w("TLogFileUploader", "upload failed", e);
            if (listener != null) {
                listener.onFailure("IO_ERROR", String.valueOf(e.getMessage()));
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
