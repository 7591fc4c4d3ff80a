/*
 * Extracts every entry of a zip file under dir, rebuilding its folders and overwriting existing
 * files. Each entry's canonical path must lie inside dir, so "../x" is rejected. The first such
 * entry or any IOException returns false, and files already written stay in place.
 */
package cn.uc.paysdk.upgrade.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压升级包
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * 解压zip到dir，zip损坏或条目路径超出dir时返回false
     */
    public static boolean unzip(Context context, String zipPath, String dir) {
        // Try-with-resources closes the archive on every path; a ZipException for a damaged file
        // is an IOException and ends in the catch.
        try (ZipFile zip = new ZipFile(zipPath)) {
            File root = new File(dir);
            root.mkdirs();
            // The trailing separator stops a sibling such as up2 from passing a prefix check meant
            // for up.
            String rootPath = root.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(root, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so "a/../../x" is caught too.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    UpgradeLog.error(TAG, 8011, "非法的zip条目:" + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Needed because an archive may list files without separate directory entries.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            UpgradeLog.error(TAG, 8011, "解压失败:" + e);
            return false;
        }
    }
}
