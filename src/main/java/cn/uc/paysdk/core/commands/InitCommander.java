/*
 * Runs the SDK init command. call wraps the caller's listener so that each success or error is
 * also recorded in InitTracker. It then binds ContextHolder to the activity's application context,
 * runs startInit on the calling thread, and always ends with InitTracker.onFinish. startInit
 * rejects a missing Bundle or an empty game_id with an error callback, registers the wrapper as
 * the init listener unless the session is ucid-only, and initializes SdkSession. After a session
 * init with no error, the one-time setup and reports run only while the static
 * ThreadExecutor.initialized flag is false, but PostInit runs on every such init.
 */
package cn.uc.paysdk.core.commands;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.core.base.runtime.ContextHolder;
import cn.uc.paysdk.core.commons.InitTracker;
import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.pay.PostInit;
import cn.uc.paysdk.core.storage.SpWriter;
import cn.uc.paysdk.core.utils.ClientUtils;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.debug.log.console.ConsoleLog;
import cn.uc.paysdk.framework.common.device.PackageUtils;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.flags.FeatureSwitch;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.thread.ThreadExecutor;

/**
 * 初始化
 */
public class InitCommander extends Commander {
    private static final String LOG_TAG = "InitCommander";

    @Override
    public Bundle call(Commands api, Bundle info, Activity activity, final SDKCallbackListener shellCallbackListener) {
        FeatureSwitch.setEnabled(false);
        // The wrapper forwards to shellCallbackListener only when it is non-null but always
        // updates InitTracker, so the outcome is tracked even when the caller passed no listener.
        final SDKCallbackListener callback = new SDKCallbackListener() {
            @Override
            public void onSuccessful(int code, Response response) {
                PayLogger.log(LOG_TAG, "CPCallback", "onSuccessful");
                if (shellCallbackListener != null) {
                    shellCallbackListener.onSuccessful(code, response);
                }
                InitTracker.onSuccess();
            }

            /*
             * 初始化失败
             */

            @Override
            public void onErrorResponse(SDKError error) {
                PayLogger.log(LOG_TAG, "CPCallback", "onErrorResponse");
                if (shellCallbackListener != null) {
                    shellCallbackListener.onErrorResponse(error);
                }
                InitTracker.onError(error.getCode(), error.getMessage());
            }
        };
        // activity must be non-null, since its application context is read first. The finally runs
        // onFinish even when ContextHolder or startInit throws, and after any error callback that
        // startInit made synchronously.
        try {
            ContextHolder.getInstance().init(activity.getApplicationContext());
            startInit(activity, info, callback);
        } finally {
            InitTracker.onFinish();
        }
        // Always null; results reach the caller only through the callback.
        return null;
    }

    /**
     * Synchronized on this commander, so concurrent init calls on one instance run one after
     * another. On the callback it only ever calls onErrorResponse; the success path just stores
     * the wrapper through UCCallbackListenersSets.setInitListener.
     */
    private synchronized void startInit(Context context, Bundle info,
                                        SDKCallbackListener callback) {
        ThreadExecutor.initStartTime = System.currentTimeMillis();
        ConsoleLog.enabled = false;
        ConsoleLog.print(LOG_TAG, "start init ugpsdk");
        if (info != null) {
            String gameId = info.getString("game_id");
            // An empty game id sends an error callback and ends init here.
            if (TextUtils.isEmpty(gameId)) {
                if (callback != null) {
                    callback.onErrorResponse(new SDKError("初始化失败：GameId初始化参数为空!", 0));
                }
                Logs.e(LOG_TAG, 6012, "初始化参数GameId为空!", gameId);
                return;
            }
            try {
                // A ucid-only session gets no init listener, so for it the wrapper is reached only
                // through the error calls below.
                if (!SdkSession.isUcidOnly(info)) {
                    UCCallbackListenersSets.setInitListener(gameId,
                            callback);
                }

                SDKError error = SdkSession.initSession(context, info);
                // Game state 1 is set whether or not initSession returned an error, and the catch
                // sets it as well.
                ThreadExecutor.setGameState(gameId, 1);

                if (error != null) {
                    // call always passes a non-null callback, so this path and the catch use it
                    // without the null checks made above.
                    callback.onErrorResponse(error);
                } else {
                    // Skipped once the static flag is set, so later inits do not reload saved
                    // state, set up the logger again or repeat the init, phone and installed-app
                    // reports.
                    if (!ThreadExecutor.initialized) {
                        SdkSession.savedState = SpWriter.readState(context);
                        PayLogger.setup("logs");
                        Logs.reportResult(LOG_TAG, "InitSDK", true, gameId);
                        Logs.reportEvent(LOG_TAG, "GetPhoneNumber", "phone="
                                + SdkSession.maskedPhone);
                        reportInstalledApps(context);
                    }
                    PostInit.run(context, info);
                    // Set only after PostInit returns, so if anything above throws, the flag stays
                    // false, the catch reports an error and the next init repeats the one-time
                    // steps.
                    ThreadExecutor.initialized = true;
                }
            } catch (Exception e) {

                // Exceptions are reported straight to callback, so they also reach the caller of a
                // ucid-only session, for which no listener was registered above.
                ThreadExecutor.setGameState(gameId, 1);
                callback.onErrorResponse(new SDKError("初始化失败：" + e.toString(), 0));
                Logs.e(LOG_TAG, 6011, "初始化失败："
                        + e.toString(), gameId);
            }
        } else {
            // A null Bundle fails before any session or game state is touched.
            if (callback != null) {
                callback.onErrorResponse(new SDKError("初始化失败：初始化参数为空!", 0));
            }
            Logs.e(LOG_TAG, 6012, "初始化参数为空!", "");
        }
    }

    /**
     * 上报常见第三方应用是否安装
     */
    private void reportInstalledApps(Context context) {
        // Builds three key=flag pairs joined by '&', each flag 1 when the package is found and 0
        // otherwise, and sends them as one checkInstalled event.
        StringBuilder params = new StringBuilder();
        params.append("alipayInstalled=")
                .append(PackageUtils.isAppInstalled(context, "com.eg.android.AlipayGphone") ? 1 : 0)
                .append("&wechatInstalled=")
                .append(ClientUtils.isWechatInstalled(context) ? 1 : 0)
                .append("&QQInstalled=")
                .append(PackageUtils.isAppInstalled(context, "com.tencent.mobileqq") ? 1 : 0);
        Logs.reportEvent(LOG_TAG, "checkInstalled", params.toString());
    }
}
