/*
 * Lists the users who liked one post, each row showing a nickname and an avatar. onCreate reads
 * the post's bid and type, plus the anchor, role and room, from the arguments. onCreateView builds
 * the list and an ArrayAdapter over the raw JSON items. onResume requests the likes only while
 * mNeedLoad is set; refreshData clears the flag and replaces the adapter's contents on the main
 * thread, and resetInitView sets the flag again so the next resume reloads.
 */
package com.youku.laifeng.ugc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.interfaces.IDynamicDetailLogic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The users who liked a post. */
public class DynamicDetailLikeFragmentNew extends Fragment implements IDynamicDetailLogic {
    /**
     * Built once, when the class loads, from the API base.
     */
    public static final String LIKES_URL = RestAPI.API_BASE + "/v1/feed/likes";

    private long mBid;
    private int mType;
    private String mAnchorId;
    private int mRole;
    private String mRoomId;
    private ArrayAdapter<JSONObject> mAdapter;
    private boolean mNeedLoad = true;

    public static DynamicDetailLikeFragmentNew newInstance(int index, long bid, int type, String anchorId, int role, String roomId) {
        DynamicDetailLikeFragmentNew fragment = new DynamicDetailLikeFragmentNew();
        Bundle args = new Bundle();
        args.putLong("bid", bid);
        args.putInt("type", type);
        args.putString("aid", anchorId);
        args.putInt("role", role);
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mBid = args.getLong("bid");
        mType = args.getInt("type");
        mAnchorId = args.getString("aid");
        mRole = args.getInt("role");
        mRoomId = args.getString("roomId");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dynamic_detail_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        ((TextView) view.findViewById(R.id.empty_tv_one)).setText("还没有人喜欢哦");
        listView.setEmptyView(view.findViewById(R.id.empty));
        // this page has no loading or error state: its flipper shows the empty-list child
        ((ViewFlipper) view.findViewById(R.id.dynamic_detail_view_flipper)).setDisplayedChild(1);
        mAdapter = new ArrayAdapter<JSONObject>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when there is one; otherwise the row layout is inflated
                // without attaching it, because the ListView attaches the row itself.
                View row = convertView != null ? convertView
                        : inflater.inflate(R.layout.lf_item_dynamic_detail_like, parent, false);
                // Each item is a raw liker object: "nn" holds the nickname and "furl" the avatar
                // address, and optString does not throw on a missing key.
                JSONObject liker = getItem(position);
                ((TextView) row.findViewById(R.id.dynamic_like_name_tv)).setText(liker.optString("nn"));
                // The content line is hidden on every bind, so recycled rows never show it either.
                row.findViewById(R.id.content_tv).setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(liker.optString("furl"),
                        (ImageView) row.findViewById(R.id.dynamic_like_photo_iv));
                return row;
            }
        };
        listView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNeedLoad) {
            refreshData();
        }
    }

    public void refreshData() {
        // Cleared before the request, so later resumes do not repeat it, and a failed load is not
        // retried until resetInitView is called.
        mNeedLoad = false;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // This request identifies the post by its bid and type only.
        builder.add("bid", mBid).add("type", mType);
        LFHttpClient.getInstance().getAsync(getActivity(), LIKES_URL, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (!response.isSuccess() || response.responseData == null) {
                    return;
                }
                final List<JSONObject> likers = new ArrayList<JSONObject>();
                try {
                    JSONArray items = new JSONObject(response.responseData).optJSONArray("items");
                    // A response without an "items" array gives an empty list, which still clears
                    // the list below.
                    for (int i = 0; items != null && i < items.length(); i++) {
                        likers.add(items.getJSONObject(i));
                    }
                } catch (Exception e) {
                    // A parse error drops the whole response, so a partly read list is never
                    // shown.
                    return;
                }
                UIUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            // The rows are replaced, not appended: clear comes before addAll.
                            mAdapter.clear();
                            mAdapter.addAll(likers);
                        }
                    }
                });
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }

    public void resetInitView() {
        // Makes the next onResume call refreshData again.
        mNeedLoad = true;
    }

    @Override
    public void updateRole(int role, int right) {
        mRole = role;
    }

    @Override
    public void updateRoomId(String roomId) {
        mRoomId = roomId;
    }
}
