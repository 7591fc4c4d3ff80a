/*
 * Wraps a Bundle of result data, and getData returns that same, possibly null, reference.
 */
package cn.uc.paysdk.face.commons;

import android.os.Bundle;

/**
 * 回调给游戏的结果数据
 */
public class Response {
    private final Bundle data;

    public Response(Bundle data) {
        this.data = data;
    }

    /** may be null */
    public Bundle getData() {
        return data;
    }
}
