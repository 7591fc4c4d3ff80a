/*
 * Turns a parameter map into the canonical string that signatures are made and checked over.
 */
package cn.uc.paysdk.framework.common.sign;

import java.util.Map;
import java.util.TreeMap;

/**
 * 构造待签名字符串：按key排序，以 k=v 形式用 & 连接
 */
public class SignBuilder {

    public static String buildSignContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        // TreeMap orders keys by String natural order, so {status=ok, secure_mode=RSA, rsp_data=x}
        // gives "rsp_data=x&secure_mode=RSA&status=ok". An empty map gives "", a null key makes
        // the TreeMap throw, and a null value appears as "null"; values are not escaped.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return content.toString();
    }
}
