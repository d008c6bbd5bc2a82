/*
 * Binds the single disclosure text view of DisclosureActivity by id, with a type check. unbind
 * clears that field and the target, and it can run only once.
 */
package com.brirodor.emailfwd.ui.misc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.brirodor.emailfwd.R;

import butterknife.internal.Utils;

public class DisclosureActivity_ViewBinding implements Unbinder {
  private DisclosureActivity target;

  @UiThread
  public DisclosureActivity_ViewBinding(DisclosureActivity target, View source) {
    this.target = target;

    target.tvDisclosureContent0 = Utils.findRequiredViewAsType(source, R.id.tv_disclosure_content0, "field 'tvDisclosureContent0'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvDisclosureContent0 = null;
    target = null;
  }
}
