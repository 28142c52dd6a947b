/*
 * Saves and restores the current beauty preset, filter and preset index in one private
 * SharedPreferences file, using fixed keys for names and indices and the detail-key strings for
 * each beauty value. It is a lazily created singleton, and setContext must be called before saving
 * or loading because both read mContext. Loading reads back only when a template index was stored
 * and reports that index, or -1.
 */
package com.youku.ykmediasdk.beautyconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class YKMLocalConfigManager {
    private static final String YKM_KEY_BEAUTY_ITEMNAME = "BeautyItemName";
    private static final String YKM_KEY_TEMPLATE_INDEX = "BeautyTemplateIndex";
    private static final String YKM_KEY_FILTER_ITEMNAME = "FilterItemName";
    private static final String YKM_KEY_FILTER_INDEX = "FilterIndex";
    private static final String YKM_KEY_FILTER_VALUE = "FilterValue";

    private static YKMLocalConfigManager mInstance = null;
    /**
     * Name of the preferences file; beauty value keys share it with the fixed keys above, so a
     * detail key equal to one of those names would overwrite that value.
     */
    private static final String localConfigFileName = "YKMBeautyConfig";

    private Context mContext;

    public synchronized static YKMLocalConfigManager getInstance()
    {
        if (mInstance != null){
            return mInstance;
        }
        mInstance = new YKMLocalConfigManager();
        return mInstance;
    }

    public void setContext(Context ctx){
        mContext = ctx;
    }

    /**
     * A null item skips its section, so values saved earlier for that item stay in the file, while
     * the template index is always written.
     */
    public void syncBeautyConfigToLocal(int templateIndex, YKMBeautyConfigItem beautyItem, YKMFilterConfigItem filterItem){
        SharedPreferences preference = mContext.getSharedPreferences(localConfigFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor preEdit = preference.edit();

        // 写入templateIndex
        preEdit.putInt(YKM_KEY_TEMPLATE_INDEX, templateIndex);

        // 写入美颜种类
        if (beautyItem != null){
            // 写入beauty名称，key名使用 BeautyItemName
            preEdit.putString(YKM_KEY_BEAUTY_ITEMNAME, beautyItem.itemName);
            // 遍历item信息，使用key-value将信息存在本地
            for (Map.Entry<String, Float> entry: beautyItem.beautyItems.entrySet()){
                // Every entry in the map is stored under its own key, whether or not
                // loadBeautyConfigFromLocal reads that key back.
                preEdit.putFloat(entry.getKey(), entry.getValue());
            }
        }

        // 写入滤镜种类名称
        if (filterItem != null){
            // 写入filter名称
            preEdit.putString(YKM_KEY_FILTER_ITEMNAME, filterItem.itemName);
            preEdit.putInt(YKM_KEY_FILTER_INDEX, filterItem.filterIndex);
            preEdit.putFloat(YKM_KEY_FILTER_VALUE, filterItem.filterValue);
        }

        // commit writes synchronously, blocking the calling thread until the file is stored.
        preEdit.commit();
        return;
    }

    /**
     * Fills the two given items in place and returns the stored template index, or -1 when either
     * item is null or no index was saved; the caller must create both items first.
     */
    public int loadBeautyConfigFromLocal(YKMBeautyConfigItem beautyItem, YKMFilterConfigItem filterItem){
        int templateIndex = -1;
        if (null == beautyItem || null == filterItem){
            return templateIndex;
        }
        SharedPreferences preference = mContext.getSharedPreferences(localConfigFileName, Context.MODE_PRIVATE);
        // 读取templateIndex
        templateIndex = preference.getInt(YKM_KEY_TEMPLATE_INDEX, -1);
        if (templateIndex >= 0){
            // 读取beauty
            beautyItem.itemName = preference.getString(YKM_KEY_BEAUTY_ITEMNAME, "");
            // Only these 14 detail keys are read, each defaulting to 0.0 when absent, so whenever
            // an index was stored the item ends up with all 14 set.
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailSkinSmooth, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailSkinSmooth, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailWhiten, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailWhiten, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailFaceSlim, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailFaceSlim, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailEyeEnlarge, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailEyeEnlarge, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailEyeAngle, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailEyeAngle, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailEyeShift, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailEyeShift, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailFaceSmall, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailFaceSmall, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailFaceShape, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailFaceShape, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailChinShift, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailChinShift, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailNoseShift, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailNoseShift, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailNoseSlim, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailNoseSlim, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailMouthAdjust, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailMouthAdjust, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailBrush, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailBrush, 0.0f));
            beautyItem.beautyItems.put(YKMBeautyConfigCenter.kYKMBeautyDetailLips, preference.getFloat(YKMBeautyConfigCenter.kYKMBeautyDetailLips, 0.0f));

            // 读取filter
            filterItem.itemName = preference.getString(YKM_KEY_FILTER_ITEMNAME, "");
            filterItem.filterIndex = preference.getInt(YKM_KEY_FILTER_INDEX, 0);
            filterItem.filterValue = preference.getFloat(YKM_KEY_FILTER_VALUE, 0.0f);
        }
        return templateIndex;
    }
}
