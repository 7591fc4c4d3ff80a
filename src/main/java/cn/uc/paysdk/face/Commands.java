package cn.uc.paysdk.face;

/**
 * SDK 指令
 */
public enum Commands {
    /**
     * INIT is the only command defined.
     */
    INIT
}
