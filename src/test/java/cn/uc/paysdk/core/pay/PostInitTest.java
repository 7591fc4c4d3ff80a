/*
 * Runs PostInit.run against a local PayApiServer and checks what a successful and a failing auth
 * leave behind: the shared API settings and game id, the cached auth response, the current
 * reflector, the ThreadExecutor ready flag and the code sent to the game's init listener. setUp
 * saves the shared settings and ready flag and restores them in tearDown, since PostInit.run
 * overwrites them. ready starts false, so a true value afterwards shows the run set it. setUp also
 * sets SdkSession.appContext and a SIM operator, the state this run reads.
 */
package cn.uc.paysdk.core.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.ispsdk.IspReflectManager;
import cn.uc.paysdk.core.ispsdk.IspReflector;
import cn.uc.paysdk.core.ispsdk.chinamobile.ChinaMobileReflector;
import cn.uc.paysdk.core.session.cache.AuthCache;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.thread.ThreadExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase_;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payapi.PayApiServer;

@RunWith(RobolectricTestRunner.class)
public class PostInitTest {
    private final List<Integer> codes = new ArrayList<>();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private PayApiServer server;
    private String url, key, gameId;
    private boolean ready;

    @Before
    public void setUp() throws Exception {
        // Started per test and stopped in tearDown; its URL and public key go into the info bundle
        // in run.
        server = PayApiServer.start();
        url = IShareVarsOperater.getPAY_API_URL();
        key = IShareVarsOperater.getPUBLIC_KEY();
        gameId = IShareVarsOperater.getGAME_ID();
        ready = ThreadExecutor.ready;
        // Starts false so the assertions can tell whether this run set the flag.
        ThreadExecutor.ready = false;
        SdkSession.appContext = ctx; // set by initSession before PostInit
        // The SIM operator that the run sees through the shadowed TelephonyManager.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimOperator("46000");
    }

    @After
    public void tearDown() {
        server.stop();
        IShareVarsOperater.setPAY_API_URL(url);
        IShareVarsOperater.setPUBLIC_KEY(key);
        IShareVarsOperater.setGAME_ID(gameId);
        ThreadExecutor.ready = ready;
    }

    private void run(String game) throws Exception {
        UCCallbackListenersSets.setInitListener(game, new SDKCallbackListener() {
            public void onSuccessful(int code, Response response) {
                codes.add(code);
            }

            public void onErrorResponse(SDKError error) {
                codes.add(error.getCode());
            }
        });
        // Dropped so that neither a success nor a failure can come from a cached response left by
        // an earlier test.
        AuthCache.authResponses.remove(game);
        Bundle info = new Bundle();
        info.putString("game_id", game);
        info.putString("api_url", server.getUrl());
        info.putString("public_key", server.getPublicKey());
        PostInit.run(ctx, info);
        // Drains the main looper so callbacks posted there reach the listener before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postInitAuthsAndInitsTheSimOperatorsModule() throws Exception {
        // Taken before the run so assertNotSame below shows the run replaced the current
        // reflector.
        IspReflector before = IspReflectManager.getInstance(ctx).getCurrentReflector();
        Field client = ChinaMobileReflector.class.getDeclaredField("purchaseClient");
        client.setAccessible(true);
        client.set(null, null);

        run("900001");

        assertEquals("900001", IShareVarsOperater.getGAME_ID());
        assertEquals(server.getUrl(), IShareVarsOperater.getPAY_API_URL());
        assertEquals(server.getPublicKey(), IShareVarsOperater.getPUBLIC_KEY());
        assertNotNull(AuthCache.authResponses.get("900001"));
        IspReflector r = IspReflectManager.getInstance(ctx).getCurrentReflector();
        assertNotSame(before, r);
        assertTrue(r instanceof ChinaMobileReflector);
        // The version name equals the stub library's VERSION only after the reflector's init has
        // run.
        assertEquals(Purchase_.VERSION, r.getVersionName()); // its init ran
        assertTrue(ThreadExecutor.ready);
        // A successful post-init sends code 1 once to the init listener.
        assertEquals(List.of(1), codes);
    }

    @Test
    public void failingAuthReportsCode0() throws Exception {
        // The test server fails auth for this game id; the listener gets code 0, nothing is cached
        // and ready stays false.
        run("999999");
        assertEquals(List.of(0), codes);
        assertNull(AuthCache.authResponses.get("999999"));
        assertFalse(ThreadExecutor.ready);
    }
}
