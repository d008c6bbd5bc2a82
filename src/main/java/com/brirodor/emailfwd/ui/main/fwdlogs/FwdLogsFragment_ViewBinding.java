/*
 * Binds and releases FwdLogsFragment's three view fields. The constructor looks each one up by id
 * in the given root view, and unbind nulls them along with its own reference to the fragment.
 * ButterKnife.bind in FwdLogsFragment creates it.
 */
package com.brirodor.emailfwd.ui.main.fwdlogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.emailfwd.R;

public class FwdLogsFragment_ViewBinding implements Unbinder {
    private FwdLogsFragment target;

    @UiThread
    public FwdLogsFragment_ViewBinding(FwdLogsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has a different type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tvEmptyView'", TextView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        FwdLogsFragment target = this.target;
        // A second or later unbind call returns here, because the first call cleared target.
        if (target == null) {
            return;
        }
        this.target = null;
        target.recyclerView = null;
        target.tvEmptyView = null;
        target.fab = null;
    }
}
