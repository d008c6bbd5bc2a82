/*
 * Packs the default view state and the layout manager's state into one Bundle when saving. On
 * restore, it keeps the layout manager's part until setAdapter runs, then applies it once and
 * clears it.
 */
package com.brirodor.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 保存并恢复 LayoutManager 的滚动状态
 */
public class StatefulRecyclerView extends RecyclerView {
    /**
     * Holds the layout manager state between restore and the next setAdapter call; it is null when
     * nothing is waiting.
     */
    private Parcelable pendingLayoutState;

    public StatefulRecyclerView(Context context) {
        super(context);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void restoreLayoutState() {
        if (pendingLayoutState != null) {
            getLayoutManager().onRestoreInstanceState(pendingLayoutState);
            pendingLayoutState = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked. Any other state goes to super unchanged and leaves nothing
        // pending.
        if (state instanceof Bundle) {
            Bundle bundle = ((Bundle) state);
            pendingLayoutState = bundle.getParcelable("layout-manager-state");
            state = ((Bundle) state).getParcelable("super-state");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super-state", super.onSaveInstanceState());
        // A layout manager must be attached at save time, and again when the pending state is
        // applied, or these calls fail on null.
        bundle.putParcelable("layout-manager-state", getLayoutManager().onSaveInstanceState());
        return bundle;
    }

    /**
     * The saved state is applied only after an adapter is attached, so it acts on the items being
     * shown. A restore that arrives after setAdapter waits for the next setAdapter call.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        restoreLayoutState();
    }

}
