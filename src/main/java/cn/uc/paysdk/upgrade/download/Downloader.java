/*
 * Streams one URL into a file and reports each chunk as it arrives. The target is file itself when
 * absolute, otherwise file under dir. Each chunk read is written, handed to the listener and
 * counted into the progress callback, and the listener's onFinish follows only a complete read. A
 * non-200 status or an IOException is logged with code 8005 and returns false; the connection is
 * disconnected on every path.
 */
package cn.uc.paysdk.upgrade.download;

import cn.uc.paysdk.upgrade.util.UpgradeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级包下载
 */
public class Downloader {
    private static final String TAG = "Downloader";
    private static final int BUFFER_SIZE = 8192;

    /**
     * 下载进度
     */
    public interface DownloadCallback {
        /**
         * total is -1 when the server sends no length.
         */
        void onProgress(int done, int total);
    }

    /**
     * 下载数据，每段数据都会回调
     */
    public interface DownloadListener {
        /**
         * buffer is reused for the next read and offset is 0 here, so data needed after the call
         * must be copied.
         */
        void onData(byte[] buffer, int offset, int len);

        void onFinish();
    }

    /**
     * @param file 保存的文件(绝对路径，或dir下的文件名)
     * @return 下载成功返回true
     */
    public static boolean download(String url, String dir, String file, DownloadCallback callback, DownloadListener listener, String version) {
        UpgradeLog.debug(TAG, "开始下载 version=" + version + " url=" + url);
        HttpURLConnection conn = null;
        try {
            // The directory is created even when file is absolute; the result is not checked, and
            // a missing directory surfaces as an IOException when the file is opened.
            new File(dir).mkdirs();
            File target = new File(file);
            if (!target.isAbsolute()) {
                target = new File(dir, file);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 15 s and each read may wait up to 30 s; a timeout throws
            // and is handled as an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                UpgradeLog.error(TAG, 8005, "下载失败, http code=" + conn.getResponseCode());
                return false;
            }
            int total = conn.getContentLength();
            int done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    if (listener != null) {
                        listener.onData(buffer, 0, len);
                    }
                    done += len;
                    if (callback != null) {
                        callback.onProgress(done, total);
                    }
                }
            }
            if (listener != null) {
                listener.onFinish();
            }
            UpgradeLog.debug(TAG, "下载完成 " + target + " size=" + done);
            return true;
        } catch (IOException e) {
            UpgradeLog.error(TAG, 8005, "下载失败:" + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
