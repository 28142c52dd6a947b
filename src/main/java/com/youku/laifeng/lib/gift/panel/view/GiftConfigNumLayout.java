/*
 * Shows a grid of gift-quantity choices and reports the user's pick to a listener. show() copies
 * the given list and appends an optional anchor-defined count and then a trailing custom entry. It
 * sizes the grid to 60dp per row of five and reports that height through the listener. Tapping a
 * type-0 entry passes its number to selectedNum, and tapping a type-1 entry asks the listener to
 * show an input keyboard. The height callback fires only if the listener is set before show(),
 * while clicks read the listener at tap time.
 */
package com.youku.laifeng.lib.gift.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.lib.gift.panel.adapter.GiftNumSelectPAdapter;
import com.youku.laifeng.lib.gift.panel.bean.GiftNumBean;

import java.util.ArrayList;

public class GiftConfigNumLayout extends LinearLayout {

    /**
     * Items per grid row, used both for the row count and, through it, the grid height.
     */
    private static final int MAX_COLUMN = 5;

    NoScrollGridView gridView;
    private ArrayList<GiftNumBean> giftNumBeanArrayList = new ArrayList<>();

    public GiftConfigNumLayout(Context context) {
        this(context, null);
    }

    public GiftConfigNumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftConfigNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lf_send_gift_config_layout, this, true);
        gridView = (NoScrollGridView) findViewById(R.id.id_gv);
    }

    public void show(ArrayList<GiftNumBean> list, int anchor_gift_num) {
        // Clearing first keeps repeated show() calls from piling up entries, and copying means
        // later changes to the caller's list do not reach the grid.
        giftNumBeanArrayList.clear();
        giftNumBeanArrayList.addAll(list);

        // A value of zero or less adds no anchor entry.
        if (anchor_gift_num > 0) {
            giftNumBeanArrayList.add(new GiftNumBean("播客定义", anchor_gift_num, 0));
        }
        // Added last on every call as type 1 with num 1, so the custom entry is always the final
        // grid cell.
        giftNumBeanArrayList.add(new GiftNumBean("自定义", 1, 1));
        // number of grid rows needed with MAX_COLUMN items per row
        int row = giftNumBeanArrayList.size() / MAX_COLUMN + ((giftNumBeanArrayList.size() % MAX_COLUMN) == 0 ? 0 : 1);
        // The cast assumes the grid sits directly in a LinearLayout in the inflated layout.
        LayoutParams layoutParams = (LayoutParams) gridView.getLayoutParams();
        // Example: 6 base items plus anchor plus custom gives 8 entries, 8 / 5 = 1 with remainder
        // 3, so 2 rows and a height of 2 × 60dp in pixels.
        layoutParams.height = row * Utils.DpToPx(60);
        gridView.setLayoutParams(layoutParams);
        // The height is reported only to a listener that already exists at this point.
        if (listener != null) {
            listener.height(layoutParams.height);
        }
        final GiftNumSelectPAdapter adapter = new GiftNumSelectPAdapter(getContext(), giftNumBeanArrayList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are resolved through this call's adapter, so they always match the list
                // built above.
                GiftNumBean bean = (GiftNumBean) adapter.getItem(position);
                // Any type other than 0 or 1 is ignored.
                switch (bean.type) {
                    case 0:
                        if (listener != null) {
                            listener.selectedNum(((GiftNumBean) adapter.getItem(position)).num);
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.showSimulationKeyBord();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private OnGiftConfigClickListener listener;

    /**
     * Callbacks for grid height, a chosen quantity, and a request to open a number keyboard.
     */
    public interface OnGiftConfigClickListener {
        void height(int height);

        void selectedNum(long num);

        void showSimulationKeyBord();

    }

    public void setOnGiftConfigClickListener(OnGiftConfigClickListener listener) {
        this.listener = listener;
    }
}
