/*
 * Asks a remote service whether the SDK package should be updated or rolled back, then applies the
 * answer to files under the activity's files directory. checkUpdate sends the request and
 * handleCheckResponse chooses to do nothing, restore the backup zip or download. downloadPackage
 * fetches the zip, checks its MD5 and length, unzips it into the temp directory and moves the
 * extracted file to the shell's target path. The rollbackPending field carries the rollback
 * decision into downloadPackage. Outcomes reach the caller through the listener as CHECK_NONE,
 * CHECK_UPDATE or an SDKError.
 */
package cn.uc.paysdk.upgrade.control;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.bridge.shell.util.ShellPaths;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.PrefsUtil;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.device.FileUtil;
import cn.uc.paysdk.framework.common.device.NetworkUtil;
import cn.uc.paysdk.framework.common.device.VersionUtil;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.framework.log.util.DateFormatUtil;
import cn.uc.paysdk.upgrade.UpgradeStats;
import cn.uc.paysdk.upgrade.download.Downloader;
import cn.uc.paysdk.upgrade.ui.ForceDownloadCallback;
import cn.uc.paysdk.upgrade.util.Md5Computer;
import cn.uc.paysdk.framework.common.device.NetworkTypes;
import cn.uc.paysdk.upgrade.util.RollbackHelper;
import cn.uc.paysdk.upgrade.util.UpgradeLog;
import cn.uc.paysdk.upgrade.util.ZipUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UpgradeCtrl
 * @Description: 升级功能控制类
 */
public class UpgradeCtrl {
    private final Activity activity;
    private final SDKCallbackListener listener;
    /**
     * Set when a rollback cannot be restored from backup; downloadPackage then skips parking
     * resource.zip and calls rollbackSdk after extraction.
     */
    private boolean rollbackPending = false;// 回滚请求是否待处理
    private final static String TAG = "UpgradeCtrl";
    private final static String PAY_SDK_VERSION = "6.0.3.0";

    /**
     * 检查版本返回结果
     */

    private final static int CHECK_NONE = 0;//不需要升级
    /**
     * Compared with the server's check_result; the listener receives CHECK_UPDATE after a
     * completed rollback or forced download, and CHECK_NONE otherwise.
     */
    private final static int CHECK_UPDATE = 1;//可以升级
    private final static int CHECK_ROLLBACK = 2;//回滚

    /**
     * 服务器返回的升级类型：
     * 后台升级或强制升级，不可以升级属于校验版本返回结果
     */
    private final static int UPDATE_TYPE_BACKGROUND = 0;
    /**
     * Compared with update_type; UPDATE_TYPE_FORCE downloads on the calling thread before
     * notifying, and any other value downloads on a background thread.
     */
    private final static int UPDATE_TYPE_FORCE = 1;

    private final static int STATE_IDLE = 0;//闲置状态
    private final static int STATE_BUSY = 1;//忙状态
    private static final String SHELL_DIR_NAME = "ucpaysdk";
    private static final String TEMP_DIR_NAME = "temp";
    private final static String DOWNLOAD_DIR_NAME = "download";
    private final static String RESOURCE_ZIP_NAME = "resource.zip";
    private final static String BACKUP_DIR_NAME = "backup";
    private final static String ROOT_DIR_NAME = "UCPaySDK";

    //============临时文件
    private final static String TEMP_ZIP_NAME = "temp.zip";//下载目录中的临时文件名
    private final String tempDir;// 当前目录：ucpaysdk/temp
    private final String downloadDir; // 下载目录：ucpaysdk/download
    private final String resourceZipFile; // 下载文件地址:ucpaysdk/download/resource.zip
    private final String tempZipFile; // 临时文件:ucpaysdk/download/temp.zip
    private final String backupZipFile; // 备份文件：ucpaysdk/backup/resource.zip
    private final String sdkDir;//UCPaySDK目录

    private final String shellVersion;//当前壳版本号，用作比对

    public UpgradeCtrl(Activity activity, SDKCallbackListener listener) {
        this.activity = activity;
        this.listener = listener;
        // With a files directory of /files, tempDir is /files/ucpaysdk/temp, resourceZipFile is
        // /files/ucpaysdk/download/resource.zip and backupZipFile is
        // /files/ucpaysdk/backup/resource.zip, while sdkDir sits beside them at /files/UCPaySDK.
        String ucpaysdk = activity.getFilesDir() + File.separator + SHELL_DIR_NAME;
        tempDir = ucpaysdk + File.separator + TEMP_DIR_NAME;
        downloadDir = ucpaysdk + File.separator + DOWNLOAD_DIR_NAME;
        resourceZipFile = downloadDir + File.separator + RESOURCE_ZIP_NAME;
        tempZipFile = downloadDir + File.separator + TEMP_ZIP_NAME;
        backupZipFile = ucpaysdk + File.separator + BACKUP_DIR_NAME + File.separator + RESOURCE_ZIP_NAME;
        sdkDir = activity.getFilesDir() + File.separator + ROOT_DIR_NAME;
        // Captured once here and compared with the server's version during rollback handling.
        shellVersion = SdkSession.shellVersion;
    }


    /**
     * Runs on the calling thread: without a network it reports an error immediately; otherwise it
     * sends a signed request whose JSON response is returned directly and passed on when non-null.
     */
    public void checkUpdate() {
        //检查网络是否可用
        UpgradeLog.debug(TAG, "检查网络状态...");
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(activity);
        if (!hasNetwork) {
            this.listener.onErrorResponse(new SDKError("网络不可用!"));
        } else { // 移动网络可用的情况
            UpgradeStats.onCheckStart();
            UpgradeLog.debug(TAG, "网络状态可用， 加载密钥信息!");
            UpgradeLog.debug(TAG, "加载密钥信息成功， 开始检查版本!");

            JSONObject response = UpgradeRequest.request(SdkSession.appContext, SdkSession.gameId, new UpgradeRequest.RequestBuilder() {
                @Override
                public String getService() {
                    return "cn.uc.paysdk.update.check";
                }

                @Override
                public String getSignType() {
                    // RSA_BIZ in alternate integration mode, plain RSA otherwise.
                    return SdkSession.integrationMode == SdkSession.ALTERNATE_MODE ? "RSA_BIZ" : "RSA";
                }

                @Override
                public void fillData(JSONObject data) throws JSONException {
                    data.put("game_ver", SdkSession.gameVersion);// 游戏版本
                    data.put("game_sdk_ver", SdkSession.gameSdkVersion);// 游戏SDK版本
                    data.put("pay_sdk_ver", PAY_SDK_VERSION);// sdk发行版
                    data.put("channel_id", SdkSession.channelId);// 渠道ID
                    data.put("imei", SdkSession.imei);// 终端标识
                    data.put("network", NetworkTypes.getNetworkType(activity));// 联网方式
                    data.put("ucid", SdkSession.ucid);// 用户ID
                    UpgradeLog.debug(TAG, "构建检查升级业务参数：" + data.toString());
                }
            });
            UpgradeLog.debug(TAG, "CommonVars.SDK_SHELL_VERSION=" + SdkSession.shellVersion + ";mShellVersion=" + shellVersion);
            if (response == null) {// 网络错误
                PayLogger.error("upgrade", "upgrade.get_remote_version_error", SdkSession.gameId);
                notifyError("检查版本失败:response==null", true);
            } else {// 有效结果
                handleCheckResponse(response);
            }
        }
    }

    /**
     * @Title: handleCheckResponse
     * @Description: 处理版本检查结果和更新
     */
    private void handleCheckResponse(JSONObject response) {
        //检查是否需要升级
        int checkResult = response.optInt("check_result");
        String md5 = response.optString("down_md5");
        String version = response.optString("ver");
        // Reset on each check so a pending rollback from an earlier response cannot carry into
        // this one.
        rollbackPending = false;// 初始化回滚状态为false
        boolean rolledBack = false;// 回滚已完成并已通知


        UpgradeLog.debug(TAG, "检查版本成功checkResult:" + checkResult + ";version=" + version);
        // A server version above the shell version is restored from the backup when its MD5
        // matches, otherwise marked pending for download. An equal version deletes the SDK
        // directory and the target file. A lower version takes neither branch and, since
        // check_result is not CHECK_UPDATE, ends with CHECK_NONE.
        if (checkResult == CHECK_ROLLBACK) {// 回滚
            UpgradeStats.onRollback(version);


            if (VersionUtil.compare(version, shellVersion) > 0) {
                boolean restored = restoreBackup(md5, backupZipFile);
                if (restored) {// 标记的回滚信息和backup中文件匹配，完成回滚
                    rollbackSdk(version);
                    listener.onSuccessful(CHECK_UPDATE, null);
                    rolledBack = true;
                } else {// 供下载文件后使用
                    rollbackPending = true;// 需要重新下载，完毕后立即安装
                }

            } else if (VersionUtil.compare(version, shellVersion) == 0) {
                FileUtil.delete(sdkDir);
                String path = ShellPaths.getTargetPath(activity);
                FileUtil.delete(path);
                listener.onSuccessful(CHECK_UPDATE, null);
                rolledBack = true;
                SdkSession.sdkVersion = version;
            }
            // Runs in every rollback case, so a pending rollback later downloads with no
            // resource.zip to park.
            FileUtil.delete(resourceZipFile);// 删除备份之后残留的下载文件
            //更新升级、回滚的状态
            PrefsUtil.put(activity, version, "new_rollback");
            // A completed rollback stops here; a pending one falls through to the download branch.
            if (rolledBack) {
                return;
            }
        }
        // Example: check_result 0 reports CHECK_NONE, while check_result 1, or 2 after a failed
        // restore, proceeds to download.
        if (checkResult != CHECK_UPDATE && !rollbackPending) {
            // 不需要升级
            listener.onSuccessful(CHECK_NONE, null);
        } else {
            //可以升级
            int updateType = response.optInt("update_type");
            String url = response.optString("down_url");
            int size = response.optInt("down_size");
            UpgradeStats.onUpdateFound(version, url);


            UpgradeLog.debug(TAG, "检查版本详细参数checkResult:" + checkResult + " version:" + version + " update_type:" + updateType
                    + " down_url:" + url + " size:" + size + " md5:" + md5);
            // A download needs a non-empty URL, a positive size and a non-empty MD5; otherwise
            // error 8010 is logged and reported.
            if (!TextUtils.isEmpty(url) && size > 0 && !TextUtils.isEmpty(md5)) {
                // Forced updates and pending rollbacks download on this thread with a
                // ForceDownloadCallback and install before the listener hears CHECK_UPDATE.
                if (updateType == UPDATE_TYPE_FORCE || rollbackPending) {
                    UpgradeLog.debug(TAG, "升级类型为强制升级或回滚!");
                    boolean downloadResult = downloadPackage(url, size, md5, true, version);
                    if (downloadResult) {
                        listener.onSuccessful(CHECK_UPDATE, null);
                        // Only a normal update promotes the previous package, parked as temp.zip
                        // by downloadPackage, into the backup slot.
                        if (!rollbackPending) {
                            FileUtil.moveFile(tempZipFile, backupZipFile);// 将临时文件存储至backup
                        }
                    } else {
                        FileUtil.delete(tempZipFile);// 删除下载zip临时文件
                    }

                } else {
                    // 后台下载，不等待下载完成，直接返回
                    new Thread(new Runnable() {
                        public void run() {
                            boolean downloadResult = downloadPackage(url, size, md5, false, version);// 执行下载且缓存
                            if (downloadResult) {
                                // 存储至backup
                                FileUtil.moveFile(tempZipFile, backupZipFile);
                            } else {
                                FileUtil.delete(tempZipFile);// 删除下载zip临时文件
                            }
                        }
                    }).start();
                    // The listener hears CHECK_NONE at once while the thread runs; its failures
                    // are only logged, because downloadPackage gets install set to false.
                    listener.onSuccessful(CHECK_NONE, null);
                }
            } else {
                //response参数错误
                PayLogger.error("upgrade", "upgrade.response_data_parse_error", SdkSession.gameId);
                notifyError("校验服务器返回的参数失败!", true);
                UpgradeStats.onError(version, url, 8010, "校验服务器返回的参数失败");
            }
        }
    }

    /**
     * Always logs with code 8013; the listener is told only when needCallback is true, which
     * downloadPackage ties to a forced download.
     */
    private void notifyError(String errorMsg, boolean needCallback) {
        UpgradeLog.error(TAG, 8013, errorMsg);

        if (needCallback) {
            this.listener.onErrorResponse(new SDKError(errorMsg));// 回调通知
        }
    }

    /**
     * @param install 是否立即升级
     * @Title: downloadPackage
     * @Description: 下载升级包
     */
    private boolean downloadPackage(String url, int size, String md5, boolean install, String version) {
        // Parks the current resource.zip as temp.zip, so the caller can promote it to backup on
        // success or delete it on failure.
        if (!rollbackPending) {// 移动，resource.zip->temp.zip
            FileUtil.moveFile(resourceZipFile, tempZipFile);
        }
        Downloader.DownloadCallback callback = null;
        // Only forced downloads pass a ForceDownloadCallback sized to the expected byte count;
        // background downloads pass null.
        if (install) {
            callback = new ForceDownloadCallback(activity, size);
        }
        final Md5Computer md5Computer = new Md5Computer();
        // Every streamed chunk feeds the MD5 computer, so the digest and length describe exactly
        // the data received.
        Downloader.DownloadListener downloadListener = new Downloader.DownloadListener() {
            @Override
            public void onData(byte[] buffer, int offset, int len) {
                md5Computer.update(buffer, offset, len);
            }

            @Override
            public void onFinish() {
                md5Computer.finish();
            }
        };

        boolean downloadResult = Downloader.download(url, downloadDir, resourceZipFile, callback, downloadListener, version);
        if (!downloadResult) {
            notifyError("下载文件失败!", install);
            return false;
        }
        // 检查md5
        UpgradeLog.debug(TAG, "完成下载，开始校验数据!");
        UpgradeLog.debug(TAG, "检查版本详细参数getDigest:" + md5Computer.getDigest() + ":md5Computer.getLength()=" + md5Computer.getLength());
        // The digest is compared without regard to case, and the length must equal down_size; a
        // 1000-byte stream against size 1024 fails with 8006 and deletes resource.zip.
        if (!md5.equalsIgnoreCase(md5Computer.getDigest()) || md5Computer.getLength() != size) { // md5校验失败 删除已下载文件
            FileUtil.delete(resourceZipFile);
            PayLogger.error("upgrade", "upgrade.verify_download_file_failed", SdkSession.gameId);
            notifyError("校验md5失败,删除已下载文件 " + resourceZipFile + "!", install);
            UpgradeStats.onError(version, url, 8006, "md5 失败");
            return false;
        }
        UpgradeLog.debug(TAG, "完成数据校验，开始解压缩!");
        //开始解压缩
        if (!ZipUtil.unzip(activity, resourceZipFile, tempDir)) {// 解压缩出错 删除下载的zip文件
            FileUtil.delete(resourceZipFile);
            notifyError("解压失败,删除已下载文件：" + resourceZipFile + " 删除下载文件夹：" + downloadDir + "!", install);
            UpgradeStats.onError(version, url, 8011, "解压失败");
            return false;
        } else {
            //解压成功
            UpgradeLog.debug(TAG, "解压缩成功From:" + resourceZipFile + " To:" + tempDir + " To:" + downloadDir);
            //将解压到temp文件夹中的文件移动到目标位置
            String targetFile = ShellPaths.getTargetPath(activity);
            String fileFullPath = tempDir + File.separator + ShellPaths.getFileName();
            UpgradeLog.debug(TAG, "targetFile=" + targetFile + "\n fileFullPath=" + fileFullPath);
            // Only the file named by ShellPaths.getFileName moves to the target path; for a
            // rollback, rollbackSdk then swaps in the extracted UCPaySDK folder.
            FileUtil.moveFile(fileFullPath, targetFile);

            if (rollbackPending) {
                rollbackSdk(version);// 完成回滚，存储
            }
            // 写入最后更新时间、版本号
            PrefsUtil.put(activity, "onlineUpdateTime", DateFormatUtil.format(new Date()));
            UpgradeStats.onDownloadSuccess(version, url);
            // Records the version with the "new_download" marker through PrefsUtil, after storing
            // the update time.
            PrefsUtil.put(activity, version, "new_download");
            return true;
        }
    }

    /**
     * @Description: 处理回滚
     */
    private void rollbackSdk(String version) {
        UpgradeLog.debug(TAG, "handleRollback start...");
        // 删除UCPaySDK，将目录temp/UCPaySDK重命名为UCPaySDK
        FileUtil.delete(sdkDir);
        String tempSdkPath = tempDir + File.separator + ROOT_DIR_NAME;
        File tempSDKFolder = new File(tempSdkPath);
        // The rename result is only logged; finishRollback and the session version update run
        // either way.
        boolean success = tempSDKFolder.renameTo(new File(sdkDir));
        UpgradeLog.debug(TAG, "重命名文件夹" + (success ? "成功" : "失败") + " src:" + tempSdkPath + "  dest" + sdkDir);
        RollbackHelper.finishRollback();
        SdkSession.sdkVersion = version;
    }



    // 从备份目录恢复sdk文件，ucpaysdk/backup--->temp--->目标位置
    private boolean restoreBackup(String md5, String backupZipFile) {
        // Returns false if the backup zip is missing or its MD5 differs, here compared
        // case-sensitively. It returns true only when extraction succeeds, and only then is the
        // extracted file moved to the target path.
        boolean ret = false;
        File backupZip = new File(backupZipFile);
        if (!backupZip.exists()) {
            ret = false;
        } else {
            String zipMd5 = FileUtil.getMd5(backupZipFile);
            UpgradeLog.debug(TAG, "serMd5=" + md5 + "\nzipMd5=" + zipMd5);
            if (md5.equals(zipMd5)) // 校验成功后，解压缩并还原
            {
                ret = ZipUtil.unzip(activity, backupZipFile, tempDir);
                //将解压到temp文件夹中的文件移动到目标位置
                String targetFile = ShellPaths.getTargetPath(activity);
                String fileFullPath = tempDir + File.separator + ShellPaths.getFileName();
                UpgradeLog.debug(TAG, "targetFile=" + targetFile + "\n fileFullPath=" + fileFullPath);
                if (ret) {
                    FileUtil.moveFile(fileFullPath, targetFile);
                }
            }
        }
        return ret;
    }

}
