/*
 * Wires the video button of EditGuideActivity. The constructor finds the required view, stores it
 * in the activity field and routes its clicks through SafeClickListener to
 * onClickBtnShowVideoInGuide. unbind clears the field and the listener.
 */
package com.brirodor.emailfwd.ui.misc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.brirodor.emailfwd.R;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

public class EditGuideActivity_ViewBinding implements Unbinder {
    private EditGuideActivity target;

    /**
     * Kept apart from the target so that unbind can still detach the listener after the target
     * reference is cleared.
     */
    private View showVideoView;

    @UiThread
    public EditGuideActivity_ViewBinding(final EditGuideActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the layout has no view with this
        // id.
        view = Utils.findRequiredView(source, R.id.showVideo, "field 'tvBtnShowVideoInGuide' and method 'onClickBtnShowVideoInGuide'");
        target.tvBtnShowVideoInGuide = (TextView) Utils.castView(view, R.id.showVideo, "field 'tvBtnShowVideoInGuide'", TextView.class);
        showVideoView = view;
        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View p0) {
                target.onClickBtnShowVideoInGuide();
            }
        });
    }

    @Override
    public void unbind() {
        EditGuideActivity target = this.target;
        if (target != null) {
            this.target = null;

            target.tvBtnShowVideoInGuide = null;

        }
        showVideoView.setOnClickListener(null);
        showVideoView = null;
    }
}
