/*
 * Holds the outcome and duration of SDK initialization in static fields. onSuccess or onError sets
 * the result, then onFinish marks completion and reports the elapsed time along with the recorded
 * result.
 */
package cn.uc.paysdk.core.commons;

import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.thread.ThreadExecutor;

/**
 * 记录初始化结果与耗时
 */
public class InitTracker {
    private static final String TAG = "InitTracker";

    public static boolean succeeded = false;
    public static int lastCode = 0;
    public static String lastMessage = null;
    public static boolean finished = false;
    public static long elapsedMs = 0;

    public static void onSuccess() {
        succeeded = true;
        // 1 is the success code, the same value callbackInitResult treats as success.
        lastCode = 1;
        lastMessage = null;
        Logs.reportResult(TAG, "InitResult", true, null);
    }

    public static void onError(int code, String msg) {
        succeeded = false;
        lastCode = code;
        lastMessage = msg;
        Logs.reportResult(TAG, "InitResult", false, null);
        Logs.d(TAG, "init error code=" + code + ", msg=" + msg);
    }

    public static void onFinish() {
        finished = true;
        // Measured from ThreadExecutor.initStartTime, so that value must be set before init
        // starts. For example, a start of 1000 and a current time of 1350 gives 350 ms.
        elapsedMs = System.currentTimeMillis() - ThreadExecutor.initStartTime;
        // succ is 1 or 0, taken from whichever result was recorded before this call.
        Logs.reportEvent(TAG, "InitFinish", "time=" + elapsedMs + "&succ=" + (succeeded ? 1 : 0));
    }
}
