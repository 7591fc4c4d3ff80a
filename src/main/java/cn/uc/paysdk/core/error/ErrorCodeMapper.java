/*
 * Accepts numeric server codes as they are and maps a few known names, with UNKNOWN_ERROR as the
 * fallback.
 */
package cn.uc.paysdk.core.error;

/**
 * 把服务端返回的错误码（字符串）转换为SDK的错误码
 */
public class ErrorCodeMapper {
    public static final int UNKNOWN_ERROR = -1;
    public static final int SIGN_ERROR = -259;
    public static final int GAME_NOT_FOUND = -263;
    public static final int PARAM_ERROR = -264;

    /**
     * 数字错误码原样返回；几个已知的文字错误码转为对应的值；其余（含空）为UNKNOWN_ERROR
     */
    public static int map(String errorCode) {
        if (errorCode == null) {
            return UNKNOWN_ERROR;
        }
        // Trimmed first, so " 12 " parses as 12.
        String code = errorCode.trim();
        try {
            // Any integer text is returned unchanged, even a value that matches none of the
            // constants. For example, "-259" gives -259 and "7" gives 7.
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            // 非数字，按名称匹配
        }
        // Name matching ignores case, so "sign_error" maps to -259. Empty text fails to parse and
        // falls through to UNKNOWN_ERROR.
        if ("GAME_NOT_FOUND".equalsIgnoreCase(code)) {
            return GAME_NOT_FOUND;
        } else if ("SIGN_ERROR".equalsIgnoreCase(code)) {
            return SIGN_ERROR;
        } else if ("PARAM_ERROR".equalsIgnoreCase(code)) {
            return PARAM_ERROR;
        }
        return UNKNOWN_ERROR;
    }
}
