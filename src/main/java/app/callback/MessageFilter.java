/*
 * Declares two boolean checks that implementers answer for a given BaseSubActivity.
 */
package app.callback;

import com.brirodor.base.BaseSubActivity;

public interface MessageFilter {
    boolean canHandle(BaseSubActivity activity);

    boolean canShow(BaseSubActivity activity);

}
