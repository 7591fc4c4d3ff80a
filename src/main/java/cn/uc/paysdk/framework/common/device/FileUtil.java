/*
 * Deletes files or whole directory trees, moves a file over any existing target, and computes a
 * file's MD5 by streaming it through Md5Computer.
 */
package cn.uc.paysdk.framework.common.device;

import cn.uc.paysdk.upgrade.util.Md5Computer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 删除文件或目录(递归)
     */
    public static boolean delete(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // listFiles is null for plain files and unreadable directories, which ends the recursion.
        // Child results are ignored, and the return value says only whether this entry was
        // removed, which fails for a directory that still has children.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 移动文件，目标目录不存在时创建，目标文件已存在时覆盖
     */
    public static boolean moveFile(String src, String dst) {
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return false;
        }
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The old target is removed first so renameTo can take its place. A rename works only
        // within one file system.
        dstFile.delete();
        return srcFile.renameTo(dstFile);
    }

    /**
     * 文件的md5(小写十六进制)，出错时返回null
     */
    public static String getMd5(String path) {
        Md5Computer computer = new Md5Computer();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int len;
            // Reading 8 KB at a time keeps a large file from being loaded whole into memory. An
            // IOException at open or mid-read gives null.
            while ((len = in.read(buffer)) != -1) {
                computer.update(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        computer.finish();
        return computer.getDigest();
    }
}
