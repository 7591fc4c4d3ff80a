/*
 * Exception carrying a message and an int code. The one-argument constructor sets the code to 0.
 */
package cn.uc.paysdk.face.commons;

/**
 * 回调给游戏的错误
 */
public class SDKError extends Exception {
    private final int code;

    public SDKError(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public SDKError(String msg) {
        this(msg, 0);
    }

    public int getCode() {
        return code;
    }
}
