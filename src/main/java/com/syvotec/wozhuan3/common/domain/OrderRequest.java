/*
 * Order record for activation-code purchases. The constants name each product type, its product
 * codes, display subjects and payment platforms, and the mutable fields hold one order from
 * creation through payment notification to delivery. A caller fills the order and buyer fields
 * through the setters, later records the notification with setIpnTime and setIpnResult, and marks
 * delivery with setEmailSent. Only orderTime gets a value on construction; every other field keeps
 * its Java default (0 or null) until set.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class OrderRequest {
    /**
     * Every product code declared here begins with its subject type and an underscore, e.g.
     * "ar_test_cn" and "ar_ever_cn" both start with SUBJECT_TYPE_AR.
     */
    public static final String SUBJECT_AR_TEST_CN_CODE = "ar_test_cn";
    public final static String SUBJECT_EMAIL_TWO_YEARS_CN_CODE = "email_732_cn";
    /**
     * Display subjects are kept apart from the codes: the subject and subjectCode fields have
     * independent setters, so nothing here keeps the two consistent.
     */
    public static final String SUBJECT_AR_TEST_CN = "懒人自动回复TEST激活码";

    public static final String SUBJECT_TYPE_AR = "ar";

    public static final String SUBJECT_AR_TWO_YEARS_CN_CODE = "ar_732_cn";
    public static final String SUBJECT_AR_LIFETIME_CN_CODE = "ar_ever_cn";

    public static final String SUBJECT_SMSFWD_TEST_CN = "懒人短信转发TEST激活码";
    public static final String SUBJECT_SMSFWD_TWO_YEARS_CN = "懒人短信转发两年激活码";
    public static final String SUBJECT_SMSFWD_LIFETIME_CN = "懒人短信转发永久激活码";

    public final static String SUBJECT_TYPE_EMAIL = "email";
    public final static String SUBJECT_EMAIL_LIFETIME_CN_CODE = "email_ever_cn";
    public static final String SUBJECT_AR_LIFETIME_CN = "懒人自动回复永久激活码";

    public final static String SUBJECT_TYPE_SMSFWD = "smsfwd";

    //企业版
    public static final String SUBJECT_SMSFWD_ONE_YEAR_CN_ENT_CODE = "smsfwd_365_cn_ent";
    /**
     * The codes ending in _ent are listed in SUBJECT_TYPE_SMSFWD_CODES together with the standard
     * smsfwd codes rather than in an array of their own.
     */
    public static final String SUBJECT_SMSFWD_ONE_YEAR_ENT_CN = "懒人短信转发企业版一年激活码";
    public static final String SUBJECT_SMSFWD_TWO_YEARS_CN_ENT_CODE = "smsfwd_732_cn_ent";
    public static final String SUBJECT_SMSFWD_TWO_YEARS_ENT_CN = "懒人短信转发企业版两年激活码";
    public static final String SUBJECT_SMSFWD_TWO_YEARS_CN_CODE = "smsfwd_732_cn";

    public static final String SUBJECT_SMSFWD_LIFETIME_CN_CODE = "smsfwd_ever_cn";
    public static final String SUBJECT_TYPE_TIMER = "timer";
    public static final String SUBJECT_TIMER_TWO_YEARS_CN = "懒人定时短信两年激活码";
    public static final String SUBJECT_TIMER_LIFETIME_CN = "懒人定时短信永久激活码";

    public static final String SUBJECT_TIMER_TWO_YEARS_CN_CODE = "timer_732_cn";
    public final static String SUBJECT_TIMER_LIFETIME_CN_CODE = "timer_ever_cn";

    public static final String SUBJECT_EMAIL_TWO_YEARS_CN = "懒人邮件转发两年激活码";
    public static final String SUBJECT_EMAIL_LIFETIME_CN = "懒人邮件转发永久激活码";

    /**
     * Each array holds codes of one type only, e.g. SUBJECT_TYPE_TIMER_CODES holds timer_732_cn
     * and timer_ever_cn. The code ar_test_cn appears in none of them, so looking it up in
     * SUBJECT_TYPE_AR_CODES finds nothing.
     */
    public final static String[] SUBJECT_TYPE_TIMER_CODES = new String[]{SUBJECT_TIMER_TWO_YEARS_CN_CODE, SUBJECT_TIMER_LIFETIME_CN_CODE};
    public final static String[] SUBJECT_TYPE_EMAIL_CODES = new String[]{SUBJECT_EMAIL_TWO_YEARS_CN_CODE, SUBJECT_EMAIL_LIFETIME_CN_CODE};
    public final static String[] SUBJECT_TYPE_AR_CODES = new String[]{SUBJECT_AR_TWO_YEARS_CN_CODE, SUBJECT_AR_LIFETIME_CN_CODE};
    //企业版
    public final static String[] SUBJECT_TYPE_SMSFWD_CODES = new String[]{SUBJECT_SMSFWD_TWO_YEARS_CN_CODE, SUBJECT_SMSFWD_LIFETIME_CN_CODE,
            SUBJECT_SMSFWD_TWO_YEARS_CN_ENT_CODE, SUBJECT_SMSFWD_ONE_YEAR_CN_ENT_CODE};

    /**
     * Values for the platform field: 1 is PLATFORM_ALIPAY and 2 is PLATFORM_WX. The field stays 0,
     * which matches neither, until setPlatform is called.
     */
    public final static int PLATFORM_WX = 2;
    public static final int PLATFORM_ALIPAY = 1;
    /**
     * The ipnResult value that counts as success. A fresh order has ipnResult 0, which is not this
     * value.
     */
    public static final int IPN_RESULT_SUCCESS = 1;
    private long id;


    private String subjectType;

    /**
     * Holds the epoch milliseconds taken at construction, so an order filled in later still
     * carries its creation instant unless setOrderTime overwrites it.
     */
    private long orderTime = System.currentTimeMillis();

    private String orderNo;

    private int orderCount;

    private String subject;

    private String subjectCode;

    /**
     * Kept as a String, so its formatting ("9.90" versus "9.9") is whatever the setter received;
     * nothing here parses or rounds it.
     */
    private String orderAmount;

    private int platform;

    /**
     * Stays 0 until setIpnTime runs, as ipnResult does until setIpnResult.
     */
    private long ipnTime;
    private int ipnResult;

    private String lcKey;

    private String buyerEmail;
    private String buyerDeviceId;
    private String buyerUsername;
    private String buyerAppBuild;
    private String buyerAppVersion;
    private String buyerAppName;

    private String otherInfo;

    /**
     * Delivery flag held as an int that starts at 0; QueryOrderResponse uses a boolean for the
     * same name.
     */
    private int emailSent;

    /**
     * Null until setOtherProps is called. The setter stores the given map reference itself, so
     * later changes to that map show through getOtherProps.
     */
    private Map<String, String> otherProps;

    public OrderRequest() {
    }

    public String getBuyerAppBuild() {
        return buyerAppBuild;
    }

    public String getBuyerAppName() {
        return buyerAppName;
    }

    public String getBuyerAppVersion() {
        return buyerAppVersion;
    }

    public String getBuyerDeviceId() {
        return buyerDeviceId;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getBuyerUsername() {
        return buyerUsername;
    }

    public int getEmailSent() {
        return emailSent;
    }

    public long getId() {
        return id;
    }

    public int getIpnResult() {
        return ipnResult;
    }

    public long getIpnTime() {
        return ipnTime;
    }

    public String getLcKey() {
        return lcKey;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public int getPlatform() {
        return platform;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setBuyerAppBuild(String buyerAppBuild) {
        this.buyerAppBuild = buyerAppBuild;
    }

    public void setBuyerAppName(String buyerAppName) {
        this.buyerAppName = buyerAppName;
    }

    public void setBuyerAppVersion(String buyerAppVersion) {
        this.buyerAppVersion = buyerAppVersion;
    }

    public void setBuyerDeviceId(String buyerDeviceId) {
        this.buyerDeviceId = buyerDeviceId;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerUsername(String buyerUsername) {
        this.buyerUsername = buyerUsername;
    }

    public void setEmailSent(int emailSent) {
        this.emailSent = emailSent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIpnResult(int ipnResult) {
        this.ipnResult = ipnResult;
    }

    public void setIpnTime(long ipnTime) {
        this.ipnTime = ipnTime;
    }

    public void setLcKey(String lcKey) {
        this.lcKey = lcKey;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    @Override
    public String toString() {
        // Renders every field, including lcKey and the buyer email and device id. otherProps is
        // printed through the map's own toString; unset strings print as null and unset numbers as
        // 0.
        return "OrderRequest{" +
                "id=" + id +
                ", subjectType='" + subjectType + '\'' +
                ", orderTime=" + orderTime +
                ", orderNo='" + orderNo + '\'' +
                ", orderCount=" + orderCount +
                ", subject='" + subject + '\'' +
                ", subjectCode='" + subjectCode + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", platform=" + platform +
                ", ipnTime=" + ipnTime +
                ", ipnResult=" + ipnResult +
                ", lcKey='" + lcKey + '\'' +
                ", buyerEmail='" + buyerEmail + '\'' +
                ", buyerDeviceId='" + buyerDeviceId + '\'' +
                ", buyerUsername='" + buyerUsername + '\'' +
                ", buyerAppBuild='" + buyerAppBuild + '\'' +
                ", buyerAppVersion='" + buyerAppVersion + '\'' +
                ", buyerAppName='" + buyerAppName + '\'' +
                ", otherInfo='" + otherInfo + '\'' +
                ", emailSent=" + emailSent +
                ", otherProps=" + otherProps +
                '}';
    }
}
