package mvp;

import android.content.Context;

import com.brirodor.emailfwd.domain.EmailFwdStat;

/**
 * The forwarding screen as its presenter sees it (implemented by the forwarder fragments).
 */
public interface ForwarderView {
    Context getContext();

    void onSwitchChecked(Boolean check);

    void showRemains(int totalFwded, int remains);

    void hideRemains(int totalFwded);

    void showStats(EmailFwdStat stat);

    void setPresenterFromObject(Object presenter);
}
