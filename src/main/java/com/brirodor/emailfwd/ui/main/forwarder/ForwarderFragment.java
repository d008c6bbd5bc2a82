/*
 * Shows the forwarding screen and routes user actions to other screens and to the presenter. The
 * screen has an on/off switch, a remaining-quota panel, a monthly forwarded count, and entries
 * that open rules, advanced settings, tools, notification settings and the upgrade screen.
 * newInstance attaches a ForwarderPresenterImpl that receives this fragment as its view. Each
 * onResume asks the presenter to load remains, switch state and stats, and the presenter answers
 * through the ForwarderView callbacks. View fields are filled by ButterKnife.bind in onCreateView,
 * so every method touching them needs the view to exist.
 */
package com.brirodor.emailfwd.ui.main.forwarder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.rule.RulesActivity;
import com.brirodor.emailfwd.domain.EmailFwdStat;
import com.brirodor.emailfwd.ui.misc.AdvanceSettingsActivity;
import com.brirodor.emailfwd.ui.misc.EditNotifFwdSettingsActivity;
import com.brirodor.emailfwd.ui.misc.ToolsActivity;
import com.brirodor.emailfwd.ui.vip.EditVIPActivity;
import com.brirodor.emailfwd.utils.MenuActionHandler;
import com.brirodor.emailfwd.utils.AppLogger;

import mvp.ForwarderPresenter;
import mvp.ForwarderView;
import mvp.ForwarderPresenterImpl;

public class ForwarderFragment extends BaseFragment implements ForwarderView {
    /**
     * Set by newInstance or setPresenterFromObject. The empty constructor leaves it null, and
     * onResume dereferences it without a check, so it must be assigned before the fragment
     * resumes.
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
    @BindView(R.id.rl_SMSForwarder_stat)
    RelativeLayout rlSMSForwarderStat;
    @BindView(R.id.rl_fwd_remains)
    RelativeLayout llFwdRemains;
    @BindView(R.id.tv_SMSFwd_remains2)
    TextView tvSMSFwdRemains2;
    @BindView(R.id.rl_SMSFwd_tools)
    RelativeLayout rlSMSFwdTools;
    /**
     * Not bound by ButterKnife. It is reassigned every time showRuleTypeDialog inflates the dialog
     * layout, and the fab callback reads it to find the checked radio button, so it always refers
     * to the most recently built dialog.
     */
    private RadioGroup ruleTypeGroup;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    public ForwarderFragment() {
        // Required empty public constructor
    }

    /**
     * Only the enabled state changes here, not the checked value. When App.isDisabled reports
     * true, the user cannot toggle forwarding at all.
     */
    private void refreshSwitchState() {
        if (App.isDisabled(getHostActivity())) {
            this.cbSMSFwdSwitch.setEnabled(false);
        } else {
            this.cbSMSFwdSwitch.setEnabled(true);
        }
    }

    /**
     * Must run after ButterKnife.bind, because fab is null until binding fills it; onCreateView
     * keeps that order.
     */
    private void bindFabClick() {
        fab.setOnClickListener(v -> {
            showRuleTypeDialog(getHostActivity(), choice -> {
                // Choice 0 comes from the dialog's positive button. Choice 1, from the negative
                // button, falls through and does nothing.
                if (choice == 0) {
                    int selectId = ruleTypeGroup.getCheckedRadioButtonId();
                    String result;
                    // getCheckedRadioButtonId returns -1 when nothing is checked; in that case no
                    // toast is shown and no rule menu opens.
                    if (selectId != -1) {
                        RadioButton rb = ruleTypeGroup.findViewById(selectId);
                        if (rb != null) {
                            result = rb.getText().toString();
                            Toast.makeText(getHostActivity().getApplicationContext(),
                                    String.format(getHostActivity().getString(R.string.create_rule_of_type_tip),
                                            result), Toast.LENGTH_SHORT).show();
                            // The radio button's visible label, not its id, is what
                            // MenuActionHandler receives, so editing the label text in the layout
                            // changes the value passed on.
                            MenuActionHandler.handleRuleMenu(getHostActivity(), result);
                        }
                    }
                    // Logged whether or not a selection was made; with nothing checked the entry
                    // reads "ruleType:-1".
                    result = "ruleType:" + selectId;
                    AppLogger.log(getHostActivity(), result);
                }
            });
        });
    }

    /**
     * Creates the fragment and its presenter together, handing the fragment to the presenter as
     * its view, so the presenter field is set before the first resume.
     */
    public static ForwarderFragment newInstance() {
        ForwarderFragment fragment = new ForwarderFragment();
        fragment.setPresenter(new ForwarderPresenterImpl(fragment));
        return fragment;
    }

    /**
     * setChecked fires the check-change listener installed by the binding whenever the value
     * actually changes. A false from the presenter therefore also reaches
     * onCheckChangedOfFwdSwitch and opens the turn-off confirmation.
     */
    @Override
    public void onSwitchChecked(Boolean check) {
        cbSMSFwdSwitch.setChecked(check);
        if (check) {
            tvTitleFwdSwitchDetail.setTextColor(Color.BLACK);
        } else {
            tvTitleFwdSwitchDetail.setTextColor(Color.RED);
            // Any exception while showing the toast is swallowed, so the switch and colour updates
            // above still stand.
            try {
                Toast.makeText(getHostActivity().getApplicationContext(), R.string.uninstall_warning, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    @OnClick(R.id.btn_activate_now_fwd)
    public void activateNow() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.scale_out);
    }

    /**
     * Returns early when there is no host activity, since the strings come from it. The panel is
     * shown only for totalFwded above 1, so a value of 1 leaves it unchanged. When remains is 0 or
     * negative, the count text is replaced by the expired message.
     */
    @Override
    public void showRemains(int totalFwded, int remains) {
        if (getHostActivity() == null) {
            return;
        }
        if (totalFwded > 1) {
            llFwdRemains.setVisibility(View.VISIBLE);
            // For example, remains 5 formats total_remains with "5", and that text is kept unless
            // the check below overwrites it.
            tvSMSFwdRemains2.setText(String.format(getHostActivity().getString(R.string.total_remains), String.valueOf(remains)));
            if (remains <= 0) {
                tvSMSFwdRemains2.setText(getHostActivity().getString(R.string.vip_expired));
            }
        }
    }

    /**
     * Fills only the forwarded line, using the this-month count. Formatting errors are swallowed,
     * which leaves the previous text in place.
     */
    @Override
    public void showStats(EmailFwdStat stat) {
        if (getHostActivity() == null) {
            return;
        }
        try {
            tvSMSFwdStatFwd2.setText(Html.fromHtml(String.format(getHostActivity().getString(R.string.stat_fwd2),
                    String.valueOf(stat.getFwdThisMonth()))));
        } catch (Exception e) {
        }
    }

    @Override
    public void hideRemains(int totalFwded) {
        llFwdRemains.setVisibility(View.GONE);
    }

    /**
     * Casts without checking, so an object that is not a ForwarderPresenter throws
     * ClassCastException.
     */
    @Override
    public void setPresenterFromObject(Object mPresenter) {
        setPresenter((ForwarderPresenter) mPresenter);
    }

    public void setPresenter(ForwarderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds and shows the rule-type picker and stores its RadioGroup in ruleTypeGroup for the
     * listener to read. The positive button posts onChoice(0) through runOnUiThread, and the
     * negative button calls onChoice(1) directly.
     */
    public void showRuleTypeDialog(final Activity activity, final DialogUtils.OnChoiceListener listener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.new_rule_type_dialog, null);
        ruleTypeGroup = (RadioGroup) view.findViewById(R.id.rg_ruletype);
        builder.setView(view);
        builder.setTitle(activity.getString(R.string.select_ruletype));
        builder.setPositiveButton(activity.getString(R.string.finish), (dialog, which) -> {
            if (listener != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChoice(0);
                    }
                });
            }
        });
        builder.setNegativeButton(activity.getString(2131755335), (dialog, which) -> {
            if (listener != null) {
                listener.onChoice(1);
            }
        });
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // Width wraps the content; the height is given in pixels, because Window.setLayout takes
        // pixel values.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 200);
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Turning the switch off needs confirmation. Choice 1 re-enables forwarding, and any other
     * choice passes false to the presenter. Turning it on goes straight to the presenter, guarded
     * by a null check.
     */
    @OnCheckedChanged(R.id.cb_SMSFwd_switch)
    public void onCheckChangedOfFwdSwitch(final boolean checked) {
        if (!checked) {
            DialogUtils.showConfirmDialogByResId(getHostActivity(), R.string.confirm_turn_off_tip, R.string.i_know, choice -> {
                if (choice != 1) {
                    ForwarderFragment.this.presenter.setFwdEnabled(checked);
                } else {
                    ForwarderFragment.this.presenter.setFwdEnabled(true);
                }
            });
        } else {
            if (ForwarderFragment.this.presenter != null) {
                ForwarderFragment.this.presenter.setFwdEnabled(checked);
            }
        }
    }

    /**
     * Each navigation handler starts its activity and then sets the slide-up entry animation,
     * which overridePendingTransition requires to follow startActivity.
     */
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

    @OnClick(R.id.rl_SMSFwd_tools)
    public void onClickFwdTools() {
        Intent intent = new Intent(getHostActivity(), ToolsActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.scale_out);
    }

    @OnClick(R.id.rl_fwd_notif)
    public void onClickRlFwdNotif() {
        Intent intent = new Intent(getHostActivity(), EditNotifFwdSettingsActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.scale_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binding must happen before bindFabClick, because the fab field is only assigned by
     * ButterKnife.bind.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forwarder, container, false);
        ButterKnife.bind(this, view);
        bindFabClick();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs on every resume, so returning from any of the opened activities reloads remains, switch
     * state and stats. refreshSwitchState touches only the enabled flag, independent of the
     * checked value the presenter sets.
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
