/*
 * Renders the forwarding status of one message into the state views of a list row. The constructor
 * takes the row's views from ItemViews and refreshes the shared static cutoff time. bindStates
 * then reads the message's state map and shows or hides each channel label, the favourite icon,
 * and the help and setup links. isWssSucceeded supports the plain forward label with a lookup in
 * SettingsStore. The help link leads to openHelpPage, which opens a help page in a browser, and
 * the setup link leads to openDebugPage, which starts DebugFwdActivity for this message.
 */
package app.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.ui.misc.DebugFwdActivity;
import com.brirodor.emailfwd.utils.AppUtils;

import ui.smslist.ItemViews;

import java.util.Map;

public class MessageStateView {
    private final Context context;
    private final TextView fwdView;
    private final TextView fwdWxView;
    private final TextView fwdNetView;
    private final TextView fwdToWebView, feishuView, dingdingView;
    private final TextView helpView, setupView;
    private final TextView emailView;
    private final TextView wzbotView;
    private final ImageView favIcon;
    /**
     * Set once a non-blank fwdToWzbot state is seen and never reset, so it stays true for the rest
     * of this instance's life.
     */
    private boolean wzbotForwarded;
    private final RelativeLayout container;
    private View.OnClickListener helpClickListener;
    private MessageIn message;
    /**
     * Static, so every instance shares it, and each constructor call overwrites it with the value
     * AppUtils.getApkLastModified returns; bindStates compares receive dates against it.
     */
    private static long cutoffTime;
    private ItemViews itemViews;


    public MessageStateView(Context context, ItemViews itemViews, MessageIn smsIn) {
        this.message = smsIn;
        this.context = context;
        this.fwdView = itemViews.fwdText;
        this.fwdWxView = itemViews.fwdWxText;
        this.fwdNetView = itemViews.fwdNetText;
        this.fwdToWebView = itemViews.fwdToWebText;
        this.feishuView = itemViews.feishuText;
        this.dingdingView = itemViews.dingdingText;
        this.helpView = itemViews.helpText;
        this.setupView = itemViews.setupText;
        this.emailView = itemViews.emailText;
        this.wzbotView = itemViews.wzbotText;
        this.favIcon = itemViews.favIcon;
        this.itemViews = itemViews;
        this.container = (RelativeLayout) itemViews.rootView.findViewById(R.id.smsStateLayout);
        cutoffTime = AppUtils.getApkLastModified(context);
        // Built once per instance so bindStates can attach the same listener to the help view each
        // time it shows it.
        this.helpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHelpClick(v.getContext());
            }
        };
    }

    private void onHelpClick(Context context) {
        this.openHelpPage(context);
    }

    /**
     * Opens the help page in whatever app handles ACTION_VIEW, switching to a different help URL
     * when AppUtils.isProChannel is true; if no app takes the intent, the thrown exception is
     * caught and a long toast is shown instead.
     */
    private void openHelpPage(Context context) {
        Uri uri = Uri.parse("http://www.app-site.example?t=help");
        if (AppUtils.isProChannel(context)) {
            uri = Uri.parse("https://www.app-site.example/en/?t=help_setup");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, 2131756345, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts DebugFwdActivity with the message id in the debugMsgId extra, launched from the
     * context given to the constructor.
     */
    private void openDebugPage(Context context, String msgId) {
        Intent intent = new Intent(context, DebugFwdActivity.class);
        intent.putExtra("debugMsgId", msgId);
        this.context.startActivity(intent);
    }


    /**
     * Reports whether a stored flag says delivery through the named channel succeeded for this
     * message. The flag lives in the SettingsStore map WSS_SUCC under the attribute
     * messageKey,name, so key 42 and name ws1 read attribute 42,ws1. A missing entry, or any text
     * other than true with case ignored, gives false.
     */
    public boolean isWssSucceeded(String useWssName) {
        String key = "WSS_SUCC";
        String attr = message.getKey() + "," + useWssName;

        String bln;
        bln = SettingsStore.getInstance(context).getMapEntry(context, key, attr);
        return bln != null && Boolean.parseBoolean(bln);
    }

    /**
     * Shows or hides each state view from the message's state map. The fwd, fwdWx, fwdNet and
     * fwdToWzbot strings count as set when non-blank, and fav counts when it parses as true. The
     * web, webhook and email states must be Boolean values.
     */
    public void bindStates() {
        Map<String, Object> states = message.getStates();

        // With no states, every view keeps whatever visibility and text it already had.
        if (states == null || states.size() == 0) return;
        String fwdSent = (String) states.get("fwd");
        String fwdWxSent = (String) states.get("fwdWx");
        String fwdNetSent = (String) states.get("fwdNet");
        final String msgid = message.getMessageId();
        boolean fav = Boolean.parseBoolean((String) states.get("fav"));
        boolean fwdToWeb = false, fwdToFeishu = false, fwdToDingding = false;
        // The three reads share one try, so a failed read, such as unboxing a missing entry,
        // leaves that flag and every later one in this block false.
        try {
            fwdToWeb = (Boolean) states.get("fwdToWeb");
            fwdToFeishu = (Boolean) states.get("fwdWebhookFeishu");
            fwdToDingding = (Boolean) states.get("fwdWebhookDingding");
        } catch (Exception ex) {
            // 缺失的状态保持为 false
        }

        if (fwdSent != null && fwdSent.trim().length() > 0) {
            this.fwdView.setVisibility(View.VISIBLE);

            // The format string receives the recorded target text; fromHtml followed by toString
            // drops any markup, leaving plain text.
            String outMsg = Html.fromHtml(String.format(context.getString(R.string.out_fwd_by), fwdSent)).toString();
            // Only a single target, with no comma, is checked for a stored success flag; for
            // fwdSent a,b the lookup is skipped and the plain text is shown.
            boolean isFromWss = fwdSent.indexOf(",") == -1 && isWssSucceeded(fwdSent);
            if (isFromWss) {
                this.fwdView.setText(context.getString(2131755261) + outMsg);
            } else {
                this.fwdView.setText(outMsg);
            }
        } else {
            this.fwdView.setVisibility(View.GONE);
        }
        // hasFwdOutMsg and hasFwdNet record which channels showed a label, for the help-link
        // decision at the end.
        boolean hasFwdOutMsg = false;

        if (fwdWxSent != null && fwdWxSent.trim().length() > 0) {
            this.fwdWxView.setVisibility(View.VISIBLE);
            String outMsg = Html.fromHtml(String.format(context.getString(R.string.out_fwd_wechat_by), fwdWxSent)).toString();
            this.fwdWxView.setText(outMsg);
            hasFwdOutMsg = true;
        } else {
            this.fwdWxView.setVisibility(View.GONE);
        }

        boolean hasFwdNet = false;
        if (fwdNetSent != null && fwdNetSent.trim().length() > 0) {
            this.fwdNetView.setVisibility(View.VISIBLE);
            String outMsg = Html.fromHtml(String.format(context.getString(R.string.out_fwd_net_by), fwdNetSent)).toString();
            this.fwdNetView.setText(outMsg);
            hasFwdNet = true;
        } else {
            this.fwdNetView.setVisibility(View.GONE);
        }

        if (fwdToWeb) {
            this.fwdToWebView.setVisibility(View.VISIBLE);
            String outMsg = Html.fromHtml(String.format(context.getString(R.string.out_fwd_webdav))).toString();
            this.fwdToWebView.setText(outMsg);
        } else {
            this.fwdToWebView.setVisibility(View.GONE);
        }
        if (fwdToFeishu) {
            this.feishuView.setVisibility(View.VISIBLE);
            String outMsg = Html.fromHtml(String.format(context.getString(R.string.out_fwd_feishu))).toString();
            this.feishuView.setText(outMsg);
        } else {
            this.feishuView.setVisibility(View.GONE);
        }
        if (fwdToDingding) {
            this.dingdingView.setVisibility(View.VISIBLE);
            String outMsg = Html.fromHtml(String.format(context.getString(R.string.out_fwd_dingding))).toString();
            this.dingdingView.setText(outMsg);
        } else {
            this.dingdingView.setVisibility(View.GONE);
        }

        // Read in its own try so that a missing fwdToEmail leaves the earlier flags untouched.
        boolean fwdToEmail = false;
        try {
            fwdToEmail = (Boolean) states.get("fwdToEmail");
        } catch (Exception ex) {

        }
        if (fwdToEmail) {
            this.emailView.setVisibility(View.VISIBLE);
            String outMsg = Html.fromHtml(String.format(context.getString(R.string.out_fwd_email), fwdToEmail)).toString();
            this.emailView.setText(outMsg);
        } else {
            this.emailView.setVisibility(View.GONE);
        }

        // A non-String fwdToWzbot throws here and is swallowed, leaving the view's visibility as
        // it was.
        try {
            String fwdWzbot = (String) states.get("fwdToWzbot");
            if (fwdWzbot != null && fwdWzbot.trim().length() > 0) {
                wzbotForwarded = true;
                this.wzbotView.setVisibility(View.VISIBLE);
                String outMsg = Html.fromHtml(String.format(context.getString(R.string.out_fwd_wzbot), fwdWzbot)).toString();
                this.wzbotView.setText(outMsg);
            } else {
                this.wzbotView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }

        if (fav) {
            this.favIcon.setVisibility(View.VISIBLE);
        } else {
            this.favIcon.setVisibility(View.GONE);
        }

        // Help and setup links stay hidden once any channel reports a forward, or when the message
        // was received at or before cutoffTime. With cutoffTime 5000, a message received at 4000
        // never shows them, even if nothing was forwarded.
        if ((fwdSent != null && fwdSent.trim().length() != 0) || fwdToEmail || fwdToWeb || hasFwdOutMsg || wzbotForwarded || hasFwdNet || fwdToDingding || fwdToFeishu || message.getRecvDate() <= cutoffTime) {
            // 仅对安装新版最新一批消息显示
            if (this.helpView != null) {
                this.helpView.setVisibility(View.GONE);
            }
            if (this.setupView != null) {
                this.setupView.setVisibility(View.GONE);
            }
        } else {
            this.helpView.setVisibility(View.VISIBLE);
            this.setupView.setVisibility(View.VISIBLE);
            this.helpView.setOnClickListener(helpClickListener);
            // A new listener is made on each bind so the click carries this message's id into
            // DebugFwdActivity.
            this.setupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDebugClick(v.getContext(), msgid);
                }
            });
        }
    }

    private void onDebugClick(Context context, String msgid) {
        this.openDebugPage(context, msgid);
    }
}
