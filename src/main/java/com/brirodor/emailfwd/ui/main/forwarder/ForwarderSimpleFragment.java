/*
 * Shows a simpler forwarding screen: the same switch, remains panel and presenter calls as the
 * full fragment, but with total and daily/monthly statistics. Instead of tools, notifications and
 * the rule-type button, it offers entries for missed-call and low-battery forwarding settings.
 * There is no factory, so the presenter must be supplied through setPresenter or
 * setPresenterFromObject before onResume. Each onResume asks the presenter to load data, and the
 * presenter answers through the ForwarderView callbacks. The views are bound in onCreateView.
 */
package com.brirodor.emailfwd.ui.main.forwarder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.rule.RulesActivity;
import com.brirodor.emailfwd.domain.EmailFwdStat;
import com.brirodor.emailfwd.ui.misc.AdvanceSettingsActivity;
import com.brirodor.emailfwd.ui.misc.EditLowBatteryFwdSettingsActivity;
import com.brirodor.emailfwd.ui.misc.EditMissedCallFwdSettingsActivity2;
import com.brirodor.emailfwd.ui.vip.EditVIPActivity;

import mvp.ForwarderPresenter;
import mvp.ForwarderView;

public class ForwarderSimpleFragment extends BaseFragment implements ForwarderView {
    /**
     * Assigned only through setPresenter. onResume and the turn-off dialog callback use it without
     * a null check.
     */
    private ForwarderPresenter presenter;

    @BindView(R.id.tv_SMSFwd_stat_total)
    TextView tvSMSFwdStatTotal;
    @BindView(R.id.tv_SMSFwd_stat_inbox2)
    TextView tvSMSFwdStatInbox2;
    @BindView(R.id.tv_SMSFwd_stat_fwd2)
    TextView tvSMSFwdStatFwd2;
    @BindView(R.id.tv_SMSFwd_stat_fwd3)
    TextView tvSMSFwdStatFwd3;
    @BindView(R.id.cb_SMSFwd_switch)
    CheckBox cbSMSFwdSwitch;
    @BindView(R.id.tv_title_fwd_switch_detail)
    TextView tvTitleFwdSwitchDetail;
    @BindView(R.id.rl_SMSFwd_rules)
    RelativeLayout rlSMSFwdRules;
    @BindView(R.id.tv_title_SMSFwd_rules_detail)
    TextView tvTitleSMSFwdRulesDetail;
    @BindView(R.id.tv_SMSFwd_rules_desc)
    TextView tvSMSFwdRulesDesc;
    @BindView(R.id.rl_SMSFwd_advance)
    RelativeLayout rlSMSFwdAdvance;
    @BindView(R.id.rl_fwd_remains)
    RelativeLayout llFwdRemains;
    @BindView(R.id.tv_SMSFwd_remains2)
    TextView tvSMSFwdRemains2;
    @BindView(R.id.rl_missed_call_fwd)
    RelativeLayout rlMissedCallFwd;
    @BindView(R.id.rl_low_battery_fwd)
    RelativeLayout rlLowBatteryFwd;

    public ForwarderSimpleFragment() {
        // Required empty public constructor
    }

    /**
     * Only the enabled state changes here, and it is re-evaluated on every resume.
     */
    private void refreshSwitchState() {
        if (App.isDisabled(getHostActivity())) {
            this.cbSMSFwdSwitch.setEnabled(false);
        } else {
            this.cbSMSFwdSwitch.setEnabled(true);
        }
    }


    /**
     * setChecked triggers the binding's check-change listener whenever the value changes. A false
     * value therefore also opens the turn-off confirmation through onCheckChangedOfFwdSwitch.
     */
    @Override
    public void onSwitchChecked(Boolean check) {
        cbSMSFwdSwitch.setChecked(check);
        if (check) {
            tvTitleFwdSwitchDetail.setTextColor(Color.BLACK);
        } else {
            tvTitleFwdSwitchDetail.setTextColor(Color.RED);
            Toast.makeText(getHostActivity().getApplicationContext(), getString(R.string.uninstall_warning), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btn_activate_now_fwd)
    public void activateNow() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.scale_out);
    }

    /**
     * The panel appears once totalFwded is at least 1. For example, remains 3 shows total_remains
     * formatted with "3", while remains 0 or below shows the expired message instead.
     */
    @Override
    public void showRemains(int totalFwded, int remains) {
        if (totalFwded > 0) {
            llFwdRemains.setVisibility(View.VISIBLE);
            tvSMSFwdRemains2.setText(String.format(getString(R.string.total_remains), String.valueOf(remains)));
            if (remains <= 0) {
                tvSMSFwdRemains2.setText(getString(R.string.vip_expired));
            }
        }
    }

    /**
     * Fills two lines and hides the third on every call. For example, a stat with total 10 and
     * totalFwded 4 formats stat_total_rcv2 with "10" and "4". Html.fromHtml is used because the
     * format strings may contain markup.
     */
    @Override
    public void showStats(EmailFwdStat stat) {
        tvSMSFwdStatTotal.setText(Html.fromHtml(String.format(getString(R.string.stat_total_rcv2),
                String.valueOf(stat.getTotal()), String.valueOf(stat.getTotalFwded()))));
        tvSMSFwdStatFwd2.setText(Html.fromHtml(String.format(getString(R.string.stat_fwd2),
                String.valueOf(stat.getFwdToday()), String.valueOf(stat.getFwdThisMonth()))));
        tvSMSFwdStatFwd3.setVisibility(View.GONE);
    }

    @Override
    public void hideRemains(int totalFwded) {
        llFwdRemains.setVisibility(View.GONE);
    }

    @Override
    public void setPresenterFromObject(Object mPresenter) {
        setPresenter((ForwarderPresenter) mPresenter);
    }

    public void setPresenter(ForwarderPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Turning off requires confirmation. Choice 1 keeps forwarding enabled, and any other choice
     * passes false. Turning on goes directly to the presenter when one is set.
     */
    @OnCheckedChanged(R.id.cb_SMSFwd_switch)
    public void onCheckChangedOfFwdSwitch(final boolean checked) {
        if (!checked) {
            DialogUtils.showConfirmDialogByResId(getHostActivity(), R.string.confirm_turn_off_tip, R.string.i_know, choice -> {
                if (choice != 1) {
                    ForwarderSimpleFragment.this.presenter.setFwdEnabled(checked);
                } else {
                    ForwarderSimpleFragment.this.presenter.setFwdEnabled(true);
                }
            });
        } else {
            if (ForwarderSimpleFragment.this.presenter != null) {
                ForwarderSimpleFragment.this.presenter.setFwdEnabled(checked);
            }
        }
    }

    @OnClick(R.id.rl_SMSFwd_rules)
    public void onClickSMSFwdRules() {
        startActivity(new Intent(getHostActivity(), RulesActivity.class));
        getHostActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.scale_out);
    }

    @OnClick(R.id.rl_SMSFwd_advance)
    public void onClickFwdAdvance() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), AdvanceSettingsActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.scale_out);
    }

    /**
     * Opens the low-battery settings. The rule, advanced and missed-call handlers follow the same
     * start-then-animate order.
     */
    @OnClick(R.id.rl_low_battery_fwd)
    public void onClickLowBatteryFwd() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), EditLowBatteryFwdSettingsActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.scale_out);
    }

    @OnClick(R.id.rl_missed_call_fwd)
    public void onClickRlMissedCallFwd() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), EditMissedCallFwdSettingsActivity2.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.scale_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The missed-call and low-battery rows are checked against App.isDisabled only when the view
     * is created, unlike the switch, which is rechecked on every resume. Nothing in this class
     * re-enables them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forwarder_simple, container, false);
        ButterKnife.bind(this, view);
        if (App.isDisabled(getHostActivity())) {
            rlMissedCallFwd.setEnabled(false);
            rlLowBatteryFwd.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reloads remains, switch state and stats each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadRemains();
        presenter.loadSwitchState();
        refreshSwitchState();
        presenter.loadStats();
    }
}
