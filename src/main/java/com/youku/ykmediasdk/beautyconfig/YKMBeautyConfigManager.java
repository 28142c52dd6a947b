/*
 * Holds the single process-wide current beauty preset, filter and preset index, filling them on
 * first read from saved preferences or, failing that, from built-in defaults. Getters and setters
 * store and return clones rather than the caller's or stored objects, and syncConfigToDisk writes
 * the current state back through the local config manager.
 */
package com.youku.ykmediasdk.beautyconfig;

import java.util.ArrayList;

public class YKMBeautyConfigManager {
    private static YKMBeautyConfigManager mInstance = null;

    private YKMBeautyConfigItem mBeautyItem = null;
    private YKMFilterConfigItem mFilterItem = null;
    /**
     * Defaults to 2, the list position of preset "2" in getBeautyTemplates, which matches the
     * fallback in loadBeautyConfig.
     */
    private int                 mBeautyIndex = 2;

    public synchronized static YKMBeautyConfigManager getInstance()
    {
        if(mInstance != null)
        {
            return mInstance;
        }
        mInstance = new YKMBeautyConfigManager();
        return mInstance;
    }

    public void resetBeautyConfig()
    {
        ArrayList<YKMBeautyConfigItem> configItems = YKMBeautyConfigCenter.getBeautyTemplates();
        if (configItems.size() > 2){
            // Takes preset "2" at position 2 and renames it 自定义; mBeautyIndex is left as it was.
            mBeautyItem = configItems.get(2).clone();
            mBeautyItem.itemName = "自定义";
        }
    }

    public void syncConfigToDisk()
    {
        YKMLocalConfigManager.getInstance().syncBeautyConfigToLocal(mBeautyIndex, mBeautyItem, mFilterItem);
    }

    public synchronized YKMBeautyConfigItem getBeautyConfig(){
        // 为空，尝试从本地配置读取
        if (mBeautyItem == null || mBeautyItem.itemName.isEmpty()){
            // Either getter reloads both items, so asking for the beauty config can also overwrite
            // the current filter with saved values.
            loadBeautyConfig();
        }
        return (mBeautyItem != null) ? mBeautyItem.clone() : null;
    }

    public synchronized void setBeautyConfig(YKMBeautyConfigItem item){
        mBeautyItem = item.clone();
    }

    public synchronized YKMFilterConfigItem getFilterConfig()
    {
        // 为空，尝试从本地配置读取
        if (mFilterItem == null || mFilterItem.itemName.isEmpty()){
            loadBeautyConfig();
        }
        return (mFilterItem != null) ? mFilterItem.clone(): null;
    }

    public synchronized void setFilterConfig(YKMFilterConfigItem item){
        mFilterItem = item.clone();
    }

    public void setBeautyIndex(int index){
        mBeautyIndex = index;
    }

    public int getBeautyIndex(){
        return mBeautyIndex;
    }

    private void loadBeautyConfig(){
        // 从本地配置加载
        if (mBeautyItem == null){
            mBeautyItem = new YKMBeautyConfigItem();
        }
        if (mFilterItem == null){
            mFilterItem = new YKMFilterConfigItem();
        }
        // The loader returns -1 and changes nothing when no template index was saved; otherwise it
        // overwrites both items in place.
        int loadedIndex = YKMLocalConfigManager.getInstance().loadBeautyConfigFromLocal(mBeautyItem, mFilterItem);
        if (loadedIndex >= 0){
            mBeautyIndex = loadedIndex;
        }
        // 本地配置为空，加载默认配置
        if (mBeautyItem == null || mBeautyItem.itemName.isEmpty()){
            ArrayList<YKMBeautyConfigItem> configItems = YKMBeautyConfigCenter.getBeautyTemplates();
            if (configItems.size() > 2){
                mBeautyItem = configItems.get(2).clone();
                mBeautyItem.itemName = "自定义";
                mBeautyIndex = 2;
            }
        }
        if (mFilterItem == null || mFilterItem.itemName.isEmpty() ){
            ArrayList<YKMFilterConfigItem> filterConfigItems = YKMBeautyConfigCenter.getFilterConfigs();
            if (filterConfigItems.size() > 0) {
                mFilterItem = filterConfigItems.get(0).clone();
            }
        }
        return;
    }
}
