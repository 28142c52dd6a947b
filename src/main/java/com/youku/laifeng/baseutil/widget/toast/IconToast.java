/*
 * Shows a short centered toast built from an icon-and-text layout, keeping one toast at a time in
 * a static field so each new tip cancels the previous one. Before showing, it uses reflection to
 * reach the toast's private mTN object and replaces that object's mHandler with a
 * SafelyHandlerWarpper around the original handler.
 */
package com.youku.laifeng.baseutil.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.laifeng.baselib.R;

import java.lang.reflect.Field;

public class IconToast {
    private static Field sField_TN;
    private static Field sField_TN_Handler;

    static {
        // The lookup runs once, when the class loads. Any failure is swallowed and leaves the
        // fields null, so later hook calls fail inside their own try and the toast is shown with
        // its original handler.
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (final Exception e) {}
    }

    private static void hook(final Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
        } catch (final Exception e) {}
    }

    private static Toast toast;

    public static void showCenterTips(final Context context, final String txt, final int iconRes) {
        // A null context or null/empty text shows nothing and leaves any current toast on screen.
        if (context != null && !TextUtils.isEmpty(txt)) {
            handleShowTipsEvents(context, txt, iconRes, Gravity.CENTER);
        }
    }

    private static void handleShowTipsEvents(final Context context, final String txt, final int iconRes, final int gravity) {
        if (null != toast) {
            toast.cancel();
        }
        toast = genToast(context, txt, iconRes, gravity);
        hook(toast);
        toast.show();
    }

    private static Toast genToast(final Context context, final String txt, final int iconRes, final int gravity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.lf_toast_icon_text, null);
        TextView contentTxt = (TextView) view.findViewById(R.id.toast_content);
        ImageView iconView = (ImageView) view.findViewById(R.id.toast_icon);
        // The icon is always set, but the layout's default text is kept when txt is empty,
        // although showCenterTips never passes empty text.
        if (!TextUtils.isEmpty(txt)) {
            contentTxt.setText(txt);
        }
        iconView.setImageResource(iconRes);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        return toast;
    }


}
