/*
 * Shows a drawable picked by name from the intent, with an optional HTML description and a custom
 * title. When a download URL is present, the download link leads to a confirm dialog and then to
 * opening the URL in another app.
 */
package com.brirodor.base.ui;

import com.brirodor.base.R;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;

public class ShowImageActivity extends BaseSubActivity {
    private ImageView imageView;
    private TextView descriptionView;
    private TextView downloadView;

    /**
     * Package-private so the confirm listener can call it. It launches ACTION_VIEW for the URL,
     * and Android throws if no app can handle it.
     */
    void openUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_image);
        super.onCreate(savedInstanceState);
        imageView = (ImageView) findViewById(R.id.view_image);
        descriptionView = (TextView) findViewById(R.id.text_description);
        downloadView = (TextView) findViewById(R.id.view_go_download);

        String imageDesc = getIntent().getStringExtra("imageDesc");
        if (imageDesc != null) {
            descriptionView.setText(Html.fromHtml(imageDesc));
        }

        // The drawable of that name in this package.
        String imageName = getIntent().getStringExtra("imageName");

        String title = getIntent().getStringExtra("title");
        if (title != null && title.trim().length() > 0) {
            setTitle(title);
        }

        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws. The
        // "imageName" extra must therefore name an existing drawable in this package.
        int imageResource = getResources().getIdentifier(imageName, "drawable", getPackageName());
        Drawable res = getResources().getDrawable(imageResource);
        imageView.setImageDrawable(res);

        String downloadUrl = getIntent().getStringExtra("downloadUrl");
        // A missing URL, or "#" with surrounding spaces ignored, hides the download link instead
        // of wiring a click handler.
        if (downloadUrl != null && !(downloadUrl.trim().equalsIgnoreCase("#"))) {

            downloadView.setOnClickListener(new DownloadClickListener(this, downloadUrl));
        } else {
            downloadView.setVisibility(View.GONE);
        }
    }
}
