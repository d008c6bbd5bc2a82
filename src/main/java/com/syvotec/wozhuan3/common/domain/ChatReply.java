/*
 * Holds one reply's fields: its id, an sid, the id of the message it answers, the text, the reply
 * time and a sent flag. All fields are set through setters with no checks or defaults beyond
 * Java's, and toString prints every one of them.
 */
package com.syvotec.wozhuan3.common.domain;

public class ChatReply {
	private String replyMsgId;
	private String sid;
	private String replyTargetMsgId;
	private String replyMsgContent;
	/**
	 * Stays 0 until setReplyTime is called; the constructor stamps no time.
	 */
	private long replyTime;
	/**
	 * Starts false, so a new reply reads as not yet sent until setReplySent(true) is called.
	 */
	private boolean replySent;
	
	public ChatReply() {
		
	}
	
	public String getReplyMsgContent() {
		return replyMsgContent;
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
	public boolean isReplySent() {
		return replySent;
	}
	
	public void setReplyMsgContent(String replyMsgContent) {
		this.replyMsgContent = replyMsgContent;
	}
	public void setReplyMsgId(String replyMsgId) {
		this.replyMsgId = replyMsgId;
	}
	
	public void setReplySent(boolean replySent) {
		this.replySent = replySent;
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
	
	/**
	 * Builds the text in one StringBuffer chain in field order, each string field in single
	 * quotes; a null field prints as null.
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer()
			.append("ChatReply{")
			.append("replyMsgId='").append(replyMsgId).append('\'')
			.append(", sid='").append(sid).append('\'')
			.append(", replyTargetMsgId='").append(replyTargetMsgId).append('\'')
			.append(", replyMsgContent='").append(replyMsgContent).append('\'')
			.append(", replyTime=").append(replyTime)
			.append(", replySent=").append(replySent)
			.append('}')
			;
		return buff.toString();
	}
	
}
