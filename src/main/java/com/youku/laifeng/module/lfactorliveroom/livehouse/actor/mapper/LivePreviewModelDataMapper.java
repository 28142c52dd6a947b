/*
 * Converts JSON response text into preview model objects. transform parses the top-level object
 * and fills the scalar fields of LivePreviewModel. It builds a CoverImageModel from three cover
 * keys and passes the bgList, categoryList and stickerList arrays to the three list helpers.
 * transformCategoryList also writes into the LivePreviewModel it receives, filling its per-mode
 * category lists. transform then sets the two support flags from supportMode and uses lastMode to
 * seed the selected category models. tranformStartPreview separately turns a code, message and
 * data envelope into a StartPreviewModel.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.mapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorBgModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorStickerModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CoverImageModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.LivePreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.StartPreviewModel;
import com.youku.laifeng.module.room.livehouse.model.LfLiveData;

import java.util.ArrayList;
import java.util.List;

public class LivePreviewModelDataMapper {
    /**
     * Throws IllegalArgumentException for null input and lets parse errors propagate, since
     * nothing here catches them. responseCode and responseMsg are always copied. If the text
     * parses to no object, every other field keeps its default.
     */
    public LivePreviewModel transform(String resData, String code, String msg) {
        if (resData == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }

        LivePreviewModel live = new LivePreviewModel();
        live.responseCode = code;
        live.responseMsg = msg;

        JSONObject json = null;

        json = JSON.parseObject(resData);
        if (json != null) {
            // getBoolean and getInteger return boxed values that are unboxed here, so each of
            // these keys must be present or the assignment throws a NullPointerException.
            live.supportRtp = json.getBoolean("supportRtp");
            live.isAnchor = json.getBoolean("isAnchor");
            live.hasSign = json.getBoolean("hasSign");
            live.cname = json.getString("cname");
            live.cid = json.getString("cid");
            live.coverLeftTime = json.getInteger("coverLeftTime");
            live.coverCanUpload = json.getBoolean("coverCanUpload");
            live.hasIdent = json.getBoolean("hasIdent");
            live.coverStatus = json.getInteger("coverStatus");

            // The cover model is created whenever the object parses, even if all three keys are
            // absent. LivePreviewModel.hasCoverImages therefore checks the string contents, not
            // whether the model is null.
            live.coverImageModel = new CoverImageModel();
            live.coverImageModel.coverW1H1 = json.getString("coverW1H1");
            live.coverImageModel.coverW16H9 = json.getString("coverW16H9");
            live.coverImageModel.coverW9H16 = json.getString("coverW9H16");
            // Kept as a raw object so the model's helpers can test for the presence of keys such
            // as PL_NO_MOBILE.
            live.reason = json.getJSONObject("reason");

            live.bgList = transformBgList(json.getJSONArray("bgList"));
            // The live model is passed in because this helper appends to its categoryShowList and
            // categoryRecordScreenList as a side effect.
            live.categoryList = transformCategoryList(live, json.getJSONArray("categoryList"));
            live.stickerList = transformStickerList(json.getJSONArray("stickerList"));

            // Example: [0,1] gives supportMode {0,1} with both flags true. A missing or empty
            // array leaves supportMode null and both flags false.
            JSONArray jsonArray = json.getJSONArray("supportMode");
            if (jsonArray != null) {
                int number = jsonArray.size();
                if (number > 0) {
                    live.supportMode = new int[number];
                    for (int j = 0; j < number; j++) {
                        live.supportMode[j] = jsonArray.getIntValue(j);
                        if (live.supportMode[j] == LivePreviewModel.SUPPORT_SHOW_TYPE) {
                            live.supportShowType = true;
                        }
                        if (live.supportMode[j] == LivePreviewModel.SUPPORT_RECORD_SCREEN_TYPE) {
                            live.supportRecordScreenType = true;
                        }
                    }
                }
            }
            // getIntValue yields 0 when the key is missing, and 0 equals SUPPORT_SHOW_TYPE, so a
            // response without lastMode takes the show branch.
            live.lastMode = json.getIntValue("lastMode");

            // This step must follow the supportMode loop because it reads the flags set there.
            // Example: lastMode 0 with supportMode [0,1] seeds both selected models with cname and
            // cid. lastMode 1 with supportMode [1] seeds only the record model. Any other lastMode
            // leaves both models empty.
            if (live.lastMode == LivePreviewModel.SUPPORT_SHOW_TYPE) {
                live.mShowSelectedModel.name = live.cname;
                live.mShowSelectedModel.id = live.cid;

                if (live.supportRecordScreenType) {
                    live.mRecordSelectedModel.name = live.cname;
                    live.mRecordSelectedModel.id = live.cid;
                }

            } else if (live.lastMode == LivePreviewModel.SUPPORT_RECORD_SCREEN_TYPE) {
                live.mRecordSelectedModel.name = live.cname;
                live.mRecordSelectedModel.id = live.cid;

                if (live.supportShowType) {
                    live.mShowSelectedModel.name = live.cname;
                    live.mShowSelectedModel.id = live.cid;
                }
            }

            // Reads the response key spelled "lanscape". As with supportMode, a missing or empty
            // array leaves landscape null.
            jsonArray = json.getJSONArray("lanscape");
            if (jsonArray != null) {
                int number = jsonArray.size();
                if (number > 0) {
                    live.landscape = new int[number];
                    for (int j = 0; j < number; j++) {
                        live.landscape[j] = jsonArray.getIntValue(j);
                    }
                }
            }
        }
        return live;
    }

    /**
     * Returns null, not an empty list, when the input is null. Null elements are skipped. Each
     * element is cast to JSONObject, so a non-object element throws ClassCastException.
     */
    public List<ActorBgModel> transformBgList(List<Object> jsonBgList) {
        List<ActorBgModel> resultList = null;
        if (jsonBgList != null) {
            resultList = new ArrayList<ActorBgModel>();

            for (int i = 0; i < jsonBgList.size(); i++) {
                JSONObject object = (JSONObject) jsonBgList.get(i);
                if (object == null) {
                    continue;
                }
                ActorBgModel model = new ActorBgModel();
                model.id = object.getString("id");
                model.name = object.getString("name");
                model.url = object.getString("url");

                resultList.add(model);
            }
        }

        return resultList;
    }

    /**
     * Each category is added to resultList once. It is also appended to a per-mode list on live
     * once for every matching supportMode entry: [0,1] puts it in both lists, and [0,0] puts it in
     * the show list twice. The per-mode lists are created only when first needed, so they stay
     * null if no category has that mode. They are never cleared, so a second call on the same live
     * model adds to them.
     */
    public List<ActorCategoryModel> transformCategoryList(LivePreviewModel live, List<Object> jsonCategoryList) {
        List<ActorCategoryModel> resultList = null;
        if (jsonCategoryList != null) {
            resultList = new ArrayList<ActorCategoryModel>();

            for (int i = 0; i < jsonCategoryList.size(); i++) {
                JSONObject object = (JSONObject) jsonCategoryList.get(i);
                if (object == null) {
                    continue;
                }
                ActorCategoryModel model = new ActorCategoryModel();
                model.id = object.getString("id");
                model.name = object.getString("name");

                JSONArray jsonArray = object.getJSONArray("supportMode");
                if (jsonArray != null) {
                    int number = jsonArray.size();
                    if (number > 0) {
                        model.supportMode = new int[number];
                        for (int j = 0; j < number; j++) {
                            model.supportMode[j] = jsonArray.getIntValue(j);

                            // Values other than SUPPORT_SHOW_TYPE and SUPPORT_RECORD_SCREEN_TYPE
                            // are still stored in supportMode, but the category joins neither
                            // per-mode list.
                            if (model.supportMode[j] == LivePreviewModel.SUPPORT_SHOW_TYPE) {
                                if (live.categoryShowList == null) {
                                    live.categoryShowList = new ArrayList<>();
                                }
                                model.supportShowType = true;
                                live.categoryShowList.add(model);

                            } else if (model.supportMode[j] == LivePreviewModel.SUPPORT_RECORD_SCREEN_TYPE) {
                                if (live.categoryRecordScreenList == null) {
                                    live.categoryRecordScreenList = new ArrayList<>();
                                }
                                model.supportRecordScreenType = true;
                                live.categoryRecordScreenList.add(model);
                            }
                        }
                    }
                }
                jsonArray = object.getJSONArray("lanscape");
                if (jsonArray != null) {
                    int number = jsonArray.size();
                    if (number > 0) {
                        model.landscape = new int[number];
                        for (int j = 0; j < number; j++) {
                            model.landscape[j] = jsonArray.getIntValue(j);
                        }
                    }
                }
                resultList.add(model);
            }
        }

        return resultList;
    }

    /**
     * Follows the same null and skip rules as transformBgList, keeping only id and url.
     */
    public List<ActorStickerModel> transformStickerList(List<Object> jsonStickerList) {
        List<ActorStickerModel> resultList = null;
        if (jsonStickerList != null) {
            resultList = new ArrayList<ActorStickerModel>();

            for (int i = 0; i < jsonStickerList.size(); i++) {
                JSONObject object = (JSONObject) jsonStickerList.get(i);
                if (object == null) {
                    continue;
                }
                ActorStickerModel model = new ActorStickerModel();
                model.id = object.getString("id");
                model.url = object.getString("url");
                resultList.add(model);
            }
        }

        return resultList;
    }


    /**
     * Returns null for null input or when no "data" object exists. When data exists but code is
     * not "SUCCESS", the model carries only msg. Example: {"code":"FAIL","message":"m","data":{}}
     * gives msg "m" with roomId and liveData null and all flags false.
     */
    public StartPreviewModel tranformStartPreview(String res) {
        if (res == null) {
            return null;
        }

        JSONObject json = JSON.parseObject(res);
        StartPreviewModel model = new StartPreviewModel();

        if (json != null) {
            model.msg = json.getString("message");
        }

        JSONObject data = json != null ? json.getJSONObject("data") : null;
        if (data != null) {
            if ("SUCCESS".equals(json.getString("code"))) {
                JSONObject reason = data.getJSONObject("reason");
                if (reason != null) {
                    // Each flag is true when the key merely exists in reason, whatever its value.
                    model.isNoMobile = reason.containsKey("PL_NO_MOBILE");
                    model.isNoMobileH5 = reason.containsKey("PL_NO_MOBILE_V2");
                    model.isNoIdentity = reason.containsKey("PL_NO_IDENTITY");
                }

                model.roomId = data.getString("room");
                // The stream field is read as a string and deserialized separately into
                // LfLiveData.
                model.liveData = FastJsonTools.deserialize(data.getString("stream"), LfLiveData.class);
            }
        } else {
            model = null;
        }

        return model;
    }
}
