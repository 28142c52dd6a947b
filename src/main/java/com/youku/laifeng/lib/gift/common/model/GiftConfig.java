/*
 * Holds the gift configuration fetched from the server and drives the loading of gift resources
 * from it. updateGiftConfig parses the config JSON, caches its sign, multi-config, show and gifts
 * sections, and hands the gifts section to Gifts. DownGiftResources then refreshes show resources
 * and enter effects asynchronously, and builds or loads the icon dictionary file and per-gift icon
 * files on the calling thread. The config getters start an asynchronous CHAT_GIFT_GET request and
 * return whatever was cached at call time, so early callers can get empty strings. Show and
 * enter-effect resources are queued for download through MDownload only on Wi-Fi.
 */
package com.youku.laifeng.lib.gift.common.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.gift.common.download.MDownload;
import com.youku.laifeng.lib.gift.common.download.MDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物的配置信息(json格式)
 */
public class GiftConfig {

    private static final String TAG = "GiftConfig";

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile GiftConfig mInstance = null;
    /**
     * Lock used only around first creation of the instance; the other fields are read and written
     * without it.
     */
    private static Object mMutex = new Object();

    /**
     * Root of the last successfully parsed config; stays null until the first parse succeeds, and
     * getMultiConfig/getGiftMap treat null as the signal to fetch from the server.
     */
    private JSONObject data = null;
    /**
     * Maps "xingmeng_gift_<id>" keys to each gift's bIcon value; either built from Gifts and
     * written to the dict file, or read back from that file.
     */
    private JSONObject dictRoot = null;
    private String sign = "";
    /**
     * Code returned with the show resources; when it is empty or show_data is null,
     * updateShowResources asks the server again.
     */
    private String show_sign = "";
    private JSONArray show_data = null;

    private GiftConfig() {

        // Starts as an empty object so getGiftDict returns a usable object even before
        // updateGiftDict has run.
        dictRoot = new JSONObject();
    }

    public String getSign() {
        return sign;
    }

    public static GiftConfig getInstance() {
        if (mInstance == null) {
            synchronized (mMutex) {
                if (mInstance == null) {
                    mInstance = new GiftConfig();
                }
            }
        }
        return mInstance;
    }

    //礼物资源ID
    public static final String DATA_SIGN = "sign";
    public static final String DATA_GIFTS = "gifts";

    // 多数据同发的config
    public static final String DATA_MULTICONFIG = "multiConf";

    /**
     * Key of the section cached as mAllRoomGift; getRoomGiftConfigByRoomId reads per-room arrays
     * from that JSON.
     */
    public static final String DATA_SHOW = "show";
    public static final String DATA_SHOW_NAME = "name";
    public static final String DATA_SHOW_GIFT_IDS = "giftIds";
    public static final String DATA_SHOW_GIFT_ID = "gid";

    /**
     * Keys of the show-resources response parsed in updateShowResources.
     */
    public static final String SHOW_DATA_CODE = "code";
    public static final String SHOW_DATA_RESOURCES = "resources";

    /**
     * File name of the icon dictionary inside the gifts directory.
     */
    public static final String GIFTS_DICT = "dict";

    /**
     * 更新礼物配置信息
     */
    public void updateGiftConfig(String src) {

        // On a parse failure data keeps its previous value (null on the first call), so the cached
        // sections below keep their old values too.
        try {
            data = new JSONObject(src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            // optString yields "" for a missing key, so these cached strings never become null.
            sign = data.optString(DATA_SIGN);
            mMultiConfig = data.optString(DATA_MULTICONFIG);
            mAllRoomGift = data.optString(DATA_SHOW);
            mGiftMap = data.optString(DATA_GIFTS);
            // Must run before DownGiftResources, because updateGiftDict and getGift both read the
            // gift list from Gifts.getAllGift.
            Gifts.getInstance().updateGift(data.optString(DATA_GIFTS));
        }
    }

    /**
     * The first two steps only start asynchronous requests; updateGiftDict and getGift run on the
     * calling thread, and getGift performs a blocking HTTP download per missing gift icon.
     */
    public void DownGiftResources() {

        updateShowResources();
        updateEnterEffects();
        updateGiftDict();
        getGift();
    }

    private void updateGiftDict() {
        String dict = LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator + GIFTS_DICT;
        File file = new File(dict);

        // The dictionary is written only when the file is absent; once it exists, later configs
        // just reload it. Example: a gift with id 12 gets key "xingmeng_gift_12" mapped to its
        // bIcon.
        if (!file.exists()) {
            try {
                List<Gifts.BeanGift> gifts = Gifts.getInstance().getAllGift();
                for (int i = 0; i < gifts.size(); i++) {
                    Gifts.BeanGift gift = gifts.get(i);
                    String key = "xingmeng_gift_" + gift.getId();
                    dictRoot.put(key, gift.getbIcon());
                }

                FileOutputStream fout = new FileOutputStream(file);
                try {
                    byte[] bytes = dictRoot.toString().getBytes();
                    fout.write(bytes);
                    fout.flush();
                } finally {
                    fout.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            try {

                FileInputStream fin = new FileInputStream(dict);
                byte[] buffer;
                try {
                    // The buffer is sized from available() and filled by a single read before
                    // decoding as UTF-8.
                    int length = fin.available();

                    buffer = new byte[length];
                    fin.read(buffer);
                } finally {
                    fin.close();
                }

                String res = Utils.getString(buffer, "UTF-8");

                // dictRoot is replaced only when the file parses; on any failure the previous
                // object stays.
                dictRoot = new JSONObject(res);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject getGiftDict() {
        return dictRoot;
    }

    private String mMultiConfig = "";

    public String getMultiConfig() {

        // Requests only while no config has been parsed; the return value is the cached string at
        // call time, so the first call returns "" and the reply fills it later.
        if (data == null) {

            LFHttpClient.getInstance().getAsync(null,
                RestAPI.getInstance().CHAT_GIFT_GET,
                null, new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // On success the full response is reparsed and all resources refreshed on
                        // the callback's thread.
                        if (response.responseCode.equals("SUCCESS")) {
                            GiftConfig.this.updateGiftConfig(response.responseData);

                            GiftConfig.this.DownGiftResources();

                        }
                    }
                });
        }
        return mMultiConfig;
    }

    private String mGiftMap = "";

    public String getGiftMap() {

        if (data == null) {
            LFHttpClient.getInstance().getAsync(null,
                RestAPI.getInstance().CHAT_GIFT_GET,
                null, new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.responseCode.equals("SUCCESS")) {
                            GiftConfig.this.updateGiftConfig(response.responseData);

                            GiftConfig.this.DownGiftResources();

                        }

                    }
                });
        }

        return mGiftMap;

    }

    private String mAllRoomGift = "";

    public String getAllRoomGiftConfig() {

        // Unlike the other getters, this always issues a request, even when a config is already
        // cached.
        LFHttpClient.getInstance().getAsync(null,
            RestAPI.getInstance().CHAT_GIFT_GET,
            null, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> error) {
                }

                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    if (response.responseCode.equals("SUCCESS")) {
                        GiftConfig.this.updateGiftConfig(response.responseData);

                        GiftConfig.this.DownGiftResources();

                    }

                }
            });
        // Returns the value cached before the request completes, "" until a config has been
        // parsed.
        return mAllRoomGift;
    }

    /**
     * 更新入场礼物的数据
     */
    private void updateShowResources() {

        // Inside this branch the inner test is always true, so the request's code is the current
        // elapsedRealtime value.
        if (Utils.isNull(show_sign) || show_data == null) {//本地没有资源出现的配置文件

            Map<String, String> params = new HashMap<>();
            if (Utils.isNull(show_sign) || show_data == null) {

                params.put("code", StringUtils.valueOf(SystemClock.elapsedRealtime()));
            } else {

                params.put("code", show_sign);
            }

            LFHttpClient.getInstance().getAsync(
                null,
                RestAPI.getInstance().GIFT_SHOW_RESOURCES_GET,
                params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {

                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {

                        try {

                            if (!Utils.isNull(response.responseData)) {

                                JSONObject object = new JSONObject(response.responseData);
                                if (object != null && object.length() > 0) {
                                    GiftConfig.this.show_sign = object.optString(SHOW_DATA_CODE);
                                    // Set even when the response lacks "resources", in which case
                                    // show_data becomes null and the next call requests again.
                                    GiftConfig.this.show_data = object.optJSONArray(SHOW_DATA_RESOURCES);
                                    if (GiftConfig.this.show_data != null) {
                                        Gifts.getInstance().updateShowGiftResources(GiftConfig.this.show_data.toString());
                                        GiftConfig.this.getShowResourcesToDownload();
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        } else {

            // Cached show data is pushed to Gifts again and its downloads re-queued without
            // contacting the server.
            Gifts.getInstance().updateShowGiftResources(GiftConfig.this.show_data.toString());
            GiftConfig.this.getShowResourcesToDownload();
        }
    }

    /**
     * 从本地或者服务器获取入场特效资源
     */
    private void updateEnterEffects() {

        Map<String, String> params = new HashMap<String, String>();

        // Enter effects come from an mtop request with empty parameters; both failure callbacks
        // fall back to the copy saved on SD.
        LFMtopHttpHelper.getInstance().doRequest(
            "mtop.youku.laifeng.effect.get",
            params, true,
            new IRemoteBaseListener() {

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    updateAllEffects();
                }

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

                    JSONObject json = mtopResponse.getDataJsonObject();
                    updateAllEffects(json);

                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {

                    updateAllEffects();
                }
            });

    }

    /**
     * 更新入场资源并保存
     */
    private void updateAllEffects(JSONObject obj) {
        if (obj != null) {
            // Only a "result" array is used; it updates Gifts, queues downloads, then is saved on
            // a pool thread so the no-argument overload can load it after a failed request.
            final JSONArray conf = obj.optJSONArray("result");
            if (conf != null) {

                Gifts.getInstance().updateEnterEffects(conf);

                GiftConfig.this.getShowResourcesToDownload();

                LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
                    @Override
                    public void run() {
                        if (conf != null) {
                            LFFilePathUtils.saveEnterEffectsJsonDataToSd(conf.toString());
                        }
                    }
                });
            }
        }

    }

    private void updateAllEffects() {

        // The SD read runs on a pool thread, so the Gifts update and download queuing also happen
        // off the caller's thread; an empty or unparsable file changes nothing.
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {

            @Override
            public void run() {

                String jsonStr = LFFilePathUtils.getEnterEffectsJsonDataFromSd();
                try {

                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gifts.getInstance().updateEnterEffects(new JSONArray(jsonStr));
                        GiftConfig.this.getShowResourcesToDownload();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getShowResourcesToDownload() {

        // Without Wi-Fi nothing is queued; resources are queued again on the next trigger that
        // finds Wi-Fi.
        if (!NetWorkUtil.isWifiConnected(LFBaseWidget.getApplicationContext())) {
            return;
        }

        // Queues every entry Gifts currently holds in its show-resources map.
        this.addShowResourcesToDownload(Gifts.getInstance().getShowGiftResources());
    }

    private void addShowResourcesToDownload(Map<String, Gifts.BeanShowResources> mShowGiftResources) {

        // An empty map returns immediately without touching MDownload.
        if (mShowGiftResources.size() <= 0) return;

        for (Gifts.BeanShowResources beanShowResources : mShowGiftResources.values()) {

            this.prepareShowResourcesDownload(beanShowResources);
        }
    }

    private void prepareShowResourcesDownload(final Gifts.BeanShowResources beanShowResources) {

        // Each task is keyed by the resource id and time; on error the file at zip dir/id is
        // deleted.
        MDownload.getDownload().addTask(beanShowResources.getLink(), new MDownloadListener() {

            @Override
            public void onStart(String url) {

            }

            @Override
            public void onStop(String url) {

            }

            @Override
            public void onProgress(String url, float per) {

            }

            @Override
            public void onError(String url, int error) {

                // Removing the file on error stops a partial download from sitting in the zip
                // resources directory under that id.
                String path = LFFilePathUtils.getInstance().getGiftZipResourcesDirPath();
                File destFile = new File(path + File.separator + beanShowResources.getId());
                if (destFile.exists()) {
                    destFile.delete();
                }
            }

            @Override
            public void onCompletion(BeanDownloadInfo info) {

                MyLog.d(TAG, "Download Completion[]" + info.getName());
            }
        }, beanShowResources.getId(), beanShowResources.getTime());
    }

    public String getShowResources() {

        // Both loads are asynchronous, so the return reflects state at call time and the first
        // call usually returns "".
        if (show_data == null) {

            this.updateShowResources();
            this.updateAllEffects();
        }
        return show_data == null ? "" : show_data.toString();
    }

    public String getRoomGiftConfigByRoomId(String roomId) {
        String giftList = null;
        try {
            // getAllRoomGiftConfig returns the cached "show" string and starts a refresh; if that
            // string is "" the parse throws and the result is null. Example: for {"1001":[...]}
            // and roomId "1001" the array's text is returned; an unknown room returns null.
            JSONObject root = new JSONObject(this.getAllRoomGiftConfig());
            JSONArray roomGifts = root.optJSONArray(roomId);
            if (roomGifts == null) {
                giftList = null;
            } else {
                giftList = roomGifts.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return giftList;
    }

    private void getGift() {

        // Each icon is saved as gifts dir/xingmeng_gift_<id>, the same key used in the dictionary.
        List<Gifts.BeanGift> gifts = Gifts.getInstance().getAllGift();
        String id = "";
        String destFilePath = "";
        File destFile = null;
        for (int i = 0; i < gifts.size(); i++) {
            id = "xingmeng_gift_" + gifts.get(i).getId();
            destFilePath = LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator + id;
            destFile = new File(destFilePath);
            downloadGift(destFile, gifts.get(i).getbIcon());
        }

    }

    private void downloadGift(File destFile, String downloadURL) {

        // A non-empty existing file counts as already downloaded; an empty one is deleted and
        // fetched again.
        if (destFile.exists()) {
            MyLog.i(TAG, "destFile>>exists() length = " + destFile.length());
            if (destFile.length() > 0) {
                return;
            } else if (destFile.exists()) {
                destFile.delete();
            }
        }

        try {
            // The empty file is created before connecting; if the response is not 200 it stays
            // empty, so the next run deletes it and retries.
            destFile.createNewFile();
            MyLog.i(TAG, "create new destFile()");
        } catch (IOException e) {
            e.printStackTrace();
            if (destFile.exists()) {
                destFile.delete();
            }
            return;
        }

        FileOutputStream fos = null;
        InputStream is = null;

        try {
            URL url = null;

            url = new URL(downloadURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == 200) {
                fos = new FileOutputStream(destFile);
                is = conn.getInputStream();

                int totalSize = conn.getContentLength();
                // A missing (-1) or zero content length deletes the empty file and writes nothing;
                // the finally block still closes the streams.
                if (totalSize <= 0 && destFile.exists()) {
                    destFile.delete();
                    return;
                }

                int len = 0;
                byte[] buf = new byte[1024];
                int downloaded_data_size = 0;

                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                    downloaded_data_size += len;

                    // Logs only when the byte count exactly matches the reported content length.
                    if (downloaded_data_size == totalSize) {
                        MyLog.i(TAG, "download complete! total size = " + totalSize);
                    }
                }

                fos.close();
                is.close();
            }

            conn.disconnect();

        } catch (Exception e) {
            // Any failure deletes the partly written file so the length check above will not
            // accept it next time.
            e.printStackTrace();
            if (destFile.exists()) {
                destFile.delete();
            }
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the red-packet config and passes it to Gifts; unlike the other callbacks it parses
     * responseBody rather than responseData, and a JSON failure leaves Gifts unchanged.
     */
    public void getGiftRedPacket() {

        final String lf_redpacks_sign = RestAPI.getInstance().LF_RED_PACKAGE_CONFIG;
        System.out.println("lf_redpacks_sign" + lf_redpacks_sign);
        LFHttpClient.getInstance().getAsync(null,
            RestAPI.getInstance().LF_RED_PACKAGE_CONFIG,
            null, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> error) {
                    System.out.println("haha 异常");
                }

                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    if (response.responseCode.equals("SUCCESS")) {
                        try {
                            System.out.println("haha 获取到数据" + response.responseBody);
                            Gifts.getInstance().updatamListGiftsRedPacket(new JSONObject(response.responseBody));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }
}
