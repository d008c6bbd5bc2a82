/*
 * Gathers filter conditions, each a type code and a value, through chained addSMSFilter calls.
 * getFilteredSMS then walks the conditions in the order they were added and passes the list
 * through filterByTag for each condition of type 4.
 */
package com.brirodor.emailfwd.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 对短信进行过滤, 过滤条件可叠加
 */
public class SMSFilter {

    private List<FilterCond> condList = new ArrayList<FilterCond>();

    class FilterCond {
        int type;
        String value;

        public FilterCond(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Null or an empty src gives null, and a blank tag returns src unchanged. Any other tag gives
     * null.
     */
    private List<ISMS> filterByTag(String tag, List<ISMS> src) {
        if (src == null || src.size() == 0) {
            return null;
        }
        if (tag == null || tag.trim().length() == 0) {
            return src;
        }
        return null;
    }

    /**
     * Returns this, so calls can be chained, and each call appends one more condition.
     */
    public SMSFilter addSMSFilter(int type, String value) {
        condList.add(new FilterCond(type, value));
        return this;
    }

    /**
     * With no conditions it returns null. Conditions whose type is not 4 are skipped.
     */
    public List<ISMS> getFilteredSMS() {

        if (condList == null || condList.size() == 0) {
            return null;
        }

        List<ISMS> smsList = new ArrayList<ISMS>();

        for (FilterCond cond : condList) {
            if (cond.type == 4) {
                smsList = filterByTag(cond.value, smsList);
            }
        }

        return smsList;
    }

}
