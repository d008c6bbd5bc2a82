package mvp;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.LicenseManager;

/**
 * Reads and writes the forwarding switch ("autoswitch"), the month's stats and the remaining
 * licence days for a ForwarderView.
 */
public class ForwarderPresenterImpl implements ForwarderPresenter {
    private final ForwarderView view;

    public ForwarderPresenterImpl(ForwarderView view) {
        this.view = view;
    }

    @Override
    public void setFwdEnabled(boolean enabled) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        AutoSwitch.setAutoSwitch(enabled, context);
        if (enabled) {
            App.startServices(context);
        }
        Intent intent = new Intent("com.example.wozhuan3.FWD_SWITCH_CHANGED");
        intent.putExtra("com.example.wozhuan3.FWD_SWITCH_CHANGED", enabled);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        view.onSwitchChecked(enabled);
    }

    @Override
    public void loadSwitchState() {
        Context context = view.getContext();
        if (context != null) {
            view.onSwitchChecked(AutoSwitch.isAutoSwitchOn(context));
        }
    }

    // A permanent licence has nothing left to count.
    @Override
    public void loadRemains() {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        int total = FwdCounter.getFwdCountThisMonth(context);
        if (LicenseManager.isPermanentLicense(context)) {
            view.hideRemains(total);
        } else {
            view.showRemains(total, LicenseManager.getRemainDays(context));
        }
    }

    @Override
    public void loadStats() {
        Context context = view.getContext();
        if (context != null) {
            view.showStats(FwdCounter.getFwdStat(context));
        }
    }
}
