package com.brirodor.emailfwd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirodor.base.ui.ShowImageActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;

public class QrCodeHelper {

    static void openQrCode(Context ctx) {
        startQrCodeViewer(ctx);
    }

    private static void startQrCodeViewer(Context ctx) {
        Intent i = new Intent(ctx, ShowImageActivity.class);
        i.putExtra("imageName", "wzentdownload_qrcode");
        i.putExtra("imageDesc", ctx.getString(R.string.prompt_wework_connect));
        ctx.startActivity(i);
    }

    public static void promptQrCode(final Activity act) {
        final Context ctx = act;
        DialogUtils.showConfirmDialogByResId(act, R.string.prompt, R.string.prompt_able_join_group, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int which) {
                if (which == 0) {
                    openQrCode(ctx);
                }
            }
        });
    }

    public static void promptQrCodeWithMessage(final Activity act, int promptResId) {
        final Context ctx = act;
        DialogUtils.showConfirmDialogByResId(act, R.string.prompt, promptResId, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int which) {
                if (which == 0) {
                    openQrCode(ctx);
                }
            }
        });
    }
}
