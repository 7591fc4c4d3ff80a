/*
 * Accumulates an MD5 hash and a byte count over chunks fed in order through update; finish turns
 * the hash into lowercase hex, after which getDigest returns it. MessageDigest.digest resets the
 * hash, so updates after finish start a new hash while length keeps counting.
 */
package cn.uc.paysdk.upgrade.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 边下载边计算md5与长度
 */
public class Md5Computer {
    private final MessageDigest digest;
    private long length = 0;
    private String result;

    public Md5Computer() {
        try {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked to keep the constructor free of checked exceptions.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] buffer, int offset, int len) {
        digest.update(buffer, offset, len);
        length += len;
    }

    public void finish() {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff makes the byte non-negative, so byte -1 prints "ff"; 16 bytes give 32
            // characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        result = sb.toString();
    }

    /**
     * @return 小写十六进制md5，finish之前为null
     */
    public String getDigest() {
        return result;
    }

    public long getLength() {
        return length;
    }
}
