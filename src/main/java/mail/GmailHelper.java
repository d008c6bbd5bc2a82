package mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brirodor.emailfwd.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

import javax.mail.Message;

/**
 * The "OAuth Gmail" check type: the mailbox is read with the signed-in Google account instead of
 * a password. Without a signed-in account every read fails with "not signed in".
 */
public class GmailHelper {
    public static final int RC_SIGN_IN = 9001;

    public static void startSignIn(Activity activity) {
        Intent intent = GoogleSignIn.getSignInIntent(activity);
        if (intent == null) {
            Toast.makeText(activity, R.string.w_error_empty_google_signed_email, Toast.LENGTH_LONG).show();
            return;
        }
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN && getSignedInEmail(activity) == null) {
            Toast.makeText(activity, R.string.w_error_empty_google_signed_email, Toast.LENGTH_LONG).show();
        }
    }

    public static String getSignedInEmail(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account == null ? null : account.getEmail();
    }

    /**
     * No Gmail API client is in the build, so even a signed-in account cannot be read here.
     */
    public static Message[] fetchUnreadMessages(Context context) throws IOException {
        if (getSignedInEmail(context) == null) {
            throw new IOException("Google account not signed in");
        }
        throw new IOException("Gmail API unavailable");
    }

    public static Boolean hasInboxMessages(Activity activity) throws IOException {
        return fetchUnreadMessages(activity).length > 0;
    }
}
