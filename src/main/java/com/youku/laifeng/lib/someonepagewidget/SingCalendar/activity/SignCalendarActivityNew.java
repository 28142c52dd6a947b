/*
 * Builds a sign-in screen in code for the anchor whose id comes in the launch intent: a title with
 * the nick name, a tappable sign-in label and a ranking list backed by SignTableRankAdapter.
 * onCreate stores the anchor id in mAnchorId, which both loadRank and signIn send as the
 * "anchorId" parameter, so it has to be read before either request starts. loadRank fetches the
 * ranking and hands the parsed "list" array to the adapter. signIn posts a sign-in, toasts the
 * outcome and, on success, posts a SignonEvent and reloads the ranking so the new count shows.
 */
package com.youku.laifeng.lib.someonepagewidget.SingCalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.someonepagewidget.SingCalendar.adapter.SignTableRankAdapter;
import com.youku.laifeng.lib.someonepagewidget.SingCalendar.model.FansWallSignInObject;
import com.youku.laifeng.ugc.event.SignonEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An anchor's fans-wall sign-in: the sign-in button and this month's ranking.
 */
public class SignCalendarActivityNew extends FragmentActivity {

    /** Sign-in ranking and sign-in of an anchor's fans wall. */
    static final String SIGN_RANK = RestAPI.API_BASE + "/v1/anchor/sign/rank";
    /**
     * Posted to by signIn, while SIGN_RANK is fetched with a GET; both take only the anchor id.
     */
    static final String SIGN_IN = RestAPI.API_BASE + "/v1/anchor/sign";

    private String mAnchorId;
    private SignTableRankAdapter mAdapter;

    /**
     * Same as the five-argument form with isPublicNumber passed as false.
     */
    public static void launch(Activity activity, String anchorId, String nickName, int type) {
        launch(activity, anchorId, nickName, type, false);
    }

    public static void launch(Activity activity, String anchorId, String nickName, int type, boolean isPublicNumber) {
        Intent intent = new Intent(activity, SignCalendarActivityNew.class);
        // These keys must match the getStringExtra calls in onCreate ("anchorId" and "nickName").
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("type", type);
        intent.putExtra("isPublicNumber", isPublicNumber);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnchorId = getIntent().getStringExtra("anchorId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("nickName") + "的签到榜");
        title.setPadding(32, 32, 32, 16);
        root.addView(title);
        TextView sign = new TextView(this);
        sign.setText("签到");
        sign.setPadding(32, 16, 32, 16);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        root.addView(sign);
        ListView list = new ListView(this);
        // The adapter starts with an empty list so the screen appears before the ranking arrives;
        // loadRank fills it later through setRankData.
        mAdapter = new SignTableRankAdapter(this, new ArrayList<FansWallSignInObject.SignInfo>(), true);
        list.setAdapter(mAdapter);
        // Height 0 with weight 1 gives the list all the vertical space left below the title and
        // the sign-in row.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Runs on every creation of the activity, so a recreated screen fetches the ranking again.
        loadRank();
    }

    private void loadRank() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("anchorId", mAnchorId);
        LFHttpClient.getInstance().get(this, SIGN_RANK, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // On a failed response the list keeps whatever it already showed, and the user
                // sees no message.
                if (!response.isSuccess()) {
                    return;
                }
                try {
                    // Expects a body shaped like {"response":{"data":{"list":[...]}}};
                    // getJSONObject throws if "response" or "data" is missing, and the catch below
                    // absorbs that, leaving the list unchanged.
                    JSONObject data = new JSONObject(response.responseBody).getJSONObject("response").getJSONObject("data");
                    JSONArray array = data.optJSONArray("list");
                    // optJSONArray gives null when "list" is absent or not an array, and then the
                    // adapter is left untouched.
                    if (array != null) {
                        // The array is turned back into text so FastJsonTools can map each element
                        // to a SignInfo.
                        mAdapter.setRankData(FastJsonTools.deserializeList(array.toString(), FansWallSignInObject.SignInfo.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }

    private void signIn() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("anchorId", mAnchorId);
        LFHttpClient.getInstance().post(this, SIGN_IN, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // On a failed response the toast shows the server's responseMessage in place of
                // the success text.
                ToastUtil.showToast(SignCalendarActivityNew.this, response.isSuccess() ? "签到成功" : response.responseMessage);
                if (response.isSuccess()) {
                    // the user and public-account pages mark their sign-in button
                    EventBus.getDefault().post(new SignonEvent());
                    // Reloads so the user's new sign-in count and place in the ranking appear.
                    loadRank();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                // Network or transport failure; the ranking is not reloaded.
                ToastUtil.showToast(SignCalendarActivityNew.this, "签到失败");
            }
        });
    }
}
