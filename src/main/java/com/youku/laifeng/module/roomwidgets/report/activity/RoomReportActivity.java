/*
 * Started through launch with a ReportInfo extra, and finishes at once without one. The reason
 * grid is filled from the fixed reasons() list. The adapter's selection callback copies the first
 * selected reason's type into mReportInfo and enables submit only while something is selected.
 * submit posts the report fields, and the mSubmitting flag blocks a second request while one is
 * pending. On success it shows a toast, deletes the screenshot and closes. On failure it
 * re-enables the button and shows the server message or a default text.
 */
package com.youku.laifeng.module.roomwidgets.report.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IRoomReportActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.report.adapter.ReportReasonAdapter;
import com.youku.laifeng.module.roomwidgets.report.bean.ReportInfo;
import com.youku.laifeng.module.roomwidgets.report.bean.ReportReasonBean;
import com.youku.laifeng.module.roomwidgets.report.util.ReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Report a room or its anchor: pick one reason, add a note, submit to the server.
 */
public class RoomReportActivity extends FragmentActivity {
    public static final String EXTRA_REPORT_INFO = "report_info";
    public static final String REPORT_URL = RestAPI.API_BASE + "/v1/report/room";

    private ReportInfo mReportInfo;
    private ReportReasonAdapter mAdapter;
    private EditText mDescView;
    private Button mSubmitButton;
    private boolean mSubmitting;

    public static void launch(Context context, ReportInfo reportInfo) {
        Intent intent = new Intent(context, RoomReportActivity.class);
        intent.putExtra(EXTRA_REPORT_INFO, reportInfo);
        // Starting from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Type codes are 1-based positions: the first text gets type 1 and 其他 gets type 6. submit
     * refuses any type of 0 or below, so a report without a chosen reason cannot be sent.
     */
    static List<ReportReasonBean> reasons() {
        List<ReportReasonBean> list = new ArrayList<ReportReasonBean>();
        String[] texts = {"色情低俗", "政治敏感", "违法犯罪", "广告骚扰", "侮辱谩骂", "其他"};
        for (int i = 0; i < texts.length; i++) {
            list.add(new ReportReasonBean(i + 1, texts[i]));
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReportInfo = getIntent().getParcelableExtra(EXTRA_REPORT_INFO);
        // A missing extra ends the activity before any view is set up. Every later method reads
        // mReportInfo without a null check.
        if (mReportInfo == null) {
            finish();
            return;
        }
        // After the layout is set, the title fills a null nickname with an empty string, so "null"
        // is never shown.
        setContentView(R.layout.lf_activity_room_report);
        ((TextView) findViewById(R.id.lf_report_title)).setText(getString(R.string.lf_report_title,
                mReportInfo.reportedNickName == null ? "" : mReportInfo.reportedNickName));
        findViewById(R.id.lf_rw_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDescView = (EditText) findViewById(R.id.lf_report_desc);
        mSubmitButton = (Button) findViewById(R.id.lf_report_submit);
        mAdapter = new ReportReasonAdapter(this, 0);
        mAdapter.addAndClear(reasons());
        mAdapter.setOnTagSelectedListener(new ReportReasonAdapter.OnTagChangeListener() {
            @Override
            public void change(ArrayList<ReportReasonBean> selectedItems) {
                if (!selectedItems.isEmpty()) {
                    // Only the first selected reason counts. When everything is deselected, the
                    // previous type stays in mReportInfo, but the button is disabled.
                    mReportInfo.reportedType = selectedItems.get(0).type;
                }
                mSubmitButton.setEnabled(!selectedItems.isEmpty());
            }
        });
        ((GridView) findViewById(R.id.lf_report_reason_grid)).setAdapter(mAdapter);
        // The screenshot preview appears only if the path is non-empty and the file exists. The
        // file is decoded at full size.
        if (!TextUtils.isEmpty(mReportInfo.picPath) && new File(mReportInfo.picPath).exists()) {
            ImageView pic = (ImageView) findViewById(R.id.lf_report_pic);
            pic.setImageBitmap(BitmapFactory.decodeFile(mReportInfo.picPath));
            pic.setVisibility(View.VISIBLE);
        }
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // mSubmitting blocks a repeated tap while a request is pending. A type of 0 or below means
        // no reason was picked.
        if (mSubmitting || mReportInfo.reportedType <= 0) {
            return;
        }
        mSubmitting = true;
        // The button is re-enabled only by onFailed, because success finishes the activity.
        mSubmitButton.setEnabled(false);
        // The trimmed note is also stored on mReportInfo. For example, "  spam  " is sent as
        // "spam".
        mReportInfo.reportDesc = mDescView.getText().toString().trim();
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder()
                .add("reportedUid", mReportInfo.reportedUid)
                .add("reportedNickName", mReportInfo.reportedNickName)
                .add("roomId", mReportInfo.roomId)
                .add("reportedType", mReportInfo.reportedType)
                .add("reportDesc", mReportInfo.reportDesc)
                .add("reportFrom", mReportInfo.reportFrom)
                .add("reportTime", mReportInfo.reportTime);
        LFHttpClient.getInstance().post(this, REPORT_URL, params.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // The flag clears on both outcomes, so the user can retry after a failure.
                mSubmitting = false;
                if (response.isSuccess()) {
                    ToastUtil.showToast(RoomReportActivity.this, getString(R.string.lf_report_success));
                    // The screenshot is deleted only after a successful submit. After a failure it
                    // stays for a retry.
                    if (!TextUtils.isEmpty(mReportInfo.picPath)) {
                        ReportUtil.delScreenShotFile(mReportInfo.picPath);
                    }
                    finish();
                } else {
                    onFailed(response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                mSubmitting = false;
                onFailed(null);
            }
        });
    }

    private void onFailed(String message) {
        mSubmitButton.setEnabled(true);
        // A null or empty server message falls back to lf_report_failed. Network exceptions pass
        // null, so they always show the default.
        ToastUtil.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.lf_report_failed) : message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume and pause, this activity is passed to the IRoomReportActivity service.
        LaifengService.getService(IRoomReportActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(IRoomReportActivity.class).onPause(this);
    }
}
