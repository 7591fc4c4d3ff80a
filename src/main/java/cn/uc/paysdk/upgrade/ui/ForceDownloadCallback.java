/*
 * Shows download progress as a percentage in the Activity title. An update is posted only when the
 * whole percent changes, and the original title is put back once 100 is reached.
 */
package cn.uc.paysdk.upgrade.ui;

import android.app.Activity;

import cn.uc.paysdk.upgrade.download.Downloader;

/**
 * 强制升级时在界面标题上显示下载进度，完成后恢复原标题
 */
public class ForceDownloadCallback implements Downloader.DownloadCallback {
    private final Activity activity;
    private final int size;
    private final CharSequence originalTitle;
    /**
     * -1 so the first call, even at 0 %, always posts.
     */
    private int lastPercent = -1;

    public ForceDownloadCallback(Activity activity, int size) {
        this.activity = activity;
        this.size = size;
        this.originalTitle = activity.getTitle();
    }

    @Override
    public void onProgress(int done, int total) {
        // The expected size from the constructor wins when positive; with size 0, total 2000 and
        // done 500 the percent is 25. If neither value is positive the title shows 0 %.
        int all = size > 0 ? size : total;
        // done * 100L keeps the product in long range; the result is capped at 100 in case more
        // bytes arrive than expected.
        final int percent = all > 0 ? (int) Math.min(100, done * 100L / all) : 0;
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        // runOnUiThread so the title is changed on the main thread whatever thread calls
        // onProgress.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (percent >= 100) {
                    activity.setTitle(originalTitle);
                } else {
                    activity.setTitle("正在下载更新 " + percent + "%");
                }
            }
        });
    }
}
