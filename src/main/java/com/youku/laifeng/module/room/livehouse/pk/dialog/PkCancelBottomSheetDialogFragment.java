/*
 * Asks the user to confirm quitting a PK. onCreate registers on EventBus and reads the "moment"
 * state and an optional PkBattle from the arguments. The bundle is used without a null check and
 * newInstance sets none, so the caller must supply arguments. onViewCreated picks the warning
 * text. Confirm sends a message on the "battle" socket namespace, and the sheet closes itself when
 * BattletoExitResponseEvent arrives; cancel closes it at once.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PkCancelBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private TextView mTvCancel;
    private TextView mTvConFirm;
    private int state;
    private TextView mTvTip;
    private PkBattle pkBattle;

    public static PkCancelBottomSheetDialogFragment newInstance() {
        PkCancelBottomSheetDialogFragment fragment = new PkCancelBottomSheetDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        state = bundle.getInt("moment");
        pkBattle = bundle.getParcelable(PkBattle.class.getSimpleName());
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.lf_bottomsheetstyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lf_layout_cancel_pk, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvConFirm = (TextView) view.findViewById(R.id.tv_confirm);
        mTvTip = (TextView) view.findViewById(R.id.tv_tip);
        // State 4 with a PkBattle compares aq with bq. With aq 3 and bq 5, or equal scores, it
        // takes the first message; with aq 6 and bq 5 it takes the second. State 4 without a
        // PkBattle also uses the second message, and any other state gets a generic one.
        if (4 == state) {
            if (pkBattle != null) {
                if (pkBattle.aq <= pkBattle.bq) {//我方分数不高于对方
                    mTvTip.setText("疯斗失败方主动结束惩罚将受到\"疯斗限制\"惩罚\n确定退出吗？");
                } else {
                    mTvTip.setText("此时结束疯斗对方将受到\"疯斗限制\"惩罚\n确定退出吗？");
                }
            } else {
                mTvTip.setText("此时结束疯斗对方将受到\"疯斗限制\"惩罚\n确定退出吗？");
            }
        } else {
            mTvTip.setText("此时退出疯斗将受到系统惩罚，确定退出？");
        }
        mTvCancel.setOnClickListener(this);
        mTvConFirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // Builds {"_sid": sid, "t": 25} with the sid of the battle namespace and sends it up.
            // The sheet stays open until the exit response event dismisses it.
            try {
                JSONObject object = new JSONObject();
                String namespace = "battle";
                String sid = SocketIOClient.getInstance().getSid(namespace);
                object.put("_sid", sid);
                object.put("t", 25);
                SocketIOClient.getInstance().sendUp(sid, namespace, object);
            } catch (JSONException e) {
                // If building the JSON fails, the exception is printed, nothing is sent and the
                // sheet stays open.
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            dismissAllowingStateLoss();
        }
    }

    public void onEventMainThread(PkSocketEvents.BattletoExitResponseEvent message) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregisters without a check, relying on the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
