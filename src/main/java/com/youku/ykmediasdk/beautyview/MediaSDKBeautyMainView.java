/*
 * Hosts the beauty panel: a template picker, a filter strip, a custom item strip and one shared
 * seek bar, switched by text tabs. initView reads the saved template index, custom config and
 * filter config from YKMBeautyConfigManager and the item lists from YKMBeautyConfigCenter, then
 * registers this view as the listener of every child. Selections update the index fields and the
 * held configs, and push values to a beauty plugin and a LUT plugin as string-keyed int and float
 * properties. Plugins arrive later through setPlugin, which replays the current state onto them.
 * syncBeautyConfig hands the state back to the manager and has it written to disk.
 */
package com.youku.ykmediasdk.beautyview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youku.ykmediasdk.R;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigCenter;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigItem;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigManager;
import com.youku.ykmediasdk.beautyconfig.YKMLocalConfigManager;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyCustomItem;
import com.youku.ykmediasdk.beautyconfig.YKMFilterConfigItem;
import com.youku.ykmediasdk.plugin.YKMPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaSDKBeautyMainView extends LinearLayout
        implements MediaSDKBeautyTemplateView.OnItemCheckedListener,
        MediaSDKBeautyTemplateView.OnItemClickListener,
        MediaSDKBeautyCustomizeView.OnBeautyItemClickListener,
        MediaSDKFilterSettingView.OnFilterItemClickListener,
        MediaSDKSeekBar.OnProgresschangeListener
{

    private Context mContext;

    private TextView mBeautyTxt;
    private TextView mFilterTxt;
    private TextView mCustomizeTxt;
    private TextView mReturnTxt;

    private MediaSDKSeekBar mSeekBar;
    private MediaSDKBeautyTemplateView mTemplateView;
    private MediaSDKFilterSettingView mFilterView;
    private MediaSDKBeautyCustomizeView mCustomizeView;

    /**
     * Both plugins start null, and every push checks for null, so selections made before setPlugin
     * only change the stored state.
     */
    private YKMPlugin mBeautyPlugin;
    private YKMPlugin mLUTPlugin;

    private ArrayList<YKMBeautyConfigItem> mBeautyTemplates;
    private ArrayList<YKMBeautyCustomItem> mBeautyCustomItems;
    private ArrayList<YKMFilterConfigItem> mFilterConfigs;

    /**
     * Working set of custom beauty values; the seek bar edits it in place and a reset replaces it.
     */
    private YKMBeautyConfigItem mCustomConfig;
    private YKMFilterConfigItem mCurrentFilterConfig;

    /**
     * Radio button id last checked in the template view, reapplied when the template view is
     * rebuilt; -1 until the first selection.
     */
    private int mTemplateViewID = -1;
    /**
     * 0 means the custom config, 1 to 5 the matching entry of mBeautyTemplates, 6 beauty off, -1
     * nothing to apply.
     */
    private int mTemplateIndex = -1;
    /**
     * -1 until a custom item is clicked; 0 is the reset entry.
     */
    private int mBeautyCustomIndex = -1;
    /**
     * Filter list position, where 20 means no filter; it stays -1 when no filter config was saved.
     */
    private int mCurrentFilterPos = -1;

    public void syncBeautyConfig() {
        // The configs are handed over as the same objects this view keeps editing; the disk write
        // comes last, after all three setters.
        YKMBeautyConfigManager.getInstance().setBeautyIndex(mTemplateIndex);
        YKMBeautyConfigManager.getInstance().setFilterConfig(mCurrentFilterConfig);
        YKMBeautyConfigManager.getInstance().setBeautyConfig(mCustomConfig);
        YKMBeautyConfigManager.getInstance().syncConfigToDisk();
    }

    public HashMap<String, Float> getCurrentBeautyConfig() {
        // Flattens the state into one map with BeautyIndex, each custom key, FilterIndex and the
        // filter's item name mapped to its strength. Template 3 gives BeautyIndex=3.0. A custom
        // key that equals one of the other keys is overwritten by the later put.
        HashMap<String, Float> config = new HashMap<>();
        config.put("BeautyIndex", (float) mTemplateIndex);
        for(Map.Entry<String, Float> entry : mCustomConfig.beautyItems.entrySet()){
            config.put(entry.getKey(), entry.getValue());
        }
        config.put("FilterIndex", (float)mCurrentFilterConfig.filterIndex);
        config.put(mCurrentFilterConfig.itemName, mCurrentFilterConfig.filterValue);
        return config;
    }

    public String getCurrentBeautyConfigString() {
        StringBuilder builder = new StringBuilder();
        // Builds name=<template index>; and then key=value; for each custom item in map iteration
        // order. Template 2 with one item a=0.5 gives name=2;a=0.5;.
        builder.append("name=" + Integer.valueOf(mTemplateIndex).toString() + ";");
        for (Map.Entry<String, Float> entry : mCustomConfig.beautyItems.entrySet()) {
            builder.append(entry.getKey() + "=" + entry.getValue().toString() + ";");
        }
        return builder.toString();
    }

    public String getCurrentFilterConfigString() {
        String content = "";
        // Gives index=<filterIndex>;name=<itemName>;value=<filterValue>;, for example
        // index=3;name=x;value=0.6;.
        content += "index=" + Integer.valueOf(mCurrentFilterConfig.filterIndex).toString() + ";";
        content += "name=" + mCurrentFilterConfig.itemName + ";";
        content += "value=" + Float.valueOf(mCurrentFilterConfig.filterValue).toString() + ";";
        return content;
    }

    public MediaSDKBeautyMainView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public MediaSDKBeautyMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initView();
    }

    public MediaSDKBeautyMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.mediasdk_beauty_main, this);

        mTemplateView = (MediaSDKBeautyTemplateView) findViewById(R.id.beauty_template_layout);
        mFilterView = (MediaSDKFilterSettingView) findViewById(R.id.filter_setting_layout);
        mCustomizeView = (MediaSDKBeautyCustomizeView) findViewById(R.id.beauty_customize_layout);
        mSeekBar = (MediaSDKSeekBar) findViewById(R.id.seekbar_layout);

        mBeautyTxt = (TextView) findViewById(R.id.text_beauty);
        mFilterTxt = (TextView) findViewById(R.id.text_filter);
        mCustomizeTxt = (TextView) findViewById(R.id.text_beauty_customize);
        mReturnTxt = (TextView) findViewById(R.id.text_beauty_return);

        // Set with the application context before the config center and manager are queried below.
        YKMLocalConfigManager.getInstance().setContext(mContext.getApplicationContext());
        mBeautyCustomItems = YKMBeautyConfigCenter.getBeautyCustomConfigs();
        mBeautyTemplates = YKMBeautyConfigCenter.getBeautyTemplates();

        mCustomConfig = YKMBeautyConfigManager.getInstance().getBeautyConfig();
        mTemplateIndex = YKMBeautyConfigManager.getInstance().getBeautyIndex();

        mFilterConfigs = YKMBeautyConfigCenter.getFilterConfigs();
        mCurrentFilterConfig = YKMBeautyConfigManager.getInstance().getFilterConfig();
        // With no saved filter the position stays -1, which keeps the filter tab from showing the
        // seek bar.
        if (mCurrentFilterConfig != null) {
            mCurrentFilterPos = mCurrentFilterConfig.filterIndex;
        }

        // Opaque white marks the active tab and half-transparent white the inactive one; the
        // beauty tab starts active.
        mBeautyTxt.setTextColor(0xffffffff);
        mFilterTxt.setTextColor(0x80ffffff);
        mCustomizeTxt.setVisibility(INVISIBLE);
        mReturnTxt.setVisibility(INVISIBLE);

        mTemplateView.setVisibility(VISIBLE);
        // The filter strip gets its selection before it is hidden, so it is already right when the
        // filter tab opens.
        mFilterView.setClickPosition(mCurrentFilterPos);
        mFilterView.setVisibility(INVISIBLE);
        mCustomizeView.setVisibility(INVISIBLE);
        mSeekBar.setVisibility(INVISIBLE);

        mTemplateView.setOnItemCheckedListener(this);
        mTemplateView.setOnItemClickListener(this);
        mCustomizeView.setOnItemClickListener(this);
        mFilterView.setOnItemClickListener(this);
        mSeekBar.setProgressChangeListener(this);

        mBeautyTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mBeautyTxt.setTextColor(0xffffffff);
                mFilterTxt.setTextColor(0x80ffffff);

                mTemplateView.setVisibility(VISIBLE);
                // The stored radio id is reapplied after initView, the same pairing
                // refreshBeautyTemplateView uses.
                mTemplateView.initView();
                mTemplateView.setButtonChecked(mTemplateViewID);

                mFilterView.setVisibility(INVISIBLE);
                mSeekBar.setVisibility(INVISIBLE);
            }
        });

        mFilterTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mBeautyTxt.setTextColor(0x80ffffff);
                mFilterTxt.setTextColor(0xffffffff);

                mTemplateView.setVisibility(INVISIBLE);
                mFilterView.setVisibility(VISIBLE);
                // Binding the bar to the LUT plugin makes onProgressChange edit the filter
                // strength. The bar shows only for a real filter, so -1 and 20 keep it hidden.
                // Progress is strength times 100, so 0.6 gives 60.
                mSeekBar.setPlugin(mLUTPlugin);
                if (mCurrentFilterPos >= 0 && mCurrentFilterPos != 20) {
                    mSeekBar.setProgress((int)(mCurrentFilterConfig.filterValue * 100));
                    mSeekBar.setVisibility(VISIBLE);
                }
            }
        });

        // Leaves customize mode and restores both main tabs with beauty active; the seek bar is
        // hidden even when a custom item was selected.
        mReturnTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mBeautyTxt.setTextColor(0xffffffff);
                mFilterTxt.setTextColor(0x80ffffff);
                mBeautyTxt.setVisibility(VISIBLE);
                mFilterTxt.setVisibility(VISIBLE);

                mTemplateView.setVisibility(VISIBLE);
                mTemplateView.initView();
                mTemplateView.setButtonChecked(mTemplateViewID);
                mSeekBar.setVisibility(INVISIBLE);
                mCustomizeTxt.setVisibility(INVISIBLE);
                mReturnTxt.setVisibility(INVISIBLE);
                mCustomizeView.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Matches the name case-insensitively against beauty and lut and ignores any other name. A
     * null plugin only clears its slot. A new LUT plugin receives the current filter when one
     * exists.
     */
    public void setPlugin(YKMPlugin plugin, String pluginName) {
        if (plugin == null) {
            if (pluginName.equalsIgnoreCase("beauty")) {
                mBeautyPlugin = null;
            } else if (pluginName.equalsIgnoreCase("lut")) {
                mLUTPlugin = null;
            }
        } else {
            if (pluginName.equalsIgnoreCase("beauty")) {
                mBeautyPlugin = plugin;
                // Replays the current template onto the new beauty plugin: 0 applies the custom
                // config, 6 turns beauty off, 1 to 5 apply that template, and -1 does nothing.
                if (mTemplateIndex == 0) {
                    setBeautyTemplates(mCustomConfig);
                } else if (mTemplateIndex == 6) {
                    if (mBeautyPlugin != null) {
                        mBeautyPlugin.setIntProperty("beauty", 0);
                    }
                } else if (mTemplateIndex > 0) {
                    YKMBeautyConfigItem configItem = mBeautyTemplates.get(mTemplateIndex);
                    setBeautyTemplates(configItem);
                }
            } else if (pluginName.equalsIgnoreCase("lut")) {
                mLUTPlugin = plugin;
                // 根据当前的filterConfig设置LUT
                if (mCurrentFilterConfig != null) {
                    setFilterConfig(mCurrentFilterConfig);
                }
            }
        }
    }

    /**
     * 恢复美颜模板选项，调用initView后checkedID的显示
     */
    public void refreshBeautyTemplateView() {
        // The stored radio id is used first. Before any selection it is -1, so the saved template
        // index picks the button instead, which covers state restored from disk.
        mTemplateView.initView();
        if (mTemplateViewID > 0) {
            mTemplateView.setButtonChecked(mTemplateViewID);
        } else if (mTemplateIndex >= 0) {
            mTemplateView.setButtonCheckedByIndex(mTemplateIndex);
        }
    }

    public boolean isBeautyOn() {
        // False only when beauty is off (index 6) and the filter is off (position 20); index 6
        // with filter -1 still counts as on.
        return mTemplateIndex != 6 || mCurrentFilterPos != 20;
    }

    @Override
    public void onItemCheckedChanged(RadioGroup group, int checkedId) {
        // Each template button maps to a fixed index into mBeautyTemplates and applies that entry,
        // while the raw button only switches beauty off and records 6. An unknown id still updates
        // mTemplateViewID but leaves the index alone. With no template list the index changes but
        // nothing is applied, because setBeautyTemplates ignores null.
        mTemplateViewID = checkedId;
        YKMBeautyConfigItem configItem = null;
        if (checkedId == R.id.beauty_template_1) {
            if (mBeautyTemplates != null) {
                configItem = mBeautyTemplates.get(1);
            }
            mTemplateIndex = 1;
            setBeautyTemplates(configItem);
        } else if (checkedId == R.id.beauty_template_2) {
            if (mBeautyTemplates != null) {
                configItem = mBeautyTemplates.get(2);
            }
            mTemplateIndex = 2;
            setBeautyTemplates(configItem);
        } else if (checkedId == R.id.beauty_template_3) {
            if (mBeautyTemplates != null) {
                configItem = mBeautyTemplates.get(3);
            }
            mTemplateIndex = 3;
            setBeautyTemplates(configItem);
        } else if (checkedId == R.id.beauty_template_4) {
            if (mBeautyTemplates != null) {
                configItem = mBeautyTemplates.get(4);
            }
            mTemplateIndex = 4;
            setBeautyTemplates(configItem);
        } else if (checkedId == R.id.beauty_template_5) {
            if (mBeautyTemplates != null) {
                configItem = mBeautyTemplates.get(5);
            }
            mTemplateIndex = 5;
            setBeautyTemplates(configItem);
        } else if (checkedId == R.id.beauty_template_raw) {
            // 取消美颜
            if (mBeautyPlugin != null) {
                mBeautyPlugin.setIntProperty("beauty", 0);
            }
            mTemplateIndex = 6;
        }
    }

    @Override
    public void onItemClick(View view) {
        // Entering customize mode sets index 0, applies the custom config and binds the bar to the
        // beauty plugin.
        mTemplateViewID = view.getId();
        mTemplateIndex = 0;
        setBeautyTemplates(mCustomConfig);

        mSeekBar.setPlugin(mBeautyPlugin);
        // The last custom item is highlighted again. The bar shows only for a real item above 0,
        // at its stored value times 100, so 0.35 gives 35.
        if (mBeautyCustomIndex >= 0) {
            mCustomizeView.setClickPosition(mBeautyCustomIndex);
            if (mBeautyCustomIndex > 0) {
                YKMBeautyCustomItem item = mBeautyCustomItems.get(mBeautyCustomIndex);
                int progress = (int)(mCustomConfig.beautyItems.get(item.customName) * 100);
                mSeekBar.setProgress(progress);
                mSeekBar.setVisibility(VISIBLE);
            }
        }

        // Swaps the main tabs for the customize header and marks the customize label active.
        mTemplateView.setVisibility(INVISIBLE);
        mBeautyTxt.setVisibility(INVISIBLE);
        mFilterTxt.setVisibility(INVISIBLE);

        mCustomizeView.setVisibility(VISIBLE);
        mCustomizeTxt.setVisibility(VISIBLE);
        mReturnTxt.setVisibility(VISIBLE);
        mCustomizeTxt.setTextColor(0xffffffff);
        mReturnTxt.setTextColor(0x80ffffff);
    }

    @Override
    public void onBeautyItemClick(View view, int position) {
        // Stored first so that later seek bar moves edit this item.
        mBeautyCustomIndex = position;
        if (position == 0) {
            // 等于0表示选择了重置，自定义美颜参数恢复默认
            YKMBeautyConfigManager.getInstance().resetBeautyConfig();
            // A reset replaces the config object, so it is read again from the manager and
            // reapplied; the bar is hidden because reset has no value.
            mCustomConfig = YKMBeautyConfigManager.getInstance().getBeautyConfig();
            setBeautyTemplates(mCustomConfig);

            mSeekBar.setVisibility(INVISIBLE);
        } else {
            // Shows the bar at this item's stored value without changing the value or the plugin.
            YKMBeautyCustomItem item = mBeautyCustomItems.get(position);
            int progress = (int)(mCustomConfig.beautyItems.get(item.customName) * 100);
            mSeekBar.setProgress(progress);

            mSeekBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onFilterItemClick(View view, int position) {
        // The held config is a clone() of the list entry, and later seek bar moves write
        // filterValue into that held object. The filter is applied before the position is
        // recorded.
        mCurrentFilterConfig = mFilterConfigs.get(position).clone();
        setFilterConfig(mCurrentFilterConfig);
        // 位置20表示关闭滤镜
        if (position == 20) {
            mSeekBar.setVisibility(INVISIBLE);
        } else {
            int progress = (int)(mCurrentFilterConfig.filterValue * 100);
            mSeekBar.setProgress(progress);
            mSeekBar.setVisibility(VISIBLE);
        }
        // Recorded last, so isBeautyOn and the filter tab see the new position.
        mCurrentFilterPos = position;
    }

    @Override
    public void onProgressChange(int progress, YKMPlugin plugin) {
        // Acts on the plugin the bar was bound to and ignores any other. progress/100 gives the
        // value, so 45 gives 0.45. For the beauty plugin the value goes to the current custom item
        // on both the plugin and mCustomConfig; for the LUT plugin it becomes the intensity and
        // the held filter's strength.
        if (plugin != null) {
            float value = progress / 100.0f;
            if (plugin == mBeautyPlugin) {
                YKMBeautyCustomItem item = mBeautyCustomItems.get(mBeautyCustomIndex);
                plugin.setFloatProperty(item.customName, value);
                mCustomConfig.beautyItems.put(item.customName, value);
            } else if (plugin == mLUTPlugin) {
                plugin.setFloatProperty("intensity", value);
                mCurrentFilterConfig.filterValue = value;
            }
        }
    }

    private void setBeautyTemplates(YKMBeautyConfigItem configItem) {
        // Does nothing without a config or a beauty plugin, so callers may pass null; otherwise it
        // switches beauty on before writing each key as a float property.
        if (configItem != null && mBeautyPlugin != null) {
            mBeautyPlugin.setIntProperty("beauty", 1);
            // 先开启美颜，再逐项设置美颜参数
            for (Map.Entry<String, Float> entry : configItem.beautyItems.entrySet()) {
                mBeautyPlugin.setFloatProperty(entry.getKey(), entry.getValue().floatValue());
            }
        }
    }

    private void setFilterConfig(YKMFilterConfigItem configItem) {
        if (configItem != null && mLUTPlugin != null) {
            // Selects the LUT by the filter index first, then sets its strength.
            mLUTPlugin.setIntProperty("LUTType", configItem.filterIndex);
            mLUTPlugin.setFloatProperty("intensity", configItem.filterValue);
        }
    }
}
