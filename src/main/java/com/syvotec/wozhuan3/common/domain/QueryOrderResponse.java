/*
 * Result of looking up one order. It carries the stored order data, the amounts and ids reported
 * by the payment platform, and whether the lookup itself went through. querySuccess, which
 * defaults to true, reports on the lookup, while success reports on the order. failed_response is
 * the only code here that sets querySuccess to false.
 */
package com.syvotec.wozhuan3.common.domain;

import java.math.BigDecimal;

public class QueryOrderResponse {

    /**
     * Order time is a String here, unlike the long milliseconds in OrderRequest, so whoever
     * converts between the two chooses the format.
     */
    private String orderTime;
    private String orderNo;
    private String subjectCode;
    /**
     * BigDecimal keeps scale, so 9.9 and 9.90 are unequal under equals but equal under compareTo.
     */
    private BigDecimal amount;
    /**
     * platform is a String here, while OrderRequest stores an int id.
     */
    private String platform;
    private boolean success;
    private boolean emailSent;
    private String message;

    private String lcKey;

    private String buyerEmail;
    private String buyerUsername;
    private int orderCount;
    /**
     * True on every instance the constructor builds. It has no setter, and only failed_response
     * turns it false.
     */
    private boolean querySuccess = true;

    /**
     * Fills in only the message and querySuccess false. Every other field keeps its default, so
     * success is false, the amounts are null and orderCount is 0.
     */
    public static QueryOrderResponse failed_response(String msg) {
        QueryOrderResponse failed = new QueryOrderResponse();
        failed.message = msg;
        failed.querySuccess = false;
        return failed;
    }

    /**
     * Values reported by the payment platform, kept separate from amount and orderNo. Each stays
     * null until its setter runs.
     */
    private String platformBuyerId;
    private BigDecimal platformTotalAmount;
    private BigDecimal platformReceiptAmount;
    private BigDecimal platformInvoiceAmount;
    private BigDecimal platformBuyerPayAmount;
    private String platformOrderNo;

    public QueryOrderResponse() {
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getBuyerUsername() {
        return buyerUsername;
    }

    public String getLcKey() {
        return lcKey;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatformBuyerId() {
        return platformBuyerId;
    }

    public BigDecimal getPlatformBuyerPayAmount() {
        return platformBuyerPayAmount;
    }

    public BigDecimal getPlatformInvoiceAmount() {
        return platformInvoiceAmount;
    }

    public String getPlatformOrderNo() {
        return platformOrderNo;
    }

    public BigDecimal getPlatformReceiptAmount() {
        return platformReceiptAmount;
    }

    public BigDecimal getPlatformTotalAmount() {
        return platformTotalAmount;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public boolean isEmailSent() {
        return emailSent;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerUsername(String buyerUsername) {
        this.buyerUsername = buyerUsername;
    }

    public void setEmailSent(boolean emailSent) {
        this.emailSent = emailSent;
    }

    public void setLcKey(String lcKey) {
        this.lcKey = lcKey;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformBuyerId(String platformBuyerId) {
        this.platformBuyerId = platformBuyerId;
    }

    public void setPlatformBuyerPayAmount(BigDecimal platformBuyerPayAmount) {
        this.platformBuyerPayAmount = platformBuyerPayAmount;
    }

    public void setPlatformInvoiceAmount(BigDecimal platformInvoiceAmount) {
        this.platformInvoiceAmount = platformInvoiceAmount;
    }

    public void setPlatformOrderNo(String platformOrderNo) {
        this.platformOrderNo = platformOrderNo;
    }

    public void setPlatformReceiptAmount(BigDecimal platformReceiptAmount) {
        this.platformReceiptAmount = platformReceiptAmount;
    }

    public void setPlatformTotalAmount(BigDecimal platformTotalAmount) {
        this.platformTotalAmount = platformTotalAmount;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
