/*
 * Drives UpgradeCtrl.checkUpdate against a local PayApiServer that serves a zip holding one SDK
 * file, then checks what the listener receives and what ends up on disk. One server and one zip
 * are built per class and shared by every test. setUp points IShareVarsOperater at that server and
 * its RSA public key, and each test adjusts the server's answer before calling check(). Because
 * the server is static, restoreServer puts its flags and package back after each test, and
 * stopServer returns the pay API URL and key to the values saved before the class ran.
 */
package cn.uc.paysdk.upgrade.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.paysdk.bridge.shell.util.ShellPaths;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.PrefsUtil;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import payapi.PayApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCtrlTest {
    /**
     * Content of the single zip entry; tests that expect an install compare the target file byte
     * for byte with it.
     */
    private static final byte[] SDK = "sdk file of the run".getBytes(StandardCharsets.UTF_8);
    private static PayApiServer server;
    private static File zip;
    /**
     * Process-wide URL and key as they were before this class replaced them, so stopServer can put
     * them back.
     */
    private static String oldUrl, oldKey;

    private Activity activity;
    /**
     * Each callback appends "ok <code>" or "error"; JUnit makes a new instance per test, so the
     * list starts empty each time.
     */
    private final List<String> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = PayApiServer.start();
        zip = File.createTempFile("upgrade", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Tests that expect an install read this entry's bytes back from
            // ShellPaths.getTargetPath.
            out.putNextEntry(new ZipEntry(ShellPaths.getFileName()));
            out.write(SDK);
            out.closeEntry();
        }
        oldUrl = IShareVarsOperater.getPAY_API_URL();
        oldKey = IShareVarsOperater.getPUBLIC_KEY();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        IShareVarsOperater.setPAY_API_URL(oldUrl);
        IShareVarsOperater.setPUBLIC_KEY(oldKey);
    }

    @Before
    public void setUp() throws Exception {
        IShareVarsOperater.setPAY_API_URL(server.getUrl());
        IShareVarsOperater.setPUBLIC_KEY(server.getPublicKey());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.appContext = activity.getApplicationContext();
        SdkSession.gameId = "900001";
        // forcedUpdateInstallsTheSdkFile expects this version string as the preferences key after
        // the install.
        server.setPackage(zip, "6.0.4.0");
    }

    @After
    public void restoreServer() throws Exception {
        // Tests flip these flags on the shared static server, so they are cleared here. The
        // package is reset too, because upToDateVersionAnswersNone swaps in version 6.0.3.0.
        server.setMisstatedMd5(false);
        server.setRollback(false);
        server.setPackage(zip, "6.0.4.0");
    }

    /**
     * The assertions read answers right after checkUpdate returns, so every test expects the
     * listener to have been called by then.
     */
    private void check() {
        new UpgradeCtrl(activity, new SDKCallbackListener() {
            @Override
            public void onSuccessful(int code, Response response) {
                answers.add("ok " + code);
            }

            @Override
            public void onErrorResponse(SDKError error) {
                answers.add("error");
            }
        }).checkUpdate();
    }

    private File target() {
        return new File(ShellPaths.getTargetPath(activity));
    }

    @Test
    public void forcedUpdateInstallsTheSdkFile() throws Exception {
        check();

        // With default flags the stub server reports check_result 1 and update_type 1; exactly one
        // "ok 1" is expected, with no further callback.
        assertEquals(List.of("ok 1"), answers);
        assertArrayEquals(SDK, Files.readAllBytes(target().toPath()));
        assertEquals("new_download", activity.getSharedPreferences(PrefsUtil.PREFS_NAME,
                Context.MODE_PRIVATE).getString("6.0.4.0", null));
    }

    @Test
    public void upToDateVersionAnswersNone() throws Exception {
        server.setPackage(zip, "6.0.3.0");

        check();

        assertEquals(List.of("ok 0"), answers);
        assertFalse(target().exists());
    }

    @Test
    public void rollbackToTheMatchingBackupAnswersOnce() throws Exception {
        // sdkVersion is static on SdkSession; it is saved here and put back at the end so whatever
        // the rollback sets does not carry into later tests.
        String oldVersion = SdkSession.sdkVersion;
        // A copy of the served zip is placed at ucpaysdk/backup/resource.zip under the app's files
        // dir, and the target is expected to end up holding its SDK bytes.
        File backup = new File(activity.getFilesDir(), "ucpaysdk/backup/resource.zip");
        backup.getParentFile().mkdirs();
        Files.copy(zip.toPath(), backup.toPath());
        // With rollback on, the server answers check_result 2 whatever the versions are.
        server.setRollback(true);

        check();

        assertEquals(List.of("ok 1"), answers);
        assertArrayEquals(SDK, Files.readAllBytes(target().toPath()));
        SdkSession.sdkVersion = oldVersion;
    }

    @Test
    public void misstatedMd5DeletesThePackage() {
        // The server then sends the MD5 of an empty array as down_md5, which differs from the
        // digest of the non-empty zip it serves.
        server.setMisstatedMd5(true);

        check();

        assertEquals(List.of("error"), answers);
        // The download folder is expected to exist but be left empty, with nothing installed at
        // the target.
        File download = new File(activity.getFilesDir(), "ucpaysdk/download");
        assertTrue(download.isDirectory());
        assertEquals(0, download.list().length);
        assertFalse(target().exists());
    }

    @Test
    public void noNetworkAnswersErrorBeforeAnyRequest() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to anything that reads
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);

        check();

        assertEquals(List.of("error"), answers);
        // a check answered by the server would have downloaded the newer package
        assertFalse(new File(activity.getFilesDir(), "ucpaysdk").exists());
    }
}
