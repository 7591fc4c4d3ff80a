/*
 * Compares dotted version strings segment by segment as integers.
 */
package cn.uc.paysdk.framework.common.device;

/**
 * 版本号比较，如 6.0.3.0
 */
public class VersionUtil {

    /**
     * @return a<b 返回负数，相等返回0，a>b 返回正数；缺少的段按0计
     */
    public static int compare(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? toInt(pa[i]) : 0;
            int vb = i < pb.length ? toInt(pb[i]) : 0;
            if (va != vb) {
                // Only -1, 0 or 1 is returned. The comparison is numeric, so 6.10 comes after 6.9.
                // A null version counts as all zeros, and 6.0 equals 6.0.0.
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A segment that is not a plain integer, such as "3-beta" or an empty one, counts as
            // 0.
            return 0;
        }
    }
}
