/*
 * Derives string metadata from a MessageRequest by checking its concrete type: an identity key, a
 * rate-limit key and a channel label. Each method returns an empty string for null or for an
 * unrecognised type. getInstance creates one shared instance on first call without locking, and
 * the class holds no other state.
 */
package com.syvotec.wozhuan3.common.domain;

import com.brirodor.emailfwd.utils.HashUtils;

public class MessageRequestMetaExtractor {
    private static MessageRequestMetaExtractor instance = null;

    private MessageRequestMetaExtractor() {
    }

    public static MessageRequestMetaExtractor getInstance() {
        if (instance == null) {
            instance = new MessageRequestMetaExtractor();
        }
        return instance;
    }

    /**
     * Hex digest of the wx.smsKey property, the text and the recipients, in that order; a missing
     * map or property counts as an empty string. If hashing throws, the request id is returned
     * instead.
     */
    private String getWxRequestKey(WxRequest wxRequest) {
        String content = wxRequest.getText();
        String userName = wxRequest.getTousers();
        String smsKey = wxRequest.getOtherProps() != null ? wxRequest.getOtherProps().get("wx.smsKey") : "";
        String key = null;
        try {
            key = HashUtils.digestHex((smsKey != null ? smsKey : "") + content + userName);
        } catch (Exception e) {
        }
        return key == null ? wxRequest.getId() : key;
    }

    public String getKey(MessageRequest msgReq) {
        if (msgReq == null) return "";
        if (msgReq instanceof WxRequest) {
            WxRequest wx = (WxRequest) msgReq;
            // Ids containing email_ are returned unchanged with no hashing; the same test makes
            // getType report email.
            if (wx.getId().contains("email_")) return wx.getId();
            return getWxRequestKey(wx);
        }
        if (msgReq instanceof SendNetRequest) return ((SendNetRequest) msgReq).getKey();
        if (msgReq instanceof SendWebRequest) return ((SendWebRequest) msgReq).getId();
        if (msgReq instanceof SendWzBotRequest) return ((SendWzBotRequest) msgReq).getId();
        if (msgReq instanceof SendWebhookRequest) return ((SendWebhookRequest) msgReq).getId();
        return "";
    }

    public String getRatelimitKey(MessageRequest msgReq) {
        if (msgReq == null) return "";
        if (msgReq instanceof WxRequest) {
            return "";
        }
        if (msgReq instanceof SendNetRequest) return "";
        if (msgReq instanceof SendWebRequest) return "";
        if (msgReq instanceof SendWzBotRequest) return "";
        // Only webhook requests get a key, built from a digest of the target URL, so all requests
        // to one URL share it. Unlike getKey, a hashing failure here is rethrown as a
        // RuntimeException.
        if (msgReq instanceof SendWebhookRequest) {
            SendWebhookRequest wr = (SendWebhookRequest) msgReq;
            try {
                return "rt:webhook:" + HashUtils.digestHex(wr.getTargetWebhookUrl());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return "";
    }

    public String getType(MessageRequest msgReq) {
        if (msgReq == null) return "";
        if (msgReq instanceof WxRequest) {
            WxRequest wxRequest = (WxRequest) msgReq;
            if (wxRequest.getId().contains("email_")) return "email";
            return "wx";
        }
        if (msgReq instanceof SendNetRequest) return "net";
        if (msgReq instanceof SendWebRequest) return "web";
        if (msgReq instanceof SendWzBotRequest) return "wzbot";
        if (msgReq instanceof SendWebhookRequest) return "webhook";
        return "";
    }
}
