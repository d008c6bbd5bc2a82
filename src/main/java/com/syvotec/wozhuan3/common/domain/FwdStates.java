/*
 * Forward-message state codes and their classification. isFailed accepts 0, 3, 4 and 5, the
 * private isSuccess accepts only 6, and isFwdEnd is true when either one does. So SUBMITED_OK (2)
 * is not an end state, while the not-yet-submitted code 0 is.
 */
package com.syvotec.wozhuan3.common.domain;

public final class FwdStates {
    private FwdStates(){}

    // 没有任何提交
    public static final int FWD_MSG_STATE_TOSUBMIT = 0;
    // 提交成功
    public static final int FWD_MSG_STATE_SUBMITED_OK = 2;
    // 提交失败
    public static final int FWD_MSG_STATE_SUBMITED_FAILED = 3;
    // 目的地发送失败
    public static final int FWD_MSG_STATE_DEST_SEND_FAILED = 4;
    // 目的地没找到
    public static final int FWD_MSG_STATE_DEST_NOT_FOUND = 5;
    // 目的地发送成功
    public static final int FWD_MSG_STATE_DEST_RECVED = 6;

    public static boolean isFwdEnd(int state) {
        return isFailed(state) || isSuccess(state);
    }

    /**
     * True for every value except 6, which includes 2 and any undefined code.
     */
    public static boolean isNotSuccess(int state) {
        return !isSuccess(state);
    }

    public static boolean isFailed(int state) {
        return state == FWD_MSG_STATE_TOSUBMIT
                || state == FWD_MSG_STATE_DEST_NOT_FOUND
                || state == FWD_MSG_STATE_SUBMITED_FAILED
                || state == FWD_MSG_STATE_DEST_SEND_FAILED;
    }

    private static boolean isSuccess(int state) {
        return state == FWD_MSG_STATE_DEST_RECVED;
    }
}
