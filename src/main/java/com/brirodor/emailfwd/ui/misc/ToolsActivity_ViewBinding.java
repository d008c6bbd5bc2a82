/*
 * Links ToolsActivity to its views. The constructor looks up tools_content_frame in the given root
 * view and stores it in the activity's toolsContentFrame field. unbind clears both that field and
 * this object's reference to the activity.
 */
package com.brirodor.emailfwd.ui.misc;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.emailfwd.R;

public class ToolsActivity_ViewBinding implements Unbinder {
    private ToolsActivity target;

    @UiThread
    public ToolsActivity_ViewBinding(ToolsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in its message, if the view is missing
        // or has another type.
        target.toolsContentFrame = Utils.findRequiredViewAsType(source, R.id.tools_content_frame, "field 'toolsContentFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ToolsActivity target = this.target;
        // The reference is cleared first, so a second unbind finds null and does nothing.
        this.target = null;
        if (target != null) {
            target.toolsContentFrame = null;
        }
    }

}
