/*
 * Reads a license key and secret from a properties file in the host app's assets and hands them to
 * a callback.
 */
package cn.uc.paysdk.framework.common.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取宿主应用 assets 中的 license；没有时返回 false
 */
public class LicenseLoader {
    public static final String LICENSE_FILE = "paysdk_license.properties";

    public interface Callback {
        void onLicenseKey(String key);

        void onLicenseSecret(String secret);
    }

    public static boolean load(Context context, Callback callback) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open(LICENSE_FILE)) {
            props.load(in);
        } catch (IOException e) {
            return false;
        }
        String key = props.getProperty("license_key");
        String secret = props.getProperty("license_secret");
        // Both values must be non-empty. If either is empty or the file is missing, the callback
        // is never called. On success the callback gets the key first, then the secret.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            return false;
        }
        callback.onLicenseKey(key);
        callback.onLicenseSecret(secret);
        return true;
    }
}
