/*
 * Contract for a registered pay channel, identified only by an integer type.
 */
package cn.uc.paysdk.core;

/**
 * 已注册的支付渠道
 */
public interface PayChannel {
    int getType();
}
