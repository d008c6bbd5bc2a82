/*
 * Lists the onboarding pages in display order. Each value pairs a title string resource with a
 * page layout resource, and the adapter indexes values() by page position.
 */
package com.brirodor.emailfwd.ui.main.onboard;

import com.brirodor.emailfwd.R;

public enum OnBoardModel {
    First(R.string.page_title_help, R.layout.page_help_first),
    Second(R.string.page_title_tutorial, R.layout.page_help_tutorial),
    Third(R.string.page_title_permission, R.layout.page_help_permission)
    ;

    /**
     * Arguments are the title first, then the layout.
     */
    OnBoardModel(int titleResId, int layoutResId) {
        this.titleResId = titleResId;
        this.layoutResId = layoutResId;
    }

    private int layoutResId;
    private int titleResId;

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

}
