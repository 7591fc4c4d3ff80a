/*
 * Runs InitCommander.call against a Robolectric Activity and records the code of every callback,
 * success or error, in one list, so each test can check that init answered exactly once and with
 * which code. setUp resets the static InitTracker fields and clears the static SimInfo and
 * DeviceInfo caches by reflection, because those caches and the SdkSession fields outlive a single
 * test. One test fakes telephony and build properties and checks what init copies into SdkSession
 * before it ends with code 4109. The other shows that an empty game id and a null bundle each end
 * init with code 0.
 */
package cn.uc.paysdk.core.commands;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.core.commons.InitTracker;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.device.DeviceInfo;
import cn.uc.paysdk.framework.common.device.SimInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class InitCommanderTest {
    /**
     * Codes in arrival order. Comparing this list with a one-element list proves that init sent
     * exactly one callback and no second result.
     */
    private final List<Integer> codes = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitTracker.finished = false;
        InitTracker.lastCode = -1;
        clearCaches();
    }

    /**
     * setUp also calls this first, so the caches are empty both before a test reads device data
     * and after it ends.
     */
    @After
    public void clearCaches() throws Exception {
        // DeviceInfo/SimInfo cache the first value read
        for (Field f : new Field[]{SimInfo.class.getDeclaredField("phoneNumber"),
                DeviceInfo.class.getDeclaredField("model")}) {
            f.setAccessible(true);
            // Both fields are static, so the target object is null; writing null drops the cached
            // value and makes init read the shadowed one.
            f.set(null, null);
        }
    }

    private void init(Bundle info) {
        // The listener sends success and error codes into the same list, so a test cannot pass by
        // getting the right code on the wrong path.
        new InitCommander().call(Commands.INIT, info, activity, new SDKCallbackListener() {
            public void onSuccessful(int code, Response response) {
                codes.add(code);
            }

            public void onErrorResponse(SDKError error) {
                codes.add(error.getCode());
            }
        });
    }

    private static Bundle game(String id) {
        Bundle b = new Bundle();
        b.putString("game_id", id);
        return b;
    }

    @Test
    public void initWithoutLicenseEndsIn4109AfterReadingDevice() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        tm.setLine1Number("13812345678");
        tm.setSimOperator("46000");
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setBrand("Xiaomi");

        init(game("900001"));

        assertEquals(List.of(4109), codes);
        assertEquals("MI 9", SdkSession.deviceModelName);
        assertEquals("Xiaomi", SdkSession.deviceBrand);
        // Masking keeps the first three and last four digits and stars the four between them:
        // 13812345678 becomes 138****5678.
        assertEquals("138****5678", SdkSession.maskedPhone);
        // The shadow's NETWORK_TYPE_LTE is stored in the session as the string "4".
        assertEquals("4", SdkSession.networkType);
        assertEquals("46000", SdkSession.simOperator);
        assertEquals(4109, InitTracker.lastCode);
        assertTrue(InitTracker.finished);
    }

    @Test
    public void emptyGameIdOrNoBundleReportsCode0() {
        // an empty game id ends init with that one error
        init(game(""));
        assertEquals(List.of(0), codes);

        codes.clear();
        // Cleared again so the finished assertion below shows that the null-bundle call set it,
        // not the empty-id call before it.
        InitTracker.finished = false;
        init(null);
        assertEquals(List.of(0), codes);
        assertEquals(0, InitTracker.lastCode);
        assertFalse(InitTracker.succeeded);
        assertTrue(InitTracker.finished);
    }
}
