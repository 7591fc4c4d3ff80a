/*
 * Process-wide singleton that holds one Context set by init. getContext returns null until init
 * runs.
 */
package cn.uc.paysdk.core.base.runtime;

import android.content.Context;

/**
 * 持有应用 Context
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        // A later init call replaces the context stored earlier.
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
