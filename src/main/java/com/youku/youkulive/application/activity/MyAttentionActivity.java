/*
 * Lists the users followed by the user given in the UserID extra, loaded once in onCreate into
 * mRows. The adapter, item clicks, follow toggles and the block event all read or change mRows. A
 * row click opens that user's page with the row position attached, and a later
 * UpdateAttentionListEvent carrying that position removes the row, but only on the signed-in
 * user's own list. The follow button posts a follow or an unfollow and, on success, flips the
 * row's flag in place rather than reloading. title, listUrl and the two hooks are the points a
 * subclass overrides to show a different list.
 */
package com.youku.youkulive.application.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionActivity;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionListAdapter;
import com.youku.laifeng.lib.someonepagewidget.common.event.UpdateAttentionListEvent;
import com.youku.youkulive.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The users someone follows (lf://myattention, extras UserID and intent.user.nickname). A row opens
 * that user's page; its button follows or unfollows the user. MyFansActivity shows the fans the same way.
 */
public class MyAttentionActivity extends Activity {

    /** One row of the list answer. */
    public static class Row {
        /**
         * Filled from the list answer by field name. id is also the adapter's item id and the user
         * whose page a click opens.
         */
        public long id;
        public String nickName;
        public String faceUrl;
        /** 1 when the signed-in user follows this user */
        public int attentioned;
    }

    /**
     * Each list answer replaces its contents in full; follow toggles and block events change it in
     * place.
     */
    private final List<Row> mRows = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_my_attention);
        String nickName = getIntent().getStringExtra("intent.user.nickname");
        CommonToolBarLayout toolBar = (CommonToolBarLayout) findViewById(R.id.lf_actionbar_myattention);
        // A missing nickname extra gives a title with an empty name.
        toolBar.setCenterTitle(Gravity.CENTER, R.color.lf_navigationbar_title, title(nickName == null ? "" : nickName));
        toolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }

            @Override
            public void rightClick(View v) {
            }
        });
        ListView listView = (ListView) findViewById(R.id.lf_my_attention_listview);
        mAdapter = new RowAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is reported through the subclass hook before the page opens. For
                // example, row 3 with id 42 opens the user page protocol for "42" with
                // "?position=3" appended.
                onItemHook();
                // the page tells the list the row's position when it blocks the user
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(MyAttentionActivity.this,
                        LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(mRows.get(position).id)) + "?position=" + position));
            }
        });
        // Registered for onEventMainThread, and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // The list is fetched for the UserID extra, which need not be the signed-in user.
        builder.add("uid", getIntent().getStringExtra("UserID"));
        LFHttpClient.getInstance().get(this, listUrl(), builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A success replaces all rows. A failed answer goes through onException, which
                // shows a toast only when the server sent a message.
                if (response.isSuccess()) {
                    mRows.clear();
                    mRows.addAll(FastJsonTools.deserializeList(response.responseData, Row.class));
                    mAdapter.notifyDataSetChanged();
                } else {
                    onException(response);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                if (!TextUtils.isEmpty(response.responseMessage)) {
                    ToastUtil.showToast(MyAttentionActivity.this, response.responseMessage);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A user blocked from its page is no longer followed either way: the signed-in user's own list drops its row. */
    public void onEventMainThread(UpdateAttentionListEvent event) {
        // Both checks must hold: the list must be the signed-in user's own, and the position must
        // lie inside mRows, so an out-of-range position removes nothing.
        if (TextUtils.equals(UserInfo.getInstance().getUserID(), getIntent().getStringExtra("UserID"))
                && event.position >= 0 && event.position < mRows.size()) {
            mRows.remove(event.position);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Overridden by MyFansActivity, as are listUrl and the two hooks.
     */
    protected String title(String nickName) {
        return nickName + "的关注";
    }

    protected String listUrl() {
        return RestAPI.getInstance().LF_ATTENTION_LIST_GET;
    }

    /**
     * Reports a row click to the registered tracking service.
     */
    protected void onItemHook() {
        LaifengService.getService(IMyAttentionListAdapter.class).itemClick();
    }

    /**
     * Reports follow clicks and unfollow clicks as separate events.
     */
    protected void onFollowHook(boolean follow) {
        if (follow) {
            LaifengService.getService(IMyAttentionActivity.class).attentionClick();
        } else {
            LaifengService.getService(IMyAttentionActivity.class).cancelAttentionClick();
        }
    }

    /** Follows or unfollows the row's user after the sign-in gate. */
    private void toggle(final Row row) {
        // When needLogin returns true, nothing is sent and the row stays as it is.
        if (LaifengService.getService(ILogin.class).needLogin(this, "page_laifengpersonal")) {
            return;
        }
        // A flag of 0 means this click follows; any other value means it unfollows.
        final boolean follow = row.attentioned == 0;
        onFollowHook(follow);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", row.id);
        // Only the follow request carries rid, and it is always 0.
        if (follow) {
            builder.add("rid", 0);
        }
        String url = follow ? RestAPI.getInstance().LF_ADD_ATTENTION_POST : RestAPI.getInstance().LF_CANCEL_ATTENTION_POST;
        LFHttpClient.getInstance().post(this, url, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    // The row object captured at click time is updated and the list redrawn,
                    // without reloading from the server.
                    row.attentioned = follow ? 1 : 0;
                    mAdapter.notifyDataSetChanged();
                } else {
                    onException(response);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                if (!TextUtils.isEmpty(response.responseMessage)) {
                    ToastUtil.showToast(MyAttentionActivity.this, response.responseMessage);
                }
            }
        });
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mRows.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so every field and the click listener are set again for the
            // current row.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyAttentionActivity.this).inflate(R.layout.lf_item_my_attention, parent, false);
            }
            final Row row = mRows.get(position);
            LFImageLoader.displayImage(row.faceUrl, (ImageView) convertView.findViewById(R.id.lf_my_attention_avatar),
                    LFImageLoaderTools.getInstance().getRoundOption());
            ((TextView) convertView.findViewById(R.id.lf_my_attention_nickname)).setText(row.nickName);
            TextView button = (TextView) convertView.findViewById(R.id.lf_my_attention_button);
            // Only a flag of 1 reads as followed; any other value shows the follow label.
            button.setText(row.attentioned == 1 ? "已关注" : "关注");
            // no follow button on the signed-in user's own row
            button.setVisibility(String.valueOf(row.id).equals(UserInfo.getInstance().getUserID()) ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(row);
                }
            });
            return convertView;
        }
    }
}
