/*
 * Connects a SMSConversationFragment to its layout. Four views are found by id and cast into the
 * fragment's fields. The empty-state text view also gets a SafeClickListener that forwards clicks
 * to onClickEmptyView. That view is kept in tvEmptyViewTarget so unbind can remove the listener
 * after clearing the fields.
 */
package com.brirodor.emailfwd.utm.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.ui.StatefulRecyclerView;
import com.brirodor.emailfwd.R;

import app.ui.SafeClickListener;
import butterknife.internal.Utils;

public class SMSConversationFragment_ViewBinding implements Unbinder {
  private SMSConversationFragment target;

  private View tvEmptyViewTarget;

  @UiThread
  public SMSConversationFragment_ViewBinding(SMSConversationFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", StatefulRecyclerView.class);
    // Found untyped first so the same view can be both cast into the field and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tvEmptyView, "field 'tvEmptyView' and method 'onClickEmptyView'");
    target.tvEmptyView = Utils.castView(view, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    tvEmptyViewTarget = view;
    view.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View view) {
        target.onClickEmptyView();
      }
    });
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSConversationFragment target = this.target;
    // The target is nulled right after this check, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.tvEmptyView = null;
    target.fab = null;

    tvEmptyViewTarget.setOnClickListener(null);
    tvEmptyViewTarget = null;
  }
}
