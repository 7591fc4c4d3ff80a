/*
 * Callback pair: a code with a Response on success, or an SDKError.
 */
package cn.uc.paysdk.face.commons;

/**
 * 游戏传入的结果回调
 */
public interface SDKCallbackListener {
    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}
