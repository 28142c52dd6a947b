/*
 * Base for bottom-sheet dialog fragments whose subclasses pick a layout with setContentView in
 * onCreate and bind it in initView. It applies a shared bottom-sheet style. It records whether
 * instance state has been saved, so that show adds the fragment only while a transaction can still
 * be committed. Dismissal always goes through the state-loss-tolerant path.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.module.room.R;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * -1 means no layout was chosen; onCreateView throws until a subclass sets a real id.
     */
    private int mLayoutResourceId = -1;
    /**
     * Set in onSaveInstanceState and cleared in onResume; show does nothing while it is true.
     */
    private boolean isSaveInstanceState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.lf_bottomsheetstyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        isSaveInstanceState = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses must call setContentView in onCreate, which runs before onCreateView.
        if (mLayoutResourceId != -1) {
            return inflater.inflate(mLayoutResourceId, container, false);
        } else {
            throw new IllegalArgumentException("Not fount layout resource!");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected abstract void initView(View view);

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids the IllegalStateException a plain dismiss throws once state
        // has been saved.
        super.dismissAllowingStateLoss();
    }

    protected void setContentView(int resourceId) {
        this.mLayoutResourceId = resourceId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSaveInstanceState = true;
    }

    public void show(FragmentManager fragmentManager) {
        // The isAdded check stops a second call from adding the same instance twice; every
        // subclass uses this class's simple name as its tag.
        if (!isSaveInstanceState && !isAdded()) {
            show(fragmentManager, BaseBottomSheetDialogFragment.class.getSimpleName());
        }
    }
}
