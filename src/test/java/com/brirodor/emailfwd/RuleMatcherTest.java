package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.utils.JsonConverters;
import com.brirodor.emailfwd.utils.RuleMatcher;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rule fields RuleMatcher honours, and rules stored with RuleDao. */
@RunWith(RobolectricTestRunner.class)
public class RuleMatcherTest {
    private Context ctx;
    private RuleMatcher matcher;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        ForwardingTest.resetSingletons();
        matcher = new RuleMatcher(ctx);
    }

    static Rule rule(int type, String from, String content) {
        Rule r = new Rule();
        r.setType(type);
        r.setFrom(from);
        r.setFromContent(content);
        r.setDescription("r" + type + from + content);
        r.setTo("10086");
        return r;
    }

    static MessageIn sms(String from, String body) {
        MessageIn mi = new MessageIn();
        mi.setFromAddress(from);
        mi.setBody(body);
        mi.setRecvDate(System.currentTimeMillis());
        return mi;
    }

    @Test
    public void ruleTypesAndMatchModes() {
        MessageIn mi = sms("+8613800138000", "Your code is 1234, Bank");
        assertTrue(matcher.matches2(mi, rule(0, "111 +8613800138000", null)));
        assertFalse(matcher.matches2(mi, rule(0, "13800138000000", null)));
        Rule endsWith = rule(0, "8000", null);
        endsWith.setFromNumberMatchType(1);
        assertTrue(matcher.matches2(mi, endsWith));
        endsWith.setFromNumberMatchType(2);
        assertFalse(matcher.matches2(mi, endsWith));

        assertTrue(matcher.matches2(mi, rule(1, null, "code is")));
        assertFalse(matcher.matches2(mi, rule(1, null, "bank")));
        Rule anyWord = rule(1, null, "parcel bank");
        anyWord.setFromContentMatchType(1);
        assertFalse(matcher.matches2(mi, anyWord));
        anyWord.setFromContentCaseInsensitive(true);
        assertTrue(matcher.matches2(mi, anyWord));

        assertTrue(matcher.matches2(mi, rule(2, "+8613800138000", "code")));
        assertFalse(matcher.matches2(mi, rule(2, "+8613800138000", "parcel")));
        assertTrue(matcher.matches2(mi, rule(3, null, null)));
        assertTrue(matcher.matches2(mi, rule(4, "999", "code")));
    }

    @Test
    public void limitingFields() {
        MessageIn mi = sms("5551234", "Your code is 1234");
        Rule r = rule(3, null, null);
        r.setExcludeKeywords("spam code");
        assertFalse(matcher.matches2(mi, r));
        r = rule(3, null, null);
        r.setExcludeNumbers("5551234");
        assertFalse(matcher.matches2(mi, r));
        r = rule(3, null, null);
        r.setEnable(false);
        assertFalse(matcher.matches2(mi, r));
        r = rule(3, null, null);
        r.setOnlyFwdContacts(true);
        assertFalse(matcher.matches2(mi, r));

        r = rule(3, null, null);
        r.setApplySimCard(true);
        r.setApplySimCardSlotIndex("1");
        mi.setSimcardSlotIndex(0);
        assertFalse(matcher.matches2(mi, r));
        mi.setSimcardSlotIndex(1);
        assertTrue(matcher.matches2(mi, r));

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mi.getRecvDate());
        TimeRange tr = new TimeRange();
        tr.setTimeFromHour((c.get(Calendar.HOUR_OF_DAY) + 2) % 24);
        tr.setTimeToHour((c.get(Calendar.HOUR_OF_DAY) + 3) % 24);
        r = rule(3, null, null);
        r.setTimeRangeJsonString(JsonConverters.timeRangesToJson(new ArrayList<>(Arrays.asList(tr))));
        assertFalse(matcher.matches2(mi, r));
        tr.setTimeFromHour(c.get(Calendar.HOUR_OF_DAY));
        tr.setTimeToHour(c.get(Calendar.HOUR_OF_DAY));
        tr.setTimeToMin(59);
        r.setTimeRangeJsonString(JsonConverters.timeRangesToJson(new ArrayList<>(Arrays.asList(tr))));
        assertTrue(matcher.matches2(mi, r));
    }

    @Test
    public void rulesSavedWithRuleDaoReadBackEqualAndOnlyEnabledOnesMatch() {
        Rule a = rule(0, "5551234", null);
        a.setToEmailAddresses("me@example.com");
        a.setExcludeKeywords("spam");
        Rule b = rule(1, null, "code");
        b.setEnable(false);
        RuleDao.saveUserRules(ctx, new ArrayList<>(Arrays.asList(a, b)));

        List<Rule> back = RuleDao.getUserRules(ctx);
        Gson gson = new Gson();
        assertEquals(2, back.size());
        assertEquals(gson.toJson(a), gson.toJson(back.get(0)));
        assertEquals(gson.toJson(b), gson.toJson(back.get(1)));

        List<Rule> found = matcher.findMatchingRules(sms("5551234", "your code"));
        assertEquals(1, found.size());
        assertEquals(a, found.get(0));
    }
}
