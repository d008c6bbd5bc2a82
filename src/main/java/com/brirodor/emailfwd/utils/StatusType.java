package com.brirodor.emailfwd.utils;

/**
 * 状态类型枚举
 * 
 * 该枚举定义了应用程序中可用的不同状态类型，
 * 用于区分不同类型消息的处理状态（如已转发、已发送等）。
 * 每种类型代表了一种可以转发消息的目标平台。
 */
public enum StatusType {
    /**
     * Web转发状态
     * 通过Web界面转发消息的状态
     */
    WEB,
    
    /**
     * 微信转发状态
     * 通过微信转发消息的状态
     */
    WX,
    
    /**
     * 网络转发状态
     * 通过网络API转发消息的状态
     */
    NET,
    
    /**
     * 短信转发状态
     * 通过短信转发消息的状态
     */
    SMS,
    
    /**
     * 邮件转发状态
     * 通过邮件转发消息的状态
     */
    EMAIL,
    
    /**
     * Telegram转发状态
     * 通过Telegram转发消息的状态
     */
    TELEGRAM,
    
    /**
     * Webhook转发状态
     * 通过Webhook转发消息的状态
     */
    WEBHOOK,
}
