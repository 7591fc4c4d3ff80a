/*
 * Keeps one listener per game id in a synchronized map and routes init, pay and error results to
 * it. Each callback does nothing when the game has no listener.
 */
package cn.uc.paysdk.core.commons;

import android.os.Bundle;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 每个游戏 id 对应的回调
 */
public class UCCallbackListenersSets {
    private static final Map<String, SDKCallbackListener> listeners =
            Collections.synchronizedMap(new HashMap<String, SDKCallbackListener>());

    public static void setInitListener(String gameId, SDKCallbackListener l) {
        // A second registration for the same game replaces the first.
        listeners.put(gameId, l);
    }

    /**
     * code 1 为成功，其余为失败
     */
    public static void callbackInitResult(String gameId, int code, String msg) {
        SDKCallbackListener l = listeners.get(gameId);
        if (l == null) {
            return;
        }
        // Code 1 becomes onSuccessful(1) with game_id and msg in the Bundle. Any other code,
        // including 0, becomes an SDKError carrying msg and that code.
        if (code == 1) {
            Bundle data = new Bundle();
            data.putString("game_id", gameId);
            data.putString("msg", msg);
            l.onSuccessful(1, new Response(data));
        } else {
            l.onErrorResponse(new SDKError(msg, code));
        }
    }

    public static void callbackPayResult(String gameId, int code, Response response) {
        SDKCallbackListener l = listeners.get(gameId);
        if (l != null) {
            // All pay results, including failure and cancel codes, arrive through onSuccessful
            // with the code as its first argument.
            l.onSuccessful(code, response);
        }
    }

    public static void callbackError(String gameId, SDKError error) {
        SDKCallbackListener l = listeners.get(gameId);
        if (l != null) {
            l.onErrorResponse(error);
        }
    }
}
