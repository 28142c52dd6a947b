/*
 * Shows a user's profile and, unless opened read-only, lets the user change the avatar, gender,
 * birthday and next-broadcast notice. onCreate binds the views, initView attaches row click
 * listeners, and initData fetches the profile; mRequestListener parses that reply and hands the
 * bean to updateData, which fills every row. Each edit posts to the server, and its reply is
 * forwarded as a Message to mHandler, which on a SUCCESS code re-runs initData so all rows show
 * server state again. The avatar flow runs from selectFromAlbum to onSelectSuccess, then
 * startPhotoZoom's crop activity, onActivityResult, setPicToView's upload and displayAvatar. The
 * EventBus registration made in onCreate and dropped in onDestroy delivers saved impression tags
 * to onEventMainThread.
 */
package com.youku.youkulive.application.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.permission.LFFileProvider;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpParams;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserContentBean;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.event.UpdateAvatarEvent;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.youkulive.R;
import com.youku.youkulive.application.components.utils.DateTimeDialog;
import com.youku.youkulive.application.user.event.UserEvents;
import com.youku.youkulive.application.user.model.AnchorImpressionInfo;
import com.youku.youkulive.application.util.NetworkImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every editable row and as the picture picker's result callback,
 * so onSelectSuccess receives the chosen image.
 */
public class UserDataNewActivity extends Activity implements View.OnClickListener,PictureConfig.OnSelectResultCallback {

    private static final String TAG = "UserDataNewActivity";
    /**
     * Message.what codes that tell mHandler which request a forwarded response body belongs to;
     * gender, birthday and next-notice replies share one branch there.
     */
    private static final int RESTAPI_CALLB_MODIFYBIRTHDAY = 3;
    private final int RESTAPI_CALLB_MODIFY_NICKNAME = 1;
    private final int RESTAPI_CALLB_MODIFYGENDER = 2;
    private final int RESTAPI_CALLB_MODIFY_SETNEXT = 4;
    private final int RESTAPI_CALLB_MODIFY_SIGN = 5;
    NetworkImageView mImageViewUserAvatar;
    TextView mTextUserUid;
    TextView mTextNickName;
    TextView mTextGender;
    TextView mTextBirthday;
    TextView mTextUserCity;
    TextView mTextNotice;
    TextView mTextSignature;
    TextView mTextPhone;
    TextView mTextFirstPlayTime;
    TagFlowLayout mImpressionFlowLayout;
    LinearLayout mLayoutUserAvatar;
    LinearLayout mLayoutNickname;
    LinearLayout mLayoutUid;
    LinearLayout mLayoutGender;
    LinearLayout mLayoutCity;
    LinearLayout mLayoutPhone;
    LinearLayout mLayoutBirthday;
    LinearLayout mLayoutNotice;
    LinearLayout mLayoutSignature;
    LinearLayout mLayoutFirstPlayTime;
    LinearLayout mLayoutImpression;
    /**
     * Tags shown in the impression flow layout; when the server sends none it holds one
     * placeholder entry, which the adapter renders with a different layout.
     */
    private List<String> tagList;
    /**
     * Time of the last accepted row click, used by onClick to ignore clicks that come less than a
     * second apart.
     */
    private long lastClickTime;
    /**
     * File Uri the crop activity writes into; startPhotoZoom sets it and setPicToView reads it, so
     * a crop result is only usable after startPhotoZoom has run in this instance.
     */
    private Uri avatarUri;
    /**
     * Absolute path of the same cropped file, uploaded by setPicToView as the "sourceImg" part.
     */
    private String mAvatarImageFileLocation;
    /**
     * Taken from the launch intent; when true, initData disables the gender row so it can't be
     * tapped.
     */
    private boolean mHasSetGender;
    private static final String LF_CHANGED_GENDER = "lf_changed_gender";
    /**
     * Starts as the intent's id (0 if absent) and is replaced by the id in the server reply; sent
     * as "aid" when opening the impression page.
     */
    private long mUserId;
    /** lf://userdatauneditable: the data of the user intent.user_id_userpage, read only */
    public static final String INTENT_UNEDITABLE = "intent.uneditable";
    /**
     * Read-only mode: when set, rows and tags get no click listeners and the profile request names
     * the user by uid.
     */
    private boolean mUneditable;
    LayoutInflater mInflater;
    /**
     * Request and result codes matched in onActivityResult; a result is applied only when both the
     * request code and its paired result code match.
     */
    public static final int BIND_PHONE_REQUEST_CODE = 11;
    public static final int BIND_PHONE_RESULT_CODE_OK = 12;
    public static final int SET_CITY_REQUEST_CODE = 14;
    public static final int SET_CITY_RESULT_CODE_OK = 15;
    public static final int SET_USER_NAME_CODE = 16;
    public static final int SET_USER_SIGN_CODE = 17;
    /**
     * Nickname from the name editor's result, written to the UserInfo cache when a nickname reply
     * with SUCCESS reaches mHandler.
     */
    private String newUserName;
    private String signature;

    /**
     * Starts this screen for userId with the gender-set flag and plays a right-side transition.
     * The context is cast to Activity, so a non-Activity context throws ClassCastException after
     * the start. No INTENT_UNEDITABLE extra is set here, so the screen opens editable.
     */
    public static void launch(Context context,long userId, boolean hasSetGender) {
        Intent intent = new Intent();
        intent.setClass(context,UserDataNewActivity.class);
        intent.putExtra("intent.user_id_userpage", userId);
        intent.putExtra("lf_changed_gender" , hasSetGender);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_user_data);


        // The status-bar call's result picks the third argument of setColor: a result of 0 passes
        // 40, any other result passes 0.
        int res = LFStatusBarUtil.StatusBarLightMode(UserDataNewActivity.this);
        //1.设置状态栏背景色
        //2.设置状态栏字体颜色
        if (res == 0) {
            LFStatusBarUtil.setColor(UserDataNewActivity.this, this.getResources().getColor(R.color.lf_statusbar_bg), 40);
        } else {
            LFStatusBarUtil.setColor(UserDataNewActivity.this, this.getResources().getColor(R.color.lf_statusbar_bg), 0);
        }
        // Registration lets onEventMainThread receive impression events; onDestroy unregisters so
        // the bus keeps no reference to a finished activity.
        EventBus.getDefault().register(this);

        mInflater = LayoutInflater.from(this);

        mLayoutUserAvatar = (LinearLayout) findViewById(R.id.user_avatar_layout);
        mLayoutNickname = (LinearLayout) findViewById(R.id.nickname_layout);
        mLayoutUid = (LinearLayout) findViewById(R.id.uid_layout);
        mLayoutGender = (LinearLayout) findViewById(R.id.gender_layout);
        mLayoutCity = (LinearLayout) findViewById(R.id.city_layout);
        mLayoutPhone = (LinearLayout) findViewById(R.id.phone_layout);
        mLayoutBirthday = (LinearLayout) findViewById(R.id.birthday_layout);
        mLayoutNotice = (LinearLayout) findViewById(R.id.notice_layout);
        mLayoutSignature = (LinearLayout) findViewById(R.id.signature_layout);
        mLayoutFirstPlayTime = (LinearLayout) findViewById(R.id.firstPlayTime_layout);

        mImageViewUserAvatar = (NetworkImageView) findViewById(R.id.user_avatar);
        mTextUserUid = (TextView) findViewById(R.id.user_uid);
        mTextNickName = (TextView) findViewById(R.id.user_nickname);
        mTextGender = (TextView) findViewById(R.id.user_gender);
        mTextBirthday = (TextView) findViewById(R.id.user_birthday);
        mTextUserCity = (TextView) findViewById(R.id.user_city);
        mTextNotice = (TextView) findViewById(R.id.user_notice);
        mTextSignature = (TextView) findViewById(R.id.user_signature);
        mTextPhone = (TextView) findViewById(R.id.user_phone);
        mTextFirstPlayTime = (TextView) findViewById(R.id.user_firstPlayTime);
        mImpressionFlowLayout = (TagFlowLayout) findViewById(R.id.impression_display_layout);
        mLayoutImpression = (LinearLayout) findViewById(R.id.impression_layout);

        // initView must run before initData, because initData reads mUneditable, which only
        // initView sets from the intent.
        initActionBar();
        initView();
        initData();
    }

    private void initView() {
        // Returning early leaves every row without a click listener, which is what makes the
        // read-only mode non-editable.
        mUneditable = getIntent().getBooleanExtra(INTENT_UNEDITABLE, false);
        if (mUneditable) {
            return;
        }
        mLayoutUserAvatar.setOnClickListener(this);
        mLayoutNickname.setOnClickListener(this);
        mLayoutUid.setOnClickListener(this);
        mLayoutGender.setOnClickListener(this);
        mLayoutCity.setOnClickListener(this);
        mLayoutPhone.setOnClickListener(this);
        mLayoutBirthday.setOnClickListener(this);
        mLayoutNotice.setOnClickListener(this);
        mLayoutSignature.setOnClickListener(this);
        mLayoutFirstPlayTime.setOnClickListener(this);
        mLayoutImpression.setOnClickListener(this);
    }

    private void initData() {
        // A missing id extra gives 0; updateData later overwrites mUserId with the id from the
        // response.
        mUserId = getIntent().getLongExtra("intent.user_id_userpage" , 0);
        mHasSetGender = getIntent().getBooleanExtra(LF_CHANGED_GENDER, false);

        // Once the gender has been set, both enabled and clickable are turned off so taps on the
        // row never reach onClick.
        if (mHasSetGender) {
            mLayoutGender.setEnabled(false);
            mLayoutGender.setClickable(false);
        }

        // In read-only mode the request carries the viewed user's uid; otherwise it passes null
        // parameters and sends no uid.
        Map<String, String> params = mUneditable ? new LFHttpClient.ParamsBuilder().add("uid", mUserId).build() : null;
        // The reply goes to mRequestListener, which checks that the URL matches this endpoint
        // before parsing.
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_USER_DATA_GET, params, mRequestListener);
    }

    /**
     * Copies each field of the bean into its row, showing placeholder text for empty values. The
     * face URL is written to the UserInfo cache only in editable mode, so a read-only view leaves
     * the cached avatar untouched.
     */
    private void updateData(UserContentBean userContentBean) {
        mUserId = userContentBean.getUserId(); // opened by yklive://usercenter without the id extra
        if (!Utils.isNull(userContentBean.getFaceUrl())) {
            mImageViewUserAvatar.setImageUrl(userContentBean.getFaceUrl());
            if (!mUneditable) {
                UserInfo.getInstance().updateFaceUrl(userContentBean.getFaceUrl());
            }
        }
        mTextNickName.setText(userContentBean.getName());
        mTextUserUid.setText(userContentBean.getUserId() + "");

        // 性别
        String str_gender = (userContentBean.getGender() == 0) ? "男" : "女";
        mTextGender.setText(str_gender);

        // 生日
        if (userContentBean.getBirthdayStr() == null || "".equals(userContentBean.getBirthdayStr())) {
            mTextBirthday.setText("选择你的生日");
        } else {
            mTextBirthday.setText(userContentBean.getBirthdayStr());
        }

        // 城市
        long citycode = userContentBean.getCity();
        // A city code of 0 or less counts as unset and shows the add-city placeholder instead of a
        // lookup.
        if (citycode > 0) {
            String strcityname = CityDataToolBox.findCityByValue(citycode);
            mTextUserCity.setText(strcityname);
        } else {
            mTextUserCity.setText("添加你的城市");
        }

        if (Utils.isNull(userContentBean.getNotice())) {
            mTextNotice.setText("未设置");
        } else {
            mTextNotice.setText(userContentBean.getNotice());
        }

        if (Utils.isNull(userContentBean.getSignature())) {
            mTextSignature.setText("添加你的个性签名");
        } else {
            mTextSignature.setText(userContentBean.getSignature());
        }

        // 手机号
        String phoneNumber = userContentBean.getPhoneNum();
        // Masks the middle four digits of an 11-digit number, e.g. "13812345678" becomes
        // "138****5678". Any other length shows the bind placeholder, which the phone row click
        // compares against.
        if (phoneNumber != null && phoneNumber.length() == 11) {
            mTextPhone.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7));
        } else {
            mTextPhone.setText("绑定手机号");
        }

        if (userContentBean.getFirstPlayTimeStr() == null || "".equals(userContentBean.getFirstPlayTimeStr())) {
            mTextFirstPlayTime.setText("还未开播过哦");
        } else {
            mTextFirstPlayTime.setText(userContentBean.getFirstPlayTimeStr());
        }

        // When isSign is true the tag list is shown, with a placeholder entry if empty; otherwise
        // the whole impression row is hidden.
        if (userContentBean.isSign()) {
            tagList = userContentBean.getTagList();
            MyLog.d(TAG, "updateData taglist size = " + (tagList == null ? 0 : tagList.size()));
            if (tagList == null || tagList.size() == 0) {
                tagList = new ArrayList<String>();
                tagList.add("还未添加自评标签哦");
            }

            UIUtil.setGone(false, mImpressionFlowLayout);
            initImpressionFlowLayoutData(tagList);
        } else {
            UIUtil.setGone(true, mLayoutImpression);
        }
    }

    /**
     * Replaces the flow layout's adapter with one built over list. The placeholder is recognised
     * by literal comparison, so it must match the string updateData adds.
     */
    private void initImpressionFlowLayoutData(List<String> list) {
        MyLog.d(TAG, "touch initImpressionFlowLayoutData list = " + list.size());

        mImpressionFlowLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView impressionTv;

                if ("还未添加自评标签哦".equals(s)) {
                    impressionTv = (TextView) mInflater.inflate(R.layout.lf_setting_summary,
                            mImpressionFlowLayout, false);
                    impressionTv.setText(s);
                } else {
                    impressionTv = (TextView) mInflater.inflate(R.layout.lf_card_display_impression_tv,
                            mImpressionFlowLayout, false);
                    impressionTv.setText(s);
                }
                return impressionTv;
            }
        });

        // In read-only mode the tags render but tapping them does nothing.
        if (mUneditable) {
            return;
        }
        mImpressionFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                startAnchorImpressionActivity();
                // Returning true marks the tap as handled, so the flow layout does not treat it as
                // a tag selection.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Debounce: a click counts only if more than 1000 ms passed since the last accepted one.
        // For example, clicks at 0, 500 and 1200 ms run the first and the third.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.user_avatar_layout:
                    selectFromAlbum();
                    break;
                case R.id.nickname_layout:
                    break;
                case R.id.gender_layout:
                    showChangeGenderNotice();
                    break;
                case R.id.birthday_layout:
                    initialBirthday();
                    break;
                case R.id.city_layout:
                    break;
                case R.id.notice_layout:
                    updateNotice();
                    break;
                case R.id.signature_layout:
                    break;
                case R.id.phone_layout:
                    // Any phone text other than the bind placeholder means a number is already
                    // shown (set by updateData or the bind result), so the user only gets a toast.
                    if (!mTextPhone.getText().toString().equalsIgnoreCase("绑定手机号")) {
                        ToastUtil.showToast(this, "手机已绑定");
                        return;
                    }
                    break;
                case R.id.impression_layout:
                    startAnchorImpressionActivity();
                    break;
            }
        }
    }

    /**
     * Opens the impression page indirectly by posting an in-app protocol event with the user id as
     * a decimal string under "aid"; whichever subscriber handles AppInnerProtocolEvent performs
     * the navigation.
     */
    private void startAnchorImpressionActivity() {
        Map<String, String> map = new HashMap<>();
        map.put("aid", mUserId + "");
        AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(this, "lf://anchor_impression", map);
        EventBus.getDefault().post(event);
    }

    /**
     * Configures the shared picker for a single selection with a camera entry, no preview and four
     * columns, then opens it with this activity as the callback, so the pick arrives in
     * onSelectSuccess.
     */
    private void selectFromAlbum() {

        FunctionConfig config = new FunctionConfig();
        config.setType(1);
        config.setMaxSelectNum(1);
        config.setSelectMode(2);
        config.setShowCamera(true);
        config.setEnablePreview(false);
        config.setImageSpanCount(4);
        config.setCheckedBoxDrawable(R.drawable.lf_ugc_publish_checkbox_selector);
        PictureConfig.getPictureConfig().init(config);
        PictureConfig.getPictureConfig().openPhoto(this,this);
    }

    /**
     * Asks for confirmation first; only the positive button opens the gender chooser, and the
     * negative button just closes the dialog.
     */
    private void showChangeGenderNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("性别只能修改一次,确认修改吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                initialGenderPopWindow();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Pre-checks the radio button that matches the gender shown on screen and records it as
     * originalButtonId. The positive button posts only when the checked button differs from that.
     */
    private void initialGenderPopWindow() {
        RadioButton mMaleRadio, mFemaleRadio;
        int originalButtonId;
        View mSexLayout;
        String genderString = mTextGender.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择性别");
        mSexLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lf_layout_user_gender, null);

        final RadioGroup genderGroup = (RadioGroup) mSexLayout.findViewById(R.id.gender_group);
        mMaleRadio = (RadioButton) mSexLayout.findViewById(R.id.male);
        mFemaleRadio = (RadioButton) mSexLayout.findViewById(R.id.female);

        // If the label matches neither string, no button is checked and originalButtonId is -1,
        // the value RadioGroup returns when none is checked.
        if (genderString.equals("男")) {
            mMaleRadio.setChecked(true);
            mFemaleRadio.setChecked(false);
        } else if (genderString.equals("女")) {
            mFemaleRadio.setChecked(true);
            mMaleRadio.setChecked(false);
        }

        originalButtonId = genderGroup.getCheckedRadioButtonId();

        builder.setView(mSexLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Gender 0 is the fallback when neither button is checked.
                final int gender;
                if (mMaleRadio.isChecked()) {
                    gender = 0;
                } else if (mFemaleRadio.isChecked()) {
                    gender = 1;
                } else {
                    gender = 0;
                }
                final int nowButtonId = genderGroup.getCheckedRadioButtonId();
                // Choosing the same gender again sends nothing, so no request is spent on an
                // unchanged value.
                if (originalButtonId == nowButtonId) {
                    return;
                }

                if (!NetWorkUtil.isNetworkConnected(UserDataNewActivity.this)) {
                    ErrorContants.showerror(UserDataNewActivity.this,
                            "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    return;
                }
                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                builder.add("gender", gender);
                final int fGender = gender;
                // The reply body is forwarded to mHandler instead of being handled here, so the
                // toast and initData refresh run through the activity's Handler.
                LFHttpClient.getInstance().postAsync(UserDataNewActivity.this, RestAPI.getInstance().MODIFY_GENDER_POST, builder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // The cached gender is updated only when the response code is SUCCESS.
                        if (response.isSuccess()) {
                            // The cached gender changes only on a successful response, yet the
                            // body is still forwarded so mHandler can inspect the code itself.
                            UserInfo.getInstance().updateGender(String.valueOf(fGender));
                        }

                        Message msg = new Message();
                        msg.what = RESTAPI_CALLB_MODIFYGENDER;
                        msg.obj = response.responseBody;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        showNetworkErrorToast();
                    }
                });
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Builds a spinner-only DatePicker limited to today, pre-filled from the displayed birthday.
     * On confirm it checks connectivity and posts the date as "birthStr". The reply is forwarded
     * to mHandler like the gender reply.
     */
    private void initialBirthday() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择生日日期");
        final DatePicker datePicker = new DatePicker(this);
        Time time = new Time();
        time.set(0, 0, 0, 1, 0, 1900);
        final Time now = new Time();
        now.setToNow();

        // 通过反射隐藏日历视图
        try {
            // Hides the calendar part by reflection: it reads the private mCalendarView field and
            // calls setVisibility(8), View.GONE, via a method looked up three superclasses above
            // the field's declaring class. Any failure is printed and ignored, and the public call
            // below also hides it.
            Class<?> typecls = DatePicker.class;
            Field fieldCV = typecls.getDeclaredField("mCalendarView");
            fieldCV.setAccessible(true);
            Object obj = fieldCV.get(datePicker);

            Class<?> typeCV = fieldCV.getDeclaringClass();
            Class<?> typeCVSupper = typeCV.getSuperclass().getSuperclass().getSuperclass();
            Method method_setvisable = typeCVSupper.getDeclaredMethod("setVisibility", int.class);
            method_setvisable.invoke(obj, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setCalendarViewShown(false);
        }
        // Caps the picker at the current time, so future birthdays can't be chosen.
        datePicker.setMaxDate(now.toMillis(true));

        // Parses a "YYYY-MM-DD" label. "1995-07-20" becomes init(1995, 6, 20), since DatePicker
        // months count from zero. Unparsable parts fall back to the defaults given to safeValueOf,
        // and a label without exactly three parts leaves the picker at its own default.
        if (!"".equals(mTextBirthday.getText().toString()) && !"选择你的生日".equals(mTextBirthday.getText().toString())) {
            String userbirthday = mTextBirthday.getText().toString();
            if (!userbirthday.equals("")) {
                String[] birthday = userbirthday.split("-");
                if (birthday.length == 3) {
                    datePicker.init(ValueUtils.safeValueOf(birthday[0], 0),
                            ValueUtils.safeValueOf(birthday[1], 1) - 1,
                            ValueUtils.safeValueOf(birthday[2], 0), null);
                }
            }
        }

        builder.setView(datePicker);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!NetWorkUtil.isNetworkConnected(UserDataNewActivity.this)) {
                    ErrorContants.showerror(UserDataNewActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    return;
                }

                // Clearing focus first makes the picker take in a value still being typed into a
                // spinner before it is read.
                datePicker.clearFocus();

                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();

                // Zero-pads to the same form the prefill parses, e.g. year 1995, month index 6 and
                // day 5 give "1995-07-05".
                final String result = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);

                LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
                paramsBuilder.add("birthStr", result);

                LFHttpClient.getInstance().postAsync(UserDataNewActivity.this, RestAPI.getInstance().MODIFY_BIRTHDAY_POST,
                        paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
                            @Override
                            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                                // The cached birthday is updated only when the response code is
                                // SUCCESS.
                                if (response.isSuccess()) {
                                    UserInfo.getInstance().updateBirthday(result);
                                }

                                Message msg = new Message();
                                msg.what = RESTAPI_CALLB_MODIFYBIRTHDAY;
                                msg.obj = response.responseBody;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                                showNetworkErrorToast();
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Lets the user pick a date-time for the next broadcast notice and posts it as "date", with
     * ":00" appended to the dialog's result string. This call uses post rather than postAsync, and
     * its reply goes to mHandler like the other edits.
     */
    private void updateNotice() {
        DateTimeDialog dateTimePicKDialog = new DateTimeDialog(this, null);
        dateTimePicKDialog.show(new DateTimeDialog.ResultHandler() {
            @Override
            public void handleResult(String result) {
                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                builder.add("date", result + ":00");
                LFHttpClient.getInstance().post(UserDataNewActivity.this, RestAPI.getInstance().LF_POST_SET_NEXT, builder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        Message msg = new Message();
                        msg.what = RESTAPI_CALLB_MODIFY_SETNEXT;
                        msg.obj = response.responseBody;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        showNetworkErrorToast();
                    }
                });
            }
        });
    }

    /**
     * Request codes for the crop activity and the picker result, matched in onActivityResult.
     */
    public static final int PHOTO_REQUEST_CUT = 1;
    public static final int PHOTO_REQUEST_SELECT = 5;

    /**
     * Launches the system crop action on uri with a 1:1 aspect and size×size output (every caller
     * passes 600). The output goes to a fixed avatar.jpg in the head directory, overwriting any
     * earlier crop; missing parent directories are created first. On API 24 and up, read and write
     * grants are added so the cropper can use the content Uri.
     */
    private void startPhotoZoom(Uri uri, int size) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("scale", true);

            mAvatarImageFileLocation = LFFilePathUtils.getInstance().getHeadDirPath()+File.separator+"avatar.jpg";
            File file = new File(mAvatarImageFileLocation);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Kept in a field because the crop result arrives later in onActivityResult, and
            // setPicToView decodes this same Uri.
            avatarUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, PHOTO_REQUEST_CUT);

        } catch (ActivityNotFoundException anfe) {
            // display an error message
            ToastUtil.showToast(this, "Your device doesn't support the crop action!");
        }
    }

    /**
     * Builds a JPEG name from the current time down to the second, so two calls within the same
     * second return the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void showNetworkErrorToast() {
        ToastUtil.showToast(this, getString(R.string.notice_network_error));
    }

    /**
     * Shows the face URL from the UserInfo cache, which setPicToView updates after a successful
     * upload; if that cache has no user or URL, the current image stays.
     */
    private void displayAvatar() {
        BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
        if (userInfo != null && !Utils.isNull(userInfo.getFaceUrl())) {
            mImageViewUserAvatar.setImageUrl(userInfo.getFaceUrl());
        }
    }

    /**
     * Decodes the Uri through the content resolver. It returns null when context or uri is null,
     * when the file can't be opened, or when BitmapFactory can't decode the stream. The stream is
     * closed in finally on every path.
     */
    public Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        if (context != null && uri != null) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Uploads the cropped avatar only if it is at least 600 pixels on both sides (600×599 is
     * rejected with a toast) and the network is up. It sends the file as a multipart "sourceImg"
     * with "up"="new" and the flag isUpload=true. A null decode does nothing.
     */
    private void setPicToView() {
        Bitmap sourceImg = decodeUriAsBitmap(this, avatarUri);
        if (sourceImg != null) {
            if (sourceImg.getHeight() >= 600 && sourceImg.getWidth() >= 600) {
                if (!NetWorkUtil.isNetworkConnected(UserDataNewActivity.this)) {
                    ErrorContants.showerror(UserDataNewActivity.this,"网络连接失败，请稍后重试");
                } else {
                    LFHttpParams httpParams = new LFHttpParams();
                    httpParams.put("sourceImg", new File(mAvatarImageFileLocation));
                    httpParams.put("up", "new");

                    LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                    builder.add("isUpload", true);
                    LFHttpClient.getInstance().uploadMultiFile(UserDataNewActivity.this, RestAPI.getInstance().LF_UP_HEAD_PHOTO_V3, builder.build(), httpParams, new LFHttpClient.RequestListener<String>() {
                        @Override
                        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                            try {
                                // On SUCCESS, the "faceUrl" from the response data goes to both
                                // the UserInfo cache and an UpdateAvatarEvent, so other screens
                                // can refresh their avatar.
                                if (response.responseCode.equals("SUCCESS")) {
                                    UserInfo.getInstance().updateFaceUrl(new JSONObject(response.responseData).optString("faceUrl"));
                                    EventBus.getDefault().post(new UpdateAvatarEvent(new JSONObject(response.responseData).optString("faceUrl")));
                                    ToastUtil.showToast(UserDataNewActivity.this, response.responseMessage);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs whether or not the upload succeeded or parsing threw, so
                                // the view always ends up showing whatever URL is cached.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayAvatar();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onException(LFHttpClient.OkHttpResponse<String> error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // String concatenation turns a null message into the text
                                    // "null" rather than throwing.
                                    ToastUtil.showToast(UserDataNewActivity.this, error.responseMessage + "");
                                }
                            });
                        }

                        @Override
                        public void onUpload(long transferred, long total) {
                            super.onUpload(transferred, total);
                        }
                    }, true);
                }
            } else {
                ToastUtil.showToast(this, "\u60a8\u4e0a\u4f20\u7684\u56fe\u7247\u5c3a\u5bf8\u4e0d\u8db3600*600\uff0c\u8bf7\u91cd\u8bd5");
            }
        }
    }

    /**
     * Routes each returned result by request code. A crop is used only with RESULT_OK. A picker
     * result is size-checked before cropping. City, phone, name and signature results update their
     * rows only when their own result code matches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        switch (requestCode) {
            case PHOTO_REQUEST_CUT:
                if (resultCode == RESULT_OK) {
                    setPicToView();
                }
                break;
            case PHOTO_REQUEST_SELECT:
                if (data != null) {
                    // Decodes the full image only to check its size. If decoding throws, the crop
                    // starts anyway without the size check.
                    Uri uri = data.getParcelableExtra("uri");
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                        if (bitmap.getHeight() >= 600 && bitmap.getWidth() >= 600) {
                            startPhotoZoom(uri, 600);
                        } else {
                            ToastUtil.showToast(this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u5c3a\u5bf8\u4e0d\u8db3600*600\uff0c\u8bf7\u91cd\u8bd5");
                        }
                    } catch (Exception e) {
                        startPhotoZoom(uri, 600);
                    }
                }
                break;
            case SET_CITY_REQUEST_CODE:
                if (resultCode == SET_CITY_RESULT_CODE_OK) {
                    String cityName = data.getStringExtra("cityName");
                    mTextUserCity.setText(cityName);
                }
                break;
            case BIND_PHONE_REQUEST_CODE:
                if (resultCode == BIND_PHONE_RESULT_CODE_OK) {
                    String phoneNumber = data.getStringExtra("tel");
                    // Uses the same 11-digit masking as updateData; any other length is reported
                    // as a bind error and the row is left as it was.
                    if (phoneNumber != null && phoneNumber.length() == 11) {
                        mTextPhone.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7));
                    } else {
                        ToastUtil.showToast(this, "绑定手机号出错!");
                    }
                }
                break;
            case SET_USER_NAME_CODE:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    newUserName = data.getStringExtra("key_name");
                    // Empty or missing name and signature extras leave the displayed text
                    // unchanged.
                    if (!TextUtils.isEmpty(newUserName)) {
                        mTextNickName.setText(newUserName);
                    }
                }
                break;

            case SET_USER_SIGN_CODE:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    signature = data.getStringExtra("key_sign");
                    if (!TextUtils.isEmpty(signature)) {
                        mTextSignature.setText(signature);
                    }
                }
                break;


        }
    }

    /**
     * Handles only replies whose URL is the profile endpoint. It reads "response.code", and on
     * "SUCCESS" it deserializes "data.info" into a UserContentBean for updateData. A JSONException
     * shows a server-data error.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            if (response.url.equals(RestAPI.getInstance().LF_USER_DATA_GET)) {
                try {
                    JSONObject rspObject = (JSONObject) new JSONObject(response.responseBody).get("response");
                    if (rspObject == null) {
                        return;
                    }
                    String result = rspObject.getString("code");
                    if (result.equals("SUCCESS")) {
                        JSONObject jsonData = rspObject.optJSONObject("data").optJSONObject("info");
                        if (jsonData != null) {
                            String jsonStr = jsonData.toString();
                            UserContentBean userContentBean = FastJsonTools.deserialize(jsonStr, UserContentBean.class);
                            updateData(userContentBean);
                        }
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(UserDataNewActivity.this, "服务器数据异常");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // Failures of other URLs that share this listener are ignored; only the profile
            // request shows the network-error toast.
            if (error.url.equals(RestAPI.getInstance().LF_USER_DATA_GET)) {
                ToastUtil.showToast(UserDataNewActivity.this, getResources().getString(R.string.notice_network_error));
            }
        }
    };

    /**
     * Handles the edit replies forwarded as raw body strings. A nickname reply that succeeds
     * caches newUserName and shows the server message. Gender, birthday and notice replies show a
     * fixed toast on success and re-fetch the profile through initData. A signature reply shows
     * the server message. Parse failures show a failure toast only in the nickname and signature
     * branches.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESTAPI_CALLB_MODIFY_NICKNAME:
                    try {
                        JSONObject jsonResponseContent = (JSONObject) new JSONObject(
                                (String) msg.obj).get("response");

                        if (jsonResponseContent != null) {
                            if (jsonResponseContent.getString("code").equals("SUCCESS")) {
                                UserInfo.getInstance().updateUserName(newUserName);
                                ToastUtil.showToast(UserDataNewActivity.this,
                                        jsonResponseContent.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(UserDataNewActivity.this, "\u4fee\u6539\u5931\u8d25");
                    }
                    break;
                case RESTAPI_CALLB_MODIFYGENDER:
                case RESTAPI_CALLB_MODIFYBIRTHDAY:
                case RESTAPI_CALLB_MODIFY_SETNEXT:
                    try {
                        JSONObject jsonResponseContent = (JSONObject) new JSONObject(
                                (String) msg.obj).get("response");

                        if (jsonResponseContent != null) {
                            if (jsonResponseContent.getString("code").equals("SUCCESS")) {
                                ToastUtil.showToast(UserDataNewActivity.this, "\u4fee\u6539\u6210\u529f");
                                // Re-fetching rather than patching a single row keeps every row
                                // consistent with what the server stored.
                                initData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RESTAPI_CALLB_MODIFY_SIGN:
                    try {
                        JSONObject jsonResponseContent = (JSONObject) new JSONObject(
                                (String) msg.obj).get("response");

                        if (jsonResponseContent != null) {
                            if (jsonResponseContent.getString("code").equals("SUCCESS")) {

                                ToastUtil.showToast(UserDataNewActivity.this,
                                        jsonResponseContent.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(UserDataNewActivity.this, "\u4fee\u6539\u5931\u8d25");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wires the toolbar. The left button finishes with a left-side transition that mirrors the
     * right-side one in launch, and the right button does nothing. The title is set at size 18.
     */
    private void initActionBar() {
        CommonToolBarLayout toolBarLayout = (CommonToolBarLayout) findViewById(R.id.lf_actionbar_myattention);

        toolBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View view) {
                finish();
                overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
            }

            @Override
            public void rightClick(View view) {

            }
        });

        toolBarLayout.setCenterTitle(18, R.color.lf_color_black, "个人资料");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * By greenrobot EventBus naming, this runs on the main thread. It rebuilds the tags from each
     * saved impression's name, while a null or empty list leaves the current tags shown.
     */
    public void onEventMainThread(UserEvents.MyImpressionSavedEvent event) {
        MyLog.d(TAG, "touch UserEvents.MyImpressionSavedEvent event");
        List<AnchorImpressionInfo> list = event.mList;
        if (list != null && event.mList.size()>0) {
            List<String> stringList = new ArrayList<>();
            for (AnchorImpressionInfo impressionInfo : list) {
                stringList.add(impressionInfo.name);
            }

            initImpressionFlowLayoutData(stringList);
        }
    }

    /**
     * Only the first picked item is used, and only if its file exists. Bounds-only decoding reads
     * the dimensions without loading pixels. An image of at least 600×600 is cropped through a
     * LFFileProvider Uri; a smaller one gets a toast. If measuring throws, the crop still starts.
     */
    @Override
    public void onSelectSuccess(List<LocalMedia> resultList) {
        if (resultList != null && resultList.size() > 0) {
            String path = resultList.get(0).getSourcePath();
            File file = new File(path);
            if (file.exists()) {
                Bitmap mesureBitmap = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    mesureBitmap = BitmapFactory.decodeFile(path, opts);
                    if (opts.outHeight >= 600 && opts.outWidth >= 600) {
                        Uri uri = LFFileProvider.getUriForFile(this, file);
                        startPhotoZoom(uri, 600);
                    } else {
                        ToastUtil.showToast(this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u5c3a\u5bf8\u4e0d\u8db3600*600\uff0c\u8bf7\u91cd\u8bd5");
                    }
                } catch (Exception e) {
                    Uri uri = LFFileProvider.getUriForFile(this, file);
                    startPhotoZoom(uri, 600);
                } finally {
                    if (mesureBitmap != null) {
                        mesureBitmap.recycle();
                    }
                }
            }
        }
    }
}
