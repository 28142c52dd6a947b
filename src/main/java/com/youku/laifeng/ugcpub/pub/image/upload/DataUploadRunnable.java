/*
 * Uploads each entry of a BeanUpload's data map (a Bitmap or a file path) as a multipart POST, one
 * request per entry, and reports start, progress and outcome to the bean's listeners on the main
 * thread. run() walks the entries in order and gives each up to RETRY_MAX attempts. It uses
 * upload() over plain HTTP when SettingConfig.isDaily() is true and uploadForHTTPS() otherwise.
 * Both build the URL from the bean's args, write the body through sendContent() and its two
 * sendContentDetail() overloads, and read a JSON reply. The volatile isRunning flag, cleared by
 * interupt(), is checked between entries, between attempts and between written chunks, and one
 * random BOUNDARY frames every part.
 */
package com.youku.laifeng.ugcpub.pub.image.upload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.utils.LFHttpUtils;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SettingConfig;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FileSteamUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.pub.image.bean.BeanUpload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 上传任务</p>
 */
public class DataUploadRunnable implements Runnable {

    /**
     * Attempts allowed per data entry; once one entry fails this many times in a row, run() ends
     * the whole task.
     */
    private static final int RETRY_MAX = 3;
    private String PREFIX = "--", LINEND = "\r\n";
    /**
     * One random boundary per runnable, reused in the Content-Type header and in every part
     * separator of all its requests.
     */
    private String BOUNDARY = UUID.randomUUID().toString();
    private String MULTIPART_FROM_DATA = "multipart/form-data";
    private BeanUpload beanUpload;
    private String uuid;
    /**
     * Failed attempts for the current entry; run() resets it to 0 before each entry and compares
     * it with RETRY_MAX after that entry's retry loop.
     */
    private int reTry = 0;
    /**
     * Volatile because interupt() is called from another thread while run() reads these flags on
     * the worker thread.
     */
    private volatile boolean isRunning = false;
    private volatile boolean isInterrupted = false;

    /**
     * Only stores the bean and builds the id; no upload work starts until run() executes.
     */
    public DataUploadRunnable(BeanUpload bean) {
        beanUpload = bean;
        reTry = 0;
        Random r = new Random();
        // The id is a random string and a random long joined by "-", returned by getId() to tell
        // tasks apart.
        uuid = Utils.getRandomStr() + "-" + r.nextLong();
    }

    public BeanUpload getBeanUpload() {
        return beanUpload;
    }

    public String getId() {
        return uuid;
    }

    /**
     * Bound to the main looper, so every listener callback and beanUpload.release() runs on the UI
     * thread, whatever thread calls run(). Codes for what: 0 started, 2 progress, 1 success, 3
     * failed after retries, 4 stopped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (beanUpload.getStatusListener() != null) {
                        beanUpload.getStatusListener().onUploadStatus(msg.what,
                                beanUpload);
                    }
                    break;
                case 2:
                    if (beanUpload.getProgressListener() != null) {
                        // obtainMessage boxed the float as a Float in obj; this cast unboxes it.
                        float c = (float) msg.obj;
                        beanUpload.getProgressListener().onProgress(c, beanUpload);
                    }
                    break;
                case 1:
                case 3:
                case 4:
                    if (beanUpload.getStatusListener() != null) {
                        beanUpload.getStatusListener().onUploadStatus(msg.what,
                                beanUpload);
                    }
                    // Codes 1, 3 and 4 end the task, so the bean is released only after its status
                    // listener has been told.
                    beanUpload.release();
                    break;
            }
        }
    };

    private void publishProgress(float c) {
        // Values above 1 are dropped; any value at most 1 is posted as code 2.
        if (c <= 1) {
            handler.sendMessage(handler.obtainMessage(2, c));
        }
    }

    private void publishStatus(int status) {
        handler.sendMessage(handler.obtainMessage(status));

    }

    /**
     * Only sets flags; the worker notices at its next isRunning check, so a write or network call
     * already under way is not cut short.
     */
    public void interupt() {
        isInterrupted = true;
        isRunning = false;
        MyLog.d("DataUploadRunnable", "interupt");
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        isRunning = true;
        // An interupt() that came before the start still stops the task.
        if (isInterrupted) {
            isRunning = false;
        }
        // Code 0 is posted even when the task was stopped before starting; the loop below then
        // breaks at once and code 4 follows.
        publishStatus(0);

        // Entries are uploaded one at a time in the map's iteration order; each key serves as the
        // source name and each value is the payload.
        Set<Map.Entry<String, Object>> contents = beanUpload.getUpData()
                .entrySet();
        for (Iterator<Map.Entry<String, Object>> it = contents.iterator();
             it.hasNext(); ) {

            if (!isRunning) {
                break;
            }

            reTry = 0;
            Map.Entry<String, Object> entry = it.next();
            // Example: two failures then a success leave reTry at 2 and move on to the next entry;
            // three failures leave it at 3 and end the task below.
            while (reTry < RETRY_MAX && isRunning) {
                boolean uploadSuccess = false;
                // The daily config uses the plain-HTTP path; any other config goes through the
                // HTTPS path.
                if (SettingConfig.isDaily()){
                    uploadSuccess = upload(entry.getKey(), entry.getValue());
                }else {
                    uploadSuccess = uploadForHTTPS(entry.getKey(), entry.getValue());
                }
                if (uploadSuccess) {
                    break;
                }
                reTry++;
            }

            // The Bitmap is recycled once its entry is done, after all attempts.
            if (entry.getValue() instanceof Bitmap) {
                ((Bitmap) entry.getValue()).recycle();
            }

            // A run of RETRY_MAX failures reaches this; a stop during an earlier attempt leaves
            // reTry lower, so the outer loop breaks at its next check and code 4 is posted
            // instead.
            if (reTry >= RETRY_MAX) {
                // 提交失败的状态和任务结果
                publishStatus(3);
                // 任务结束
                return;
            }
        }

        // Reached after all entries succeeded or after a stop; isRunning tells the two apart.
        if (isRunning) {
            // 提交成功的状态和任务结果
            publishStatus(1);
        } else {
            publishStatus(4);
        }
    }

    /**
     * One multipart POST of one entry over plain HTTP. It returns true only when the server
     * answers 200 with code SUCCESS and the task was not stopped meanwhile. Every failure stores
     * its cause on the bean via setException.
     */
    private boolean upload(String sourceName, Object sendData) {
        URL url = null;
        HttpURLConnection con = null;
        BufferedReader br = null;
        String args = "";
        try {
            String urlStr = beanUpload.getUrl();
            if (beanUpload.getArgs() != null) {
                SortedMap<String, String> santMap = new TreeMap<String, String>();
                // 连接参数
                List<NameValuePair> list = new ArrayList<NameValuePair>();

                Set<Map.Entry<String, String>> contents = beanUpload.getArgs()
                        .entrySet();
                Map.Entry<String, String> entry = null;
                for (Iterator<Map.Entry<String, String>> it = contents
                        .iterator(); it.hasNext(); ) {
                    entry = it.next();
                    // A null arg value is a placeholder filled with this entry's source name.
                    // Example: args {a="1", b=null} with sourceName "img" give "&a=1&b=img".
                    if (entry.getValue() == null) {
                        list.add(new BasicNameValuePair(entry.getKey(),
                                sourceName));
                        santMap.put(entry.getKey(), sourceName);
                        args += "&" + entry.getKey() + "="
                                + URLEncoder.encode(sourceName, "UTF-8");

                    } else {
                        list.add(new BasicNameValuePair(entry.getKey(),
                                entry.getValue()));
                        santMap.put(entry.getKey(), entry.getValue());
                        args += "&" + entry.getKey() + "="
                                + URLEncoder.encode(entry.getValue(), "UTF-8");
                    }
                }
                if (!TextUtils.isEmpty(args)) {

                    // The first "&" becomes "?", so "&a=1&b=img" turns into "?a=1&b=img" appended
                    // to the bean's URL.
                    urlStr += args.replaceFirst("&", "?");
                }

                Utils.sort(santMap);
            }
            url = new URL(urlStr);

            con = (HttpURLConnection) url.openConnection();
            // 120 seconds to connect; no read timeout is set here.
            con.setConnectTimeout(120 * 1000);
            // 允许上传
            con.setDoOutput(true);
            con.setUseCaches(false);
            // POST请求
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "keep-alive");
            con.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
                    + ";boundary=" + BOUNDARY);
            String cookie = LFHttpClient.getInstance().getBaseCookie();
            con.setRequestProperty("Cookie", cookie);
            // 针对当前请求的额外信息
            String uid = UserInfo.getInstance().getUserID();
            // A missing user id is sent as "-1" in the info header.
            if (Utils.isNull(uid))
                uid = "-1";
            con.setRequestProperty("info", Utils.buildClientInfo(uid));

            con.connect();

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // The bean's own source name, when set, replaces the entry key as the form field name.
            if (TextUtils.isEmpty(beanUpload.getSourceName())) {
                sendContent(sourceName, sendData, dos);
            } else {
                sendContent(beanUpload.getSourceName(), sendData, dos);
            }
            // 请求结束标志
            byte[] end_data = (("Submit Query" + LINEND) + PREFIX + BOUNDARY
                    + PREFIX + LINEND).getBytes();
            // "Submit Query" becomes the value of the "Upload" part opened at the end of
            // sendContentDetail, and the closing boundary --BOUNDARY-- ends the body.
            dos.write(end_data);
            dos.flush();
            int res = con.getResponseCode();
            InputStream in = con.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            br = new BufferedReader(isr);
            // Only the first line of the reply is read and parsed as JSON.
            String line = br.readLine();
            if (res == 200) {
                JSONObject json = new JSONObject(line);
                json = json.optJSONObject("response");
                String code = json.optString("code");
                JSONObject data = json.optJSONObject("data");
                // The data object's "i" value is passed to publishProgress as a float, so it
                // reaches listeners only when it is at most 1.
                if (code.equals("SUCCESS")) {
                    publishProgress(data.optInt("i"));
                } else {
                    beanUpload.setException(new ServerException("res : " + res
                            + " detail :" + json.optString("message")));
                    return false;
                }
            } else {
                dos.close();
                con.disconnect();
                beanUpload.setException(new ServerException("res : " + res
                        + " detail :" + line));
                return false;
            }

            dos.close();
            con.disconnect();

            // A stop during the send turns a completed request into a failed attempt, and run()'s
            // retry loop then ends because isRunning is false.
            return isRunning;
        } catch (IOException e) {
            e.printStackTrace();
            beanUpload.setException(e);
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            beanUpload.setException(e);
            return false;
        } finally {
            // Runs on every return and exception, closing the reader and dropping the connection.
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != con) {
                con.disconnect();
            }
        }
    }

    /**
     * Same steps as upload() but over HttpsURLConnection, with LFHttpUtils.supportHTTPS applied to
     * the connection; the URL building, body, result and error handling are the same.
     */
    private boolean uploadForHTTPS(String sourceName, Object sendData) {
        URL url = null;
        HttpsURLConnection con = null;
        BufferedReader br = null;
        String args = "";
        try {
            String urlStr = beanUpload.getUrl();
            if (beanUpload.getArgs() != null) {
                SortedMap<String, String> santMap = new TreeMap<String, String>();
                // 连接参数
                List<NameValuePair> list = new ArrayList<NameValuePair>();

                Set<Map.Entry<String, String>> contents = beanUpload.getArgs()
                        .entrySet();
                Map.Entry<String, String> entry = null;
                for (Iterator<Map.Entry<String, String>> it = contents
                        .iterator(); it.hasNext(); ) {
                    entry = it.next();
                    if (entry.getValue() == null) {
                        list.add(new BasicNameValuePair(entry.getKey(),
                                sourceName));
                        santMap.put(entry.getKey(), sourceName);
                        args += "&" + entry.getKey() + "="
                                + URLEncoder.encode(sourceName, "UTF-8");

                    } else {
                        list.add(new BasicNameValuePair(entry.getKey(),
                                entry.getValue()));
                        santMap.put(entry.getKey(), entry.getValue());
                        args += "&" + entry.getKey() + "="
                                + URLEncoder.encode(entry.getValue(), "UTF-8");
                    }
                }
                if (!TextUtils.isEmpty(args)) {

                    urlStr += args.replaceFirst("&", "?");
                }

                Utils.sort(santMap);
            }
            url = new URL(urlStr);

            con = (HttpsURLConnection) url.openConnection();
            con.setConnectTimeout(120 * 1000);
            // 允许上传
            con.setDoOutput(true);
            con.setUseCaches(false);
            // POST请求
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "keep-alive");
            con.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
                    + ";boundary=" + BOUNDARY);
            String cookie = LFHttpClient.getInstance().getBaseCookie();
            con.setRequestProperty("Cookie", cookie);
            // Applied after the headers are set and before connect(), while the connection can
            // still be configured.
            LFHttpUtils.supportHTTPS(con);
            // 针对当前请求的额外信息
            String uid = UserInfo.getInstance().getUserID();
            if (Utils.isNull(uid))
                uid = "-1";
            con.setRequestProperty("info", Utils.buildClientInfo(uid));

            con.connect();

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            if (TextUtils.isEmpty(beanUpload.getSourceName())) {
                sendContent(sourceName, sendData, dos);
            } else {
                sendContent(beanUpload.getSourceName(), sendData, dos);
            }
            // 请求结束标志
            byte[] end_data = (("Submit Query" + LINEND) + PREFIX + BOUNDARY
                    + PREFIX + LINEND).getBytes();
            dos.write(end_data);
            dos.flush();
            int res = con.getResponseCode();
            InputStream in = con.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            br = new BufferedReader(isr);
            String line = br.readLine();
            if (res == 200) {
                JSONObject json = new JSONObject(line);
                json = json.optJSONObject("response");
                String code = json.optString("code");
                JSONObject data = json.optJSONObject("data");
                if (code.equals("SUCCESS")) {
                    publishProgress(data.optInt("i"));
                } else {
                    beanUpload.setException(new ServerException("res : " + res
                            + " detail :" + json.optString("message")));
                    return false;
                }
            } else {
                dos.close();
                con.disconnect();
                beanUpload.setException(new ServerException("res : " + res
                        + " detail :" + line));
                return false;
            }

            dos.close();
            con.disconnect();
            // As in upload(), a stop during the send makes this attempt count as failed.
            return isRunning;
        } catch (IOException e) {
            e.printStackTrace();
            beanUpload.setException(e);
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            beanUpload.setException(e);
            return false;
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != con) {
                con.disconnect();
            }
        }
    }

    /**
     * 依据发送的数据的类型不同发送的内容不同
     */
    private void sendContent(String sourceName, Object sendData,
                             DataOutputStream dos) throws IOException {
        // Any other payload type writes no part at all, so the request carries only the closing
        // marker.
        if (sendData instanceof Bitmap) {
            sendContentDetail(sourceName, (Bitmap) sendData, dos);
        } else if (sendData instanceof String) {
            sendContentDetail(sourceName, (String) sendData, dos);
        }

    }

    /**
     * 发送Bitmap的参数
     */
    private void sendContentDetail(String sourceName, Bitmap bitmap,
                                   DataOutputStream dos) throws IOException {
        // 发送优酷特殊字段
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"" + sourceName + "\"");
        sb.append(LINEND);
        sb.append(LINEND);
        dos.writeBytes(sb.toString());
        sb.delete(0, sb.length());

        // The first part is a plain field named sourceName whose value is sourceName itself. The
        // second part, opened here, carries the bytes under the same field name and file name.
        sb.append(sourceName);
        sb.append(LINEND);
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"" + sourceName
                + "\"; filename=\"" + sourceName + "\"");
        sb.append(LINEND);
        sb.append("Content-Type: " + MULTIPART_FROM_DATA + LINEND);
        sb.append(LINEND);
        dos.writeBytes(sb.toString());

        // The whole bitmap is encoded into memory before any of it is written.
        byte[] datas = FileSteamUtils.convertBitmap2Bytes(bitmap);//获取Bitmap缓冲字节

        // 每次读取的字数为1024的倍数
        int size = 1024;
        int offset = 0;
        int end = datas.length;
        // Full 1024-byte chunks go first, with progress after each. Example: 2500 bytes report
        // 1024/2500 = 0.41 and 2048/2500 = 0.82, then the 452-byte tail below brings it to 1.0.
        while (offset + size <= end) {

            if (!isRunning) {
                break;
            }

            dos.write(datas, offset, size);
            offset = offset + size;

            publishProgress((float) offset / end);

        }
        if (end - offset > 0) {
            dos.write(datas, offset, end - offset);
            offset = offset + (end - offset);

            publishProgress((float) offset / end);
        }

        dos.writeBytes(LINEND);

        // Opens a form part named "Upload" whose value is the "Submit Query" text that the caller
        // writes before the final boundary.
        dos.writeBytes(PREFIX + BOUNDARY + LINEND
                + "Content-Disposition: form-data; name=\"Upload\"" + LINEND
                + LINEND);

    }

    /**
     * 发送文件的参数
     */
    private void sendContentDetail(String sourceName, String uploadFile,
                                   DataOutputStream dos) throws IOException {

        // 发送优酷特殊字段
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"" + sourceName + "\"");
        sb.append(LINEND);
        sb.append(LINEND);
        dos.writeBytes(sb.toString());
        sb.delete(0, sb.length());

        sb.append(sourceName);
        sb.append(LINEND);
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"" + sourceName
                + "\"; filename=\"" + sourceName + "\"");
        sb.append(LINEND);
        sb.append("Content-Type: " + MULTIPART_FROM_DATA + LINEND);
        sb.append(LINEND);
        dos.writeBytes(sb.toString());

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(uploadFile);
            // available() is taken as the file size and used as the denominator for the progress
            // fractions.
            int total = fis.available();
            byte[] bytes = new byte[1024];
            int c = 0;
            int count = 0;
            // Example with total 2500: two full reads report 1024/2500 = 0.41 and 2048/2500 =
            // 0.82, and the last 452-byte read reports (2048 + 452)/2500 = 1.0. count grows only
            // on full 1024-byte reads.
            while ((c = fis.read(bytes)) != -1) {

                if (!isRunning) {
                    break;
                }

                dos.write(bytes, 0, c);
                if (c >= bytes.length) {

                    count++;
                    publishProgress((bytes.length * count) / (float) total);
                } else {

                    publishProgress(((bytes.length * count) + c)
                            / (float) total);
                }

            }
            dos.writeBytes(LINEND);

            dos.writeBytes(PREFIX + BOUNDARY + LINEND
                    + "Content-Disposition: form-data; name=\"Upload\""
                    + LINEND + LINEND);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure here, including a missing file, is rethrown as IOException, so
            // upload() records it on the bean and counts a failed attempt.
            throw new IOException(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Carries the HTTP status and the server's detail text for a rejected upload; it is stored on
     * the bean with setException rather than thrown.
     */
    public static class ServerException extends Exception {

        public ServerException(String detailMessage) {
            super(detailMessage);
        }
    }

}
