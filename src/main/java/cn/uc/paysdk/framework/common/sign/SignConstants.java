/*
 * Names the secure mode used as the default for signing.
 */
package cn.uc.paysdk.framework.common.sign;

/**
 * 签名相关常量
 */
public class SignConstants {
    public static final String DEFAULT_SECURE_MODE = "RSA";
}
