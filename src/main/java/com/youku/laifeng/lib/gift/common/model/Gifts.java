package com.youku.laifeng.lib.gift.common.model;

import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.lib.gift.panel.util.ParseGiftDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gift catalogue (id -> gift), the effect resources (id -> zip link and version) and the room's
 * gift list, filled from the gift config the server sends.
 */
public class Gifts {

    private static Gifts sInstance;

    private final Map<String, BeanGift> mGifts = new LinkedHashMap<>();
    private final Map<String, BeanShowResources> mShowResources = new LinkedHashMap<>();
    /** the room entry effects among them, which a new gift effect list keeps */
    private final Map<String, BeanShowResources> mEnterEffects = new LinkedHashMap<>();
    private String mRoomGift;
    private int mRoomGiftType;

    public static synchronized Gifts getInstance() {
        if (sInstance == null) {
            sInstance = new Gifts();
        }
        return sInstance;
    }

    public static class BeanGift {
        public String id;
        public String name;
        public long price;
        public String bIcon;
        public String mIcon;
        public String sIcon;
        public int type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getPrice() {
            return price;
        }

        public String getbIcon() {
            return bIcon;
        }

        public String getsIcon() {
            return sIcon;
        }

        public int getType() {
            return type;
        }
    }

    public static class BeanShowResources {
        public String id;
        public String link;
        public String time;

        public String getId() {
            return id;
        }

        public String getLink() {
            return link;
        }

        public String getTime() {
            return time;
        }
    }

    /** Replaces the catalogue with the "gifts" section: an object keyed by gift id. */
    public synchronized void updateGift(String gifts) {
        if (gifts == null || gifts.length() == 0) {
            return;
        }
        try {
            JSONObject root = new JSONObject(gifts);
            mGifts.clear();
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = root.optJSONObject(key);
                if (value != null) {
                    BeanGift gift = FastJsonTools.deserialize(value.toString(), BeanGift.class);
                    if (gift != null) {
                        gift.id = key;
                        mGifts.put(key, gift);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Takes the whole config (its data part) and refreshes the catalogue from its "gifts". */
    public void updateGiftsConfig(String config) {
        if (config == null || config.length() == 0) {
            return;
        }
        try {
            updateGift(new JSONObject(config).optString(GiftConfig.DATA_GIFTS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Keeps the category list of the current room's show. */
    public synchronized void updateRoomGift(String roomGift, int type) {
        mRoomGift = roomGift;
        mRoomGiftType = type;
    }

    /** Replaces the gift effect resources with a JSON array of {id, link, time}; the entry effects stay. */
    public void updateShowGiftResources(String resources) {
        if (resources == null || resources.length() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(resources);
            synchronized (this) {
                mShowResources.clear();
                mShowResources.putAll(mEnterEffects);
            }
            addShowResources(array, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Adds the room entry effects ({id, link, time}) to the effect resources. */
    public void updateEnterEffects(JSONArray effects) {
        if (effects != null) {
            addShowResources(effects, true);
        }
    }

    private synchronized void addShowResources(JSONArray array, boolean enterEffects) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                BeanShowResources res = FastJsonTools.deserialize(o.toString(), BeanShowResources.class);
                if (res != null && res.id != null) {
                    mShowResources.put(res.id, res);
                    if (enterEffects) {
                        mEnterEffects.put(res.id, res);
                    }
                }
            }
        }
    }

    /** The red packet config (whole answer or its data part) goes to the gift panel's red packets. */
    public void updatamListGiftsRedPacket(JSONObject config) {
        JSONObject response = config.optJSONObject("response");
        JSONObject data = response == null ? config : response.optJSONObject("data");
        if (data == null) {
            return;
        }
        try {
            ParseGiftDataUtil.getInstance().parseRedPackAny(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<BeanGift> getAllGift() {
        return new ArrayList<>(mGifts.values());
    }

    public synchronized BeanGift getGiftById(String id) {
        return mGifts.get(id);
    }

    public synchronized Map<String, BeanShowResources> getShowGiftResources() {
        return new LinkedHashMap<>(mShowResources);
    }

    public synchronized BeanShowResources getShowResoucesById(String id) {
        return mShowResources.get(id);
    }
}
