/*
 * Bottom sheet that lists friends, passed as Actor items under the "data" argument, for a PK
 * invite. A tap on an entry arrives through the adapter's invate callback. The callback accepts at
 * most one tap per second, saves the chosen uid, rid and faceUrl, and sends the first two through
 * PkHelper. When the socket reply BattleFriendsOkEvent arrives, a cd of 0 posts
 * RequestFriendPKEvent with the saved values; any other cd shows the reply's m text. EventBus
 * registration spans onCreate to onDismiss, and the back and empty-state buttons pop the fragment
 * back stack.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.youku.laifeng.baselib.event.room.PkEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.adapter.InvateFriendAdapter;
import com.youku.laifeng.module.room.livehouse.pk.bean.Actor;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;
import com.youku.laifeng.module.room.livehouse.pk.view.EmptyRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsPanel extends BaseBottomSheetDialogFragment implements InvateFriendAdapter.InvateFriendListener, View.OnClickListener {

    private EmptyRecyclerView mRecyclerView;
    private InvateFriendAdapter mInvateFriendAdapter;
    /**
     * Replaced in onCreate by the "data" list from the arguments, so the empty list is only a
     * default.
     */
    private ArrayList<Actor> mData = new ArrayList<>();
    private ImageView mBackIcon;
    /**
     * uid, rid and faceUrl hold the last accepted invite, so the reply that comes later can refer
     * to it.
     */
    private String uid;
    private String rid;
    private String faceUrl;
    private Button buttonLoadEmpty;
    /**
     * Time in milliseconds of the last accepted tap; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    public static InviteFriendsPanel newInstance() {
        InviteFriendsPanel fragment = new InviteFriendsPanel();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Arguments must be present; the list has to be set here, before initView passes it to the
        // adapter.
        mData = getArguments().getParcelableArrayList("data");
        // Only stores the layout id; the base class inflates it in onCreateView.
        setContentView(R.layout.lf_layout_invate_friends);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.friendsRecyclerView);
        mBackIcon = (ImageView) view.findViewById(R.id.backicon);
        buttonLoadEmpty = (Button) view.findViewById(R.id.buttonLoadEmpty);
        View emptyview = view.findViewById(R.id.emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mInvateFriendAdapter = new InvateFriendAdapter(this);
        mInvateFriendAdapter.setData(mData);
        mRecyclerView.setAdapter(mInvateFriendAdapter);
        mRecyclerView.setEmptyView(emptyview);
        mBackIcon.setOnClickListener(this);
        buttonLoadEmpty.setOnClickListener(this);
    }

    @Override
    public void invate(String uid, String rid, String faceUrl) {
        long currentTimeMillis = System.currentTimeMillis();
        // Strictly more than 1000 ms must pass: after a tap accepted at 1000, a tap at 1500
        // differs by 500 and is ignored, with no feedback.
        if (currentTimeMillis - lastClickTime > 1000){
            this.uid = uid;
            this.rid = rid;
            this.faceUrl = faceUrl;
            PkHelper.sendFriendInfo(uid, rid);
            lastClickTime = currentTimeMillis;
        }
    }

    public void onEventMainThread(PkSocketEvents.BattleFriendsOkEvent event){
        String responseArgs = event.responseArgs;
        try {
            JSONObject jsonObject = new JSONObject(responseArgs);
            int cd = jsonObject.optInt("cd");
            if (cd == 0){
                // Sends the uid, rid and faceUrl saved by the latest accepted invate call, not
                // data read from the reply.
                EventBus.getDefault().post(new PkEvents.RequestFriendPKEvent(uid,rid,faceUrl));
            }else {
                // For a non-zero cd, the server's m text is shown as a toast.
                String msg = jsonObject.optString("m");
                ToastUtil.showToast(getContext(),msg);
            }
        } catch (JSONException e) {
            // Malformed reply JSON is only logged, so the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backicon){
            // Back pops only the top entry; the empty-state button passes a null name with
            // INCLUSIVE and so pops every entry on the stack.
            getFragmentManager().popBackStack();
        }else if (v.getId() == R.id.buttonLoadEmpty){
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the registration in onCreate, so no reply events reach a dismissed panel.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
