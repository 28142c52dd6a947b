/*
 * Process-wide store of the gift panel configuration, parsed from JSON text. parseGiftAny hands
 * the raw data to two GiftConfig singletons, then fills three maps: gifts by id, category lists
 * per show id that point at those same gift objects, and count options per id. parseRedPackAny
 * separately fills red packets ordered by coin. Every public method is synchronized on the one
 * instance, so no call sees a half-parsed state, but getters hand out the stored collections
 * themselves.
 */
package com.youku.laifeng.lib.gift.panel.util;

import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.lib.gift.common.model.GiftConfig;
import com.youku.laifeng.lib.gift.common.model.RedPackBean;
import com.youku.laifeng.lib.gift.panel.bean.CategoryGiftBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftNumBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例
 * 数据格式转换
 */
public class ParseGiftDataUtil implements Serializable {
    private static final String KEY_RED_PACKET = "redpacks";
    private static final String KEY_GIFTS = "gifts";
    private static final String KEY_SHOW = "show";
    private static final String KEY_MULTI_CONF = "multiConf";

    /**
     * Keyed by the id string as written in the gifts JSON object; category parsing rebuilds that
     * string from an int.
     */
    private HashMap<String, GiftInfoBean> gifts = new HashMap<String, GiftInfoBean>();
    private HashMap<String, ArrayList<CategoryGiftBean>> show = new HashMap<String, ArrayList<CategoryGiftBean>>();
    private HashMap<String, ArrayList<GiftNumBean>> multiConf = new HashMap<String, ArrayList<GiftNumBean>>();
    /**
     * Insertion-ordered, so iteration follows the coin order that parseRedPackAny writes.
     */
    private LinkedHashMap<String, RedPackBean> redPacks = new LinkedHashMap<String, RedPackBean>();

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile ParseGiftDataUtil mInstance = null;

    //礼物面板选中的礼物
    private long lastSelectedGid = -1;

    /**
     * Locks only while the instance is null; the second check stops two threads that both saw null
     * from each creating one.
     */
    public static ParseGiftDataUtil getInstance() {
        if (mInstance == null) {
            synchronized (ParseGiftDataUtil.class) {
                if (mInstance == null) {
                    mInstance = new ParseGiftDataUtil();
                }
            }
        }
        return mInstance;
    }

    public synchronized void setLastSelectedGid(long lastSelectedGid) {
        this.lastSelectedGid = lastSelectedGid;
    }

    public synchronized long getLastSelectedGid() {
        return lastSelectedGid;
    }

    /**
     * 数据解析
     */
    public synchronized void parseGiftAny(String data) throws JSONException {
        // redPacks is not cleared here. If parsing throws partway, the maps keep only what was
        // read before the failure.
        gifts.clear();
        show.clear();
        multiConf.clear();

        // Both singletons get the raw string before the parsing below, so they are updated even if
        // that parsing throws.
        GiftConfig.getInstance().updateGiftConfig(data);
        com.youku.laifeng.baselib.support.gift.model.GiftConfig.getInstance().updateGiftConfig(data);

        JSONObject dataJSONObject = new JSONObject(data);

        //解析礼物配置数据
        JSONObject giftsJSONObject = dataJSONObject.optJSONObject(KEY_GIFTS);
        // The gifts, show and multiConf objects must all exist: optJSONObject returns null for a
        // missing key, and the keys() call then throws.
        Iterator<String> giftsKeys = giftsJSONObject.keys();
        while (giftsKeys.hasNext()) {
            String key = giftsKeys.next();
            JSONObject value = giftsJSONObject.optJSONObject(key);
            // The object key, not the bean's own id field, becomes the map key.
            GiftInfoBean giftInfoBean = FastJsonTools.deserialize(value.toString(), GiftInfoBean.class);
            gifts.put(key, giftInfoBean);
        }

        //解析礼物分类数据
        JSONObject showJSONObject = dataJSONObject.optJSONObject(KEY_SHOW);
        Iterator<String> showKeys = showJSONObject.keys();
        while (showKeys.hasNext()) {
            String key = showKeys.next();
            //多个礼物分类的jsonarray
            JSONArray jsonArray = showJSONObject.optJSONArray(key);
            //所有分类集合
            ArrayList<CategoryGiftBean> list = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //单个分类
                CategoryGiftBean bean = new CategoryGiftBean();

                bean.gid = jsonObject.optInt(CategoryGiftBean.KEY_GID, 0);
                bean.name = jsonObject.optString(CategoryGiftBean.KEY_NAME, "");

                JSONArray arr = jsonObject.optJSONArray(CategoryGiftBean.KEY_GIFTIDS);
                //单个分类下的礼物集合
                ArrayList<GiftInfoBean> listCate = new ArrayList<>();
                //多个礼物
                for (int j = 0; j < arr.length(); j++) {
                    int giftId = arr.optInt(j);
                    // Builds the string key from the int, so id 1002 looks up "1002"; an id absent
                    // from gifts adds null and keeps its position, and a non-numeric element reads
                    // as 0.
                    listCate.add(gifts.get(giftId + ""));
                }
                bean.giftInfos = listCate;
                list.add(bean);
            }
            // Categories keep the JSON array order, which is the order getCategoryOne scans.
            show.put(key, list);
        }

        //解析连刷礼物
        JSONObject multiConfJSONObject = dataJSONObject.optJSONObject(KEY_MULTI_CONF);
        Iterator<String> multiConfKeys = multiConfJSONObject.keys();
        while (multiConfKeys.hasNext()) {
            String key = multiConfKeys.next();
            //多个连刷的jsonarray
            JSONArray jsonArray = multiConfJSONObject.optJSONArray(key);
            //所有礼物连刷集合
            ArrayList<GiftNumBean> list = new ArrayList<GiftNumBean>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GiftNumBean bean = new GiftNumBean(); //单个礼物连刷
                // A missing num or name gives 0 or the empty string.
                bean.num = jsonObject.optInt("num", 0);
                bean.name = jsonObject.optString("name", "");
                list.add(bean);
            }

            multiConf.put(key, list);
        }
    }

    public synchronized void parseRedPackAny(String data) throws JSONException {
        // Cleared even when the data has no redpacks object, which leaves the map empty.
        redPacks.clear();

        JSONObject dataJSONObject = new JSONObject(data);

        //解析红包配置数据
        JSONObject redPackJSONObject = dataJSONObject.optJSONObject(KEY_RED_PACKET);

        if (redPackJSONObject != null) {
            Iterator<String> keys = redPackJSONObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = redPackJSONObject.optJSONObject(key);

                RedPackBean bean = FastJsonTools.deserialize(value.toString(), RedPackBean.class);
                redPacks.put(key, bean);
            }

            // Entries are copied out, sorted, and written back after clearing, because the map
            // keeps insertion order.
            List<Map.Entry<String, RedPackBean>> list = new ArrayList<Map.Entry<String, RedPackBean>>(redPacks.entrySet());

            Collections.sort(list, new Comparator<Map.Entry<String, RedPackBean>>() {
                @Override
                public int compare(Map.Entry<String, RedPackBean> o1, Map.Entry<String, RedPackBean> o2) {
                    // Ascending by coin: coins 10 and 30 give -20, so the 10 coin packet comes
                    // first. The sort is stable, so equal coins keep their JSON order.
                    return (int) (o1.getValue().coin - o2.getValue().coin);
                }
            });

            redPacks.clear();
            for (Map.Entry<String, RedPackBean> mapping : list) {
                redPacks.put(mapping.getKey(), mapping.getValue());
            }
        }
    }

    /**
     * 获取所有分类和礼物
     **/
    public synchronized ArrayList<CategoryGiftBean> getCategoryGiftInfoBaseShowId(String showId) {
        // Null for an unknown show id or before parseGiftAny has run.
        return show.get(showId);
    }

    /**
     * 获取一组礼物
     */
    public synchronized CategoryGiftBean getCategoryOne(String showId, long gid) {
        // Linear scan; the first category whose gid matches wins, and null means the show id or
        // gid was not found.
        ArrayList<CategoryGiftBean> list = show.get(showId);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CategoryGiftBean bean = list.get(i);
                if (bean.gid == gid) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 获取所有礼物连击方式
     */
    public synchronized ArrayList<GiftNumBean> getGiftNumListBaseMultiId(String id) {
        return multiConf.get(id);
    }

    public synchronized LinkedHashMap<String, RedPackBean> getRedPacks() {
        // The live map, which the next parseRedPackAny clears and refills.
        return redPacks;
    }

    /**
     * 获取一个礼物的信息
     */
    public synchronized GiftInfoBean getGiftInfoById(String giftId) {
        return gifts.get(giftId);
    }

    /**
     * 获取一个红包信息
     */
    public synchronized RedPackBean getRedPacketInfoById(String id) {
        return redPacks.get(id);
    }

    /**
     * Copies red packet fields onto a new bean, with coin as price; a null input gives an empty
     * bean, never null.
     */
    public synchronized GiftInfoBean convertR2G(RedPackBean redPackBean) {
        GiftInfoBean giftInfoBean = new GiftInfoBean();
        if(redPackBean==null) {
            return giftInfoBean;
        }else{
        	giftInfoBean.copies = redPackBean.copies;
            giftInfoBean.id = redPackBean.id;
            giftInfoBean.name = redPackBean.name;
            giftInfoBean.price = redPackBean.coin;
            giftInfoBean.sIcon = redPackBean.sIcon;
            giftInfoBean.mIcon = redPackBean.mIcon;
            giftInfoBean.bIcon = redPackBean.bIcon;
            // The red packet marker goes into girdViewType; the type field stays 0.
            giftInfoBean.girdViewType = GiftInfoBean.TYPE_RED_PACKET;
            return giftInfoBean;
        }
    }

    public synchronized boolean hasParseDataGift() {
        // True once any of the three maps has entries, even if only gifts was filled before a
        // parse failed.
        return gifts.size() > 0 || show.size() > 0 || multiConf.size() > 0;
    }

    public synchronized boolean hasParseDataRedPack() {
        return redPacks.size() > 0;
    }
}
