/*
 * Supplies one page per OnBoardModel value and inflates its layout when the pager asks for it. The
 * page view itself is the key the pager tracks. A page whose layout holds a close_help_text view
 * gets a click handler that finishes the hosting OnBoardActivity.
 */
package com.brirodor.emailfwd.ui.main.onboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.AppLogger;

public class OnBoardPagerAdapter extends PagerAdapter {
    private final Context context;
    public OnBoardPagerAdapter(Context context) {
        this.context  = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Three values, so positions run from 0 to 2.
        return OnBoardModel.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        OnBoardModel model = OnBoardModel.values()[position];
        return context.getString(model.getTitleResId());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        OnBoardModel model = OnBoardModel.values()[position];
        // Inflated with attachToRoot false so that the view can be added explicitly below.
        ViewGroup pageView = (ViewGroup)LayoutInflater.from(context).inflate(model.getLayoutResId(), container, false);
        View noticeView = pageView.findViewById(R.id.close_help_text);
        if (noticeView != null) {
            noticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestFinish(OnBoardPagerAdapter.this);
                }
            });
        }
        container.addView(pageView);
        return pageView;
    }

    private void finishHostActivity() {
        try {
            // If the context is not an OnBoardActivity the cast fails; the exception is caught and
            // logged, and nothing is finished.
            OnBoardActivity activity = (OnBoardActivity)context;
            activity.finish();
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }

    static void requestFinish(OnBoardPagerAdapter adapter_instance) {
        adapter_instance.finishHostActivity();
    }
}
