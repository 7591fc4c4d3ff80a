/*
 * Builds the on-device location of the SDK jar that the shell loads, under the activity's private
 * files directory.
 */
package cn.uc.paysdk.bridge.shell.util;

import android.app.Activity;

import java.io.File;

/**
 * 壳加载的SDK文件位置
 */
public class ShellPaths {
    private static final String SHELL_DIR_NAME = "ucpaysdk";
    private static final String SDK_FILE_NAME = "ucpaysdk.jar";

    /**
     * 升级包(zip)中SDK文件的文件名
     */
    public static String getFileName() {
        return SDK_FILE_NAME;
    }

    /**
     * SDK文件的目标位置：files/ucpaysdk/ucpaysdk.jar
     */
    public static String getTargetPath(Activity activity) {
        // Joins the parts with the platform separator, giving <filesDir>/ucpaysdk/ucpaysdk.jar.
        // This only builds the path and does not create the directory.
        return activity.getFilesDir() + File.separator + SHELL_DIR_NAME + File.separator + SDK_FILE_NAME;
    }
}
