/*
 * Subclasses ListView without adding behavior: the three constructors call the superclass and an
 * empty initView, and setAdapter only passes its argument on. RulesActivity looks it up by id and
 * casts it to this type.
 */
package com.brirodor.emailfwd.ui.rule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

@SuppressWarnings("unused")
public class RulesListView extends ListView {

    public RulesListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }


    public RulesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RulesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
