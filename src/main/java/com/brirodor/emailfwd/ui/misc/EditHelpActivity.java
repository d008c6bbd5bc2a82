/*
 * Shows a help page whose title and HTML body come from the launching intent. The intent carries a
 * "helpTitle" string, a "helpContentResId" string resource id and a "hasImage" flag. When the flag
 * is "yes", the body is parsed with DrawableImageGetter, which maps image sources to bundled
 * drawables; otherwise it is parsed without an image getter.
 */
package com.brirodor.emailfwd.ui.misc;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;

public class EditHelpActivity extends BaseSubActivity {

    private TextView titleView;
    private TextView contentView;

    private void loadHelpContent() {
        titleView = (TextView)findViewById(R.id.helpTitle);
        contentView = (TextView) findViewById(R.id.helpContent);
        // bundle stays null when there are no extras, which skips all loading and leaves the
        // layout's own text.
        Bundle bundle = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null && bundle.size() > 0) {
            String helpTitle = getIntent().getStringExtra("helpTitle");
            String hasImage = getIntent().getStringExtra("hasImage");
            // -1 is the default when the extra is missing, so a negative id means no body is set.
            int helpContentId = getIntent().getIntExtra("helpContentResId", -1);

            if (TextUtils2.isNotBlank(helpTitle)) {
                titleView.setText(helpTitle);
            }
            if (helpContentId >= 0) {
                // Only the exact value "yes" turns images on; null, blank or "Yes" all use plain
                // parsing.
                if (TextUtils2.isBlank(hasImage) || !hasImage.equals("yes")){
                    contentView.setText(Html.fromHtml(String.format(getString(helpContentId))));
                }else {
                    contentView.setText(Html.fromHtml(String.format(getString(helpContentId)),new DrawableImageGetter(),null));
                }
                // Makes links inside the HTML body tappable.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    protected boolean requiresAuthorizationCheck() {
        return false;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_help);
        super.onCreate(savedInstanceState);

        loadHelpContent();
        setTitle(getString(R.string.tx_about_help));
    }

    /**
     * 用于显示html中资源的加载类
     */
    class DrawableImageGetter implements Html.ImageGetter {
        /**
         * Only the source name "telegram_bot" resolves, to a bundled QR drawable; every other
         * source returns null.
         */
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            if (source.equals("telegram_bot")) {
                drawable = getResources().getDrawable(R.drawable.qr_telegram_bot_1);
            } else {
                return null;
            }
            // A drawable needs bounds before it can be drawn; here the image keeps its intrinsic
            // pixel size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }
}
