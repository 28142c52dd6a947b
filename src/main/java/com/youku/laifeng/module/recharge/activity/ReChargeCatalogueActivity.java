/*
 * Shows the recharge catalogue as a list of charge items and opens the confirm screen for a tapped
 * item. onCreate builds the list, registers with MessageSender and sends the config request.
 * aquiredRechargeInfo later fills mItems and the adapter rows in the same order, so a row's
 * position is also its index in mItems. The receiver stays registered until onDestroy.
 */
package com.youku.laifeng.module.recharge.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;
import com.youku.laifeng.lib.diff.service.recharge.IRechargeActivity;
import com.youku.laifeng.lib.diff.service.recharge.IRechargeItem;
import com.youku.laifeng.module.recharge.R;
import com.youku.laifeng.module.roomwidgets.common.recharge.api.RechargeApi;
import com.youku.laifeng.module.roomwidgets.common.recharge.model.ChargeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The recharge catalogue (lf://dorecharge): the charge items of RechargeApi; an item opens its
 * confirm screen.
 */
public class ReChargeCatalogueActivity extends Activity implements MReceiver {

    /**
     * Backs the list rows one-to-one. The click handler looks up the tapped row's ChargeItem here
     * by its position.
     */
    private final List<ChargeItem> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_layout_activity_rechargecatalogue);
        ListView list = (ListView) findViewById(R.id.lf_recharge_catalogue_list);
        // The adapter holds only the label strings, so the prices and coins are read from mItems.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid only because aquiredRechargeInfo fills mItems and the
                // adapter in the same order.
                ChargeItem item = mItems.get(position);
                LaifengService.getService(IRechargeItem.class).onChargePageItemClick();
                // The last argument is true when the price has no fraction. For example, rmb 6.0
                // gives true and rmb 6.5 gives false.
                ReChargeCatalogueConfirmActivity.launch(ReChargeCatalogueActivity.this, item.rmb, item.coins,
                        item.rmb == (int) item.rmb);
            }
        });
        // The activity is registered before the request is sent, so the answer cannot come back
        // before there is a receiver.
        MessageSender.getInstance().addReceiver(this);
        RechargeApi.getInstance().requestQuickRechargeConfig(this, new HashMap<String, String>());
    }

    @Receiver(type = 36)
    public void aquiredRechargeInfo(DataSet data) {
        // On a failed result, the list and rows that are already shown stay as they are.
        if (!data.getBoolean("result")) {
            return;
        }
        // mItems and the adapter are both cleared before refilling, so positions stay aligned when
        // a second answer arrives.
        mItems.clear();
        // The "model" entry is cast to a list of ChargeItem without a check.
        mItems.addAll((List<ChargeItem>) data.get("model"));
        mAdapter.clear();
        for (ChargeItem item : mItems) {
            // The label is coins, then the price with a whole price shown without decimals. For
            // example, coins 60 and rmb 6.0 give "60星币  ¥6", and rmb 6.5 gives "¥6.5".
            mAdapter.add(item.coins + "星币  ¥" + (item.rmb == (int) item.rmb ? String.valueOf((int) item.rmb) : String.valueOf(item.rmb)));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IRechargeActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(IRechargeActivity.class).onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops answers that arrive late from reaching a destroyed activity.
        MessageSender.getInstance().removeReceiver(this);
        super.onDestroy();
    }
}
