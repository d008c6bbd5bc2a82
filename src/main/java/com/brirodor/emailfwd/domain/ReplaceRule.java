package com.brirodor.emailfwd.domain;

import android.content.Context;

import java.io.Serializable;

/**
 * A plain text replacement applied to a forwarded body: every occurrence of from becomes to.
 * Both fields must be set before equals or hashCode.
 */
public class ReplaceRule implements Serializable {
    private String from;
    private String to;

    /**
     * Returns the text unchanged; context is not used.
     */
    public static String toDesc(Context context, String json) {
        return json;
    }

    public static String toString(Context context, ReplaceRule rule) {
        return rule.getFrom() + "-->" + rule.getTo();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReplaceRule that = (ReplaceRule) o;

        if (!from.equals(that.from)) return false;
        return to.equals(that.to);
    }

    @Override
    public int hashCode() {
        int result = from.hashCode();
        result = 31 * result + to.hashCode();
        return result;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return from + "-->" + to;
    }
}
