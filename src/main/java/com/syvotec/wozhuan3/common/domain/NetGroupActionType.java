package com.syvotec.wozhuan3.common.domain;

/**
 * Join is the user's own request to join; the others are group management actions.
 */
public enum NetGroupActionType {
    Add,//用户群组管理的操作
    Leave,//用户群组管理的操作
    Join, // 实际用户的群组申请操作
    Del,//用户群组管理的操作
    Import;//用户群组管理的操作
    ;
}
