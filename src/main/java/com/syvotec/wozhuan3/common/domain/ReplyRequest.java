/*
 * Reply message converted to and from JSON with Gson. fromString parses a JSON string into a new
 * instance and toJson writes the current one, both through one shared Gson instance.
 */
package com.syvotec.wozhuan3.common.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ReplyRequest {
    // JSON keys are the short names used on the wire
    @SerializedName("e")
    String sid;
    /**
     * A primitive long, so JSON input without key d leaves it at 0.
     */
    @SerializedName("d")
    long replyTime;
    @SerializedName("a")
    String replyMsgId;
    @SerializedName("b")
    String replyContent;
    @SerializedName("c")
    String replyTargetMsgId;

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyMsgId() {
        return replyMsgId;
    }

    public String getReplyTargetMsgId() {
        return replyTargetMsgId;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public String getSid() {
        return sid;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyMsgId(String replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public void setReplyTargetMsgId(String replyTargetMsgId) {
        this.replyTargetMsgId = replyTargetMsgId;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }


    static Gson gson = new Gson();

    /**
     * Keys must match the annotated names. {"b":"hi"} yields replyContent "hi", while a key
     * spelled replyContent is not matched and leaves that field null.
     */
    public static ReplyRequest fromString(String jsonStr) {
        return gson.fromJson(jsonStr, ReplyRequest.class);
    }

    /**
     * Builds a reply and prints its JSON, which has keys e, d, a and b; c is left out because Gson
     * skips null fields by default.
     */
    public static void main(String[] args) {
        ReplyRequest request = new ReplyRequest();
        request.setSid("sid123");
        request.setReplyTime(System.currentTimeMillis());
        request.setReplyContent("hello");
        request.setReplyMsgId(String.valueOf(request.getReplyTime()));
        System.out.println(request.toJson());


    }

    public ReplyRequest() {

    }

    public String toJson() {
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // Lists only the message id, content and target id; sid and replyTime are left out.
        return "ReplyRequest{" +
                "replyMsgId='" + replyMsgId + '\'' +
                ", replyContent='" + replyContent + '\'' +
                ", replyTargetMsgId='" + replyTargetMsgId + '\'' +
                '}';
    }
}
