/*
 * Builds and caches the built-in beauty presets, colour filter presets and single-setting
 * adjustment entries that the config manager picks its defaults from. Each of the three public
 * getters is static and synchronized, fills its list on the first call and returns that same
 * shared list on every later call, so changes callers make to a returned list or its items are
 * seen by all later callers. Beauty presets are expanded from rows of numbers keyed by the string
 * constants below, and the same constants name the settings in the custom list and in the saved
 * preferences.
 */
package com.youku.ykmediasdk.beautyconfig;

import java.util.ArrayList;

public class YKMBeautyConfigCenter {
    /**
     * String keys for single beauty settings; they index the beautyItems map of a config item and
     * are used unchanged as preference keys when a config is saved and loaded.
     */
    public static final String kYKMBeautyDetailSkinSmooth = "skinSmooth";
    public static final String kYKMBeautyDetailWhiten     = "whiten";
    public static final String kYKMBeautyDetailFaceSlim   = "faceSlim";
    public static final String kYKMBeautyDetailEyeEnlarge = "eyeEnlarge";
    public static final String kYKMBeautyDetailEyeAngle   = "eyeAngle";
    public static final String kYKMBeautyDetailEyeShift   = "eyeShift";
    public static final String kYKMBeautyDetailFaceSmall  = "faceSmall";
    public static final String kYKMBeautyDetailFaceShape  = "faceShape";
    public static final String kYKMBeautyDetailChinShift  = "chinShift";
    public static final String kYKMBeautyDetailNoseShift  = "noseShift";
    public static final String kYKMBeautyDetailNoseSlim   = "noseSlim";
    public static final String kYKMBeautyDetailMouthAdjust = "mouthAdjust";
    public static final String kYKMBeautyDetailBrush      = "brush";
    public static final String kYKMBeautyDetailLips       = "lips";
    public static final String kYKMBeautyDetailSharpen    = "sharpen";
    public static final String kYKMBeautyDetailEyeBrowWidth = "eyeBrowWidth";
    public static final String kYKMBeautyDetailEyeBrowHeight = "eyeBrowHeight";
    public static final String kYKMBeautyDetailEyeBrowAngle = "eyeBrowAngle";
    public static final String kYKMBeautyDetailNoseWing = "noseWing";
    public static final String kYKMBeautyDetailMouthSmile = "mouthSmile";


    /**
     * One row per numbered preset, in order, each holding 14 values that getBeautyTemplates reads
     * by column: 0 skinSmooth, 1 whiten, 2 faceSlim, 3 eyeEnlarge, 4 eyeAngle, 5 eyeShift, 6
     * faceSmall, 7 faceShape, 8 chinShift, 9 noseShift, 10 noseSlim, 11 mouthAdjust, 12 brush, 13
     * lips. Adding a row adds a preset; a row shorter than 14 values throws
     * ArrayIndexOutOfBoundsException when the presets are built.
     */
    private static ArrayList<float[]> beautyTemplateConfig = new ArrayList<float[]>(){
        {
            // From row to row most columns rise or hold steady, eyeAngle and noseShift fall, and
            // eyeShift and chinShift stay at 0.5.
            add(new float[]{0.65f, 0.50f, 0.13f, 0.32f, 0.5f, 0.5f, 0.2f, 0.3f, 0.5f, 0.4f, 0.12f, 0.18f, 0.10f, 0.02f});
            add(new float[]{0.75f, 0.70f,  0.15f, 0.40f, 0.45f, 0.5f, 0.3f, 0.45f, 0.5f,0.35f, 0.17f, 0.18f, 0.14f,0.05f});
            add(new float[]{0.85f, 0.80f, 0.18f, 0.40f, 0.40f, 0.5f, 0.3f, 0.60f, 0.5f, 0.30f, 0.21f, 0.18f, 0.18f, 0.07f});
            add(new float[]{0.85f, 0.85f, 0.25f, 0.50f, 0.36f, 0.5f, 0.4f, 0.70f, 0.5f, 0.25f, 0.25f, 0.22f, 0.20f, 0.08f});
            add(new float[]{0.88f, 0.95f, 0.35f, 0.53f, 0.30f, 0.5f, 0.5f, 0.80f, 0.5f, 0.20f, 0.29f, 0.25f, 0.22f, 0.09f});

        }
    };
    
    /**
     * Lazily built caches, null until the matching getter first runs; nothing here resets them
     * afterwards, so each list keeps whatever callers have done to it.
     */
    private static ArrayList<YKMBeautyConfigItem> mBeautyTemplates = null;
    private static ArrayList<YKMFilterConfigItem> mFilterConfigs = null;
    private static ArrayList<YKMBeautyCustomItem> mCustomConfigs = null;

    /**
     * Builds the preset list once: first an entry to which no values are added, then one entry per
     * row of beautyTemplateConfig named "1" to "5", then a closing entry, for 7 entries at
     * positions 0 to 6. Position 2 therefore holds preset "2" (row 1, skinSmooth 0.75, whiten
     * 0.70), which is the default the config manager clones.
     */
    public synchronized static ArrayList<YKMBeautyConfigItem> getBeautyTemplates()
    {
        if(mBeautyTemplates != null){
            return mBeautyTemplates;
        }
        else{
            mBeautyTemplates = new ArrayList<YKMBeautyConfigItem>();
            YKMBeautyConfigItem configItem = new YKMBeautyConfigItem();
            configItem.itemName = "自定义";
            mBeautyTemplates.add(configItem);

            // The entry for row i lands at list position i + 1 because the 自定义 entry occupies
            // position 0, and its name is that same 1-based number.
            for(int i = 0; i < beautyTemplateConfig.size(); i++) {
               YKMBeautyConfigItem configItem1 = new YKMBeautyConfigItem();
               configItem1.itemName = Integer.toString(i+1);
               // Each setting is taken from its fixed column of row i; the put order does not
               // matter because values go into a map by key, but each key must read its own column
               // or the presets change.
               configItem1.beautyItems.put(kYKMBeautyDetailSkinSmooth, beautyTemplateConfig.get(i)[0]);
               configItem1.beautyItems.put(kYKMBeautyDetailWhiten, beautyTemplateConfig.get(i)[1]);

               configItem1.beautyItems.put(kYKMBeautyDetailEyeEnlarge, beautyTemplateConfig.get(i)[3]);
               configItem1.beautyItems.put(kYKMBeautyDetailFaceShape, beautyTemplateConfig.get(i)[7]);
               configItem1.beautyItems.put(kYKMBeautyDetailFaceSmall, beautyTemplateConfig.get(i)[6]);
               configItem1.beautyItems.put(kYKMBeautyDetailFaceSlim, beautyTemplateConfig.get(i)[2]);
               configItem1.beautyItems.put(kYKMBeautyDetailEyeAngle, beautyTemplateConfig.get(i)[4]);
               configItem1.beautyItems.put(kYKMBeautyDetailEyeShift, beautyTemplateConfig.get(i)[5]);
               configItem1.beautyItems.put(kYKMBeautyDetailNoseSlim, beautyTemplateConfig.get(i)[10]);
               configItem1.beautyItems.put(kYKMBeautyDetailNoseShift, beautyTemplateConfig.get(i)[9]);
               configItem1.beautyItems.put(kYKMBeautyDetailMouthAdjust, beautyTemplateConfig.get(i)[11]);
               configItem1.beautyItems.put(kYKMBeautyDetailBrush, beautyTemplateConfig.get(i)[12]);
               configItem1.beautyItems.put(kYKMBeautyDetailChinShift, beautyTemplateConfig.get(i)[8]);
               configItem1.beautyItems.put(kYKMBeautyDetailLips, beautyTemplateConfig.get(i)[13]);

               mBeautyTemplates.add(configItem1);
            }

            // The closing 原图 entry also gets no values, so it sits after the numbered presets with
            // an empty setting map from this code.
            YKMBeautyConfigItem configItem2 = new YKMBeautyConfigItem();
            configItem2.itemName = "原图";
            mBeautyTemplates.add(configItem2);

            return mBeautyTemplates;
        }
    }

    /**
     * Builds the filter list once with 21 entries whose filterIndex equals their list position, 0
     * to 20; entry 0 (美白) has strength 0.5, entries 1 to 19 have 0.88 and the last (原图) has 0.0.
     * The config manager uses entry 0 as its default filter.
     */
    public synchronized static ArrayList<YKMFilterConfigItem> getFilterConfigs()
    {
        if (mFilterConfigs != null){
            return mFilterConfigs;
        }
        else {
            mFilterConfigs = new ArrayList<YKMFilterConfigItem>();
            // One scratch item is re-edited for each filter and a clone of it is added; adding
            // configItem itself would put the same object in every slot, all showing the last
            // values written.
            YKMFilterConfigItem configItem = new YKMFilterConfigItem();
            configItem.itemName = "美白";
            configItem.filterIndex = 0;
            configItem.filterValue = 0.5f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "初恋";
            configItem.filterIndex = 1;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "非凡";
            configItem.filterIndex = 2;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "日系";
            configItem.filterIndex = 3;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "韩系";
            configItem.filterIndex = 4;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "动感";
            configItem.filterIndex = 5;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "清新";
            configItem.filterIndex = 6;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "单纯";
            configItem.filterIndex = 7;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "曲奇";
            configItem.filterIndex = 8;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "日光";
            configItem.filterIndex = 9;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "动人";
            configItem.filterIndex = 10;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "活泼";
            configItem.filterIndex = 11;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "萌系";
            configItem.filterIndex = 12;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "安静";
            configItem.filterIndex = 13;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "知秋";
            configItem.filterIndex = 14;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "深秋";
            configItem.filterIndex = 15;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "蔷薇";
            configItem.filterIndex = 16;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "年华";
            configItem.filterIndex = 17;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "冷美";
            configItem.filterIndex = 18;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "黑白";
            configItem.filterIndex = 19;
            configItem.filterValue = 0.88f;
            mFilterConfigs.add(configItem.clone());

            configItem.itemName = "原图";
            configItem.filterIndex = 20;
            configItem.filterValue = 0.00f;
            mFilterConfigs.add(configItem.clone());

            return mFilterConfigs;
        }
    }

    /**
     * Builds once the 14 entries for adjusting single settings: a first entry whose customName is
     * the literal "reset" rather than a detail key, then 13 entries each tied to one detail key
     * through customName. As with the filters, one scratch item is re-edited and cloned for each
     * entry.
     */
    public synchronized static ArrayList<YKMBeautyCustomItem> getBeautyCustomConfigs()
    {
        if (mCustomConfigs != null){
            return mCustomConfigs;
        }
        else{
            mCustomConfigs = new ArrayList<YKMBeautyCustomItem>();
            YKMBeautyCustomItem configItem = new YKMBeautyCustomItem();
            configItem.itemName = "重置";
            configItem.customName = "reset";
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "磨皮";
            configItem.customName = kYKMBeautyDetailSkinSmooth;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "美白";
            configItem.customName = kYKMBeautyDetailWhiten;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "大眼";
            configItem.customName = kYKMBeautyDetailEyeEnlarge;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "瘦脸";
            // This entry is keyed to faceShape, while 窄脸 below is keyed to faceSlim; swapping the
            // keys changes which setting each entry adjusts.
            configItem.customName = kYKMBeautyDetailFaceShape;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "小脸";
            configItem.customName = kYKMBeautyDetailFaceSmall;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "窄脸";
            configItem.customName = kYKMBeautyDetailFaceSlim;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "眼角";
            configItem.customName = kYKMBeautyDetailEyeAngle;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "眼距";
            configItem.customName = kYKMBeautyDetailEyeShift;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "瘦鼻";
            configItem.customName = kYKMBeautyDetailNoseSlim;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "长鼻";
            configItem.customName = kYKMBeautyDetailNoseShift;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "嘴型";
            configItem.customName = kYKMBeautyDetailMouthAdjust;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "腮红";
            configItem.customName = kYKMBeautyDetailBrush;
            mCustomConfigs.add(configItem.clone());

            configItem.itemName = "下巴";
            configItem.customName = kYKMBeautyDetailChinShift;
            mCustomConfigs.add(configItem.clone());

            return mCustomConfigs;
        }
    }
 }
