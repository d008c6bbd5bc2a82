package ui.smslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brirodor.base.BaseFragment;
import com.brirodor.emailfwd.R;

/**
 * The SMS tab: the phone's messages, newest first, each incoming one with its forward states and
 * its menu (copy, forward, rule, debug, resend, detail). Reloads on every resume and loads older
 * messages when scrolled to the end.
 */
public class SmsListFragment extends BaseFragment {
    private SmsListAdapter adapter;

    public static SmsListFragment newInstance() {
        return new SmsListFragment();
    }

    public SmsListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_list, container, false);
        final ListView listView = view.findViewById(R.id.sms_list_view);
        listView.setEmptyView(view.findViewById(R.id.sms_list_empty));
        adapter = new SmsListAdapter(getHostActivity(), this, getHostActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && adapter.getCount() > 0
                        && listView.getLastVisiblePosition() >= adapter.getCount() - 1) {
                    adapter.loadMoreSms(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
    }
}
