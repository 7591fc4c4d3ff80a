/*
 * Serves UI strings from a properties file loaded on first lookup and cached for the life of the
 * process. A missing file or a read error leaves an empty or partial table, and any absent key
 * reads as "".
 */
package cn.uc.paysdk.lib.loaders;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 界面文字，读自与本类同包的 strings.properties（UTF-8）
 */
public class ResourceLoader {
    private static final String STRINGS_FILE = "strings.properties";
    private static Properties strings;

    /** 没有该 key 时返回空串 */
    public static synchronized String getString(String key) {
        if (strings == null) {
            strings = load();
        }
        return strings.getProperty(key, "");
    }

    private static Properties load() {
        Properties props = new Properties();
        // A relative name resolves in this class's package; the stream is null when the resource
        // is absent, leaving props empty.
        InputStream in = ResourceLoader.class.getResourceAsStream(STRINGS_FILE);
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                props.load(reader);
            } catch (IOException e) {
                // Entries read before the failure stay, and the result is cached anyway, so the
                // load is not retried.
                e.printStackTrace();
            }
        }
        return props;
    }
}
