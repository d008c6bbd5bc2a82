package com.syvotec.wozhuan3.common.domain;

import java.util.Properties;

/**
 * 使用者授权信息
 */
public interface ILicense {

    // 授权状态: 尚未激活，未开始计时
    int STATUS_READY = 5;
    // 授权状态: 已激活，正在计时
    int STATUS_VALID = 6;
    // 授权类型
    int TYPE_L1 = 3;
    // 授权类型
    int TYPE_L2 = 4;
    // 授权状态: 已失效
    int STATUS_DISABLED = 9;

    /**
     * Key identifying this license.
     */
    String getKey();

    // 关联用户ID
    long getUserId();

    // 有效天数
    long getValidateDays();

    // 创建时间
    long getCreateTime();

    // 激活时间
    long getActivateTime();

    // 额外信息
    Properties getOtherProps();

    // 授权状态
    int getStatus();

    // 授权类型
    int getType();

    /**
     * The only setter, so the user link is the one field callers may change after the license is
     * built.
     */
    void setUserId(long userId);
}
