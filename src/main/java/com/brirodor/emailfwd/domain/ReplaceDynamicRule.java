/*
 * Holds a replacement rule as a pair of strings, fromPattern and to, and is Serializable. Rules
 * compare and hash by both strings together, and both formatters render the rule as "from-->to".
 */
package com.brirodor.emailfwd.domain;

import android.content.Context;

import java.io.Serializable;

public class ReplaceDynamicRule implements Serializable {
    private String fromPattern;
    private String to;

    /**
     * Returns its argument unchanged; the context is not used.
     */
    public static String toDesc(Context context, String map) {
        return map;
    }

    /**
     * Produces the same text as the instance toString, reading through the getters.
     */
    public static String toString(Context context, ReplaceDynamicRule rule) {
        return rule.getFromPattern() + "-->" + rule.getTo();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReplaceDynamicRule that = (ReplaceDynamicRule) o;

        // Both fields are dereferenced here, so each must be set before rules are compared.
        if (!fromPattern.equals(that.fromPattern)) return false;
        return to.equals(that.to);
    }

    public String getFromPattern() {
        return fromPattern;
    }

    public String getTo() {
        return to;
    }

    @Override
    public int hashCode() {
        // Combines both fields in the usual 31-multiplier way; a null field fails here as it does
        // in equals.
        int result = fromPattern.hashCode();
        result = 31 * result + to.hashCode();
        return result;
    }

    public void setFromPattern(String fromPattern) {
        this.fromPattern = fromPattern;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return fromPattern + "-->" + to;
    }
}
