/*
 * Checks that IspReflectManager maps a reflector type to the right reflector class, and how each
 * reflector turns a stubbed billing result into the one callback the game's init listener
 * receives. setUp gives every stubbed billing library a failing next result and registers a
 * listener for GAME that records each code and result bundle. The pay helper opens
 * RechargeCenterView, pays one order, drains the main looper and asserts a single callback
 * carrying the trade id, the result code string and the pay code. Because getInstance returns a
 * shared manager, a test that swaps its candidate list restores it in a finally block.
 */
package cn.uc.paysdk.core.ispsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.uc.paysdk.core.callback.result.PayResultReporter;
import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.ispsdk.chinamobile.*;
import cn.uc.paysdk.core.ispsdk.telecom.ChinaTelecomReflect;
import cn.uc.paysdk.core.ispsdk.unicom.ChinaUnicomWoCall;
import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.pay.result.PayResultCode;
import cn.uc.paysdk.core.pay.result.PayStatRecorder;
import cn.uc.paysdk.core.pay.view.popup.RechargeCenterView;
import cn.uc.paysdk.face.commons.*;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.page.PageNavigator;
import com.unicom.dcLoader.Utils;
import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase_;
import mm.purchasesdk.core.PurchaseCode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IspReflectManagerTest {
    private static final String GAME = "isp-game";
    /**
     * Codes and data bundles arrive in pairs from onSuccessful; an error adds -1 with no bundle,
     * so any error fails the single-code assertion in pay.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> datas = new ArrayList<>();
    private Activity activity;

    /** 检查不通过的电信反射类 */
    public static class FailingCheck extends ChinaTelecomReflect {
        @Override
        public boolean check(android.content.Context c, Bundle b) {
            return false;
        }
    }

    /** 排在后面、同样匹配的电信反射类 */
    public static class LaterMatch extends ChinaTelecomReflect {
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every stub starts on a failing result, so a pay reports code 0 unless the test sets a
        // success or cancel result first.
        Purchase_.setNextResult(null);
        GameInterface.setNextResult(BillingResult.FAILED, null);
        EgamePay.setNextResult(EgamePay.PAY_FAILED);
        Utils.setNextResult(Utils.PAY_FAILED);
        UCCallbackListenersSets.setInitListener(GAME, new SDKCallbackListener() {
            public void onSuccessful(int code, Response r) {
                codes.add(code);
                datas.add(r.getData());
            }

            public void onErrorResponse(SDKError e) {
                codes.add(-1);
            }
        });
    }

    @After
    public void tearDown() {
        // Closes pages that the pay helper opened, so a page from one test does not stay on the
        // shared navigator.
        PageNavigator.getInstance().closeAll();
    }

    @Test
    public void findsReflectorByTypeAndPaysUnpaidToListener() {
        IspReflectManager m = IspReflectManager.getInstance(activity);
        assertTrue(m.findReflector(2, config()) instanceof ChinaMobileNjReflectPay);
        assertTrue(m.findReflector(3, config()) instanceof ChinaTelecomReflect);
        assertTrue(m.findReflector(4, config()) instanceof ChinaUnicomWoCall);
        assertNull(m.findReflector(5, config()));
        IspReflector r = m.findReflector(1, config());
        // getClass is compared rather than instanceof, so a subclass of ChinaMobileReflector
        // returned for type 1 would fail.
        assertEquals(ChinaMobileReflector.class, r.getClass());
        // The last reflector returned by findReflector becomes the manager's current reflector.
        assertSame(r, m.getCurrentReflector());
        r.init(activity, config());
        // init posts work to the main looper; draining it lets that work finish before the first
        // pay.
        idle();
        // With the failing default, the listener gets code 0 with result code "01", and the reason
        // and trade stats come from the same failed pay.
        Bundle d = pay(r, "T1", 0, "PC1");
        assertEquals("order failed", d.getString(PayResultReporter.KEY_REASON));
        assertEquals("T1", PayStatRecorder.lastTradeId);
        assertEquals(0, PayStatRecorder.lastResult);
        // closeSDKPage closed the recharge center
        assertTrue(activity.isFinishing());
        assertFalse(SdkSession.payViewShowing);
    }

    @Test
    public void chinaMobileMapsSuccessAndCancel() {
        IspReflector r = ready(1);
        Purchase_.setNextResult(PurchaseCode.ORDER_OK);
        // ORDER_OK yields code 1 with result "00"; BILL_CANCEL yields code 2 with result "03".
        pay(r, "A1", 1, "PC1");
        Purchase_.setNextResult(PurchaseCode.BILL_CANCEL);
        pay(r, "A2", 2, "PC1");
    }

    @Test
    public void chinaMobileNullCodeAndFailedOrderReachTheGameAsFailure() throws Exception {
        IspReflector r = ready(1);
        Field listener = ChinaMobileReflector.class.getDeclaredField("purchaseListener");
        Field client = ChinaMobileReflector.class.getDeclaredField("purchaseClient");
        listener.setAccessible(true);
        client.setAccessible(true);
        codes.clear();
        ((OnPurchaseListener) listener.get(null)).onBillingFinish(null, null);
        assertEquals(List.of(0), codes);
        // the order call throws without a client
        client.set(null, null);
        pay(r, "F1", 0, "PC1");
        // an unknown result is not reported as success
        assertEquals("02", PayResultCode.toResultCode(PayResultCode.RESULT_UNKNOWN));
    }

    @Test
    public void mmPayCreatedDirectlyMapsResults() {
        ChinaMobileMMPay r = new ChinaMobileMMPay();
        r.init(activity, config());
        idle();
        // its success codes are the hidden empty strings
        Purchase_.setNextResult("");
        pay(r, "M1", 1, "P1");
        // No result is set between these two pays, yet the second expects failure, so a stubbed
        // result is used for one pay only.
        pay(r, "M2", 0, "P1");
        // "401" is mapped to code 2, the cancel path.
        Purchase_.setNextResult("401");
        pay(r, "M3", 2, "P1");
        codes.clear();
        r.handleBillingFinish(null, null);
        assertEquals(List.of(0), codes);
        // both order calls throw without a client
        ChinaMobileMMPay.purchase = null;
        pay(r, "M4", 0, "P1");
    }

    @Test
    public void chinaMobileNjMapsResults() {
        IspReflector r = ready(2);
        GameInterface.setNextResult(BillingResult.SUCCESS, null);
        // The type 2 reflector reports pay code "P1", the order's third argument, where types 3
        // and 4 report "PC1".
        pay(r, "N1", 1, "P1");
        // success whose extra is the sms timeout counts as failure
        GameInterface.setNextResult(BillingResult.SUCCESS, BillingResult.EXTRA_SENDSMS_TIMEOUT);
        pay(r, "N2", 0, "P1");
        pay(r, "N3", 0, "P1");
        GameInterface.setNextResult(BillingResult.CANCELLED, null);
        pay(r, "N4", 2, "P1");
    }

    @Test
    public void telecomMapsResults() {
        IspReflector r = ready(3);
        EgamePay.setNextResult(EgamePay.PAY_SUCCESS);
        pay(r, "E1", 1, "PC1");
        pay(r, "E2", 0, "PC1");
        EgamePay.setNextResult(EgamePay.PAY_CANCEL);
        pay(r, "E3", 2, "PC1");
    }

    @Test
    public void unicomMapsResults() {
        IspReflector r = ready(4);
        Utils.setNextResult(Utils.PAY_SUCCESS);
        pay(r, "U1", 1, "PC1");
        pay(r, "U2", 0, "PC1");
        Utils.setNextResult(Utils.PAY_CANCEL);
        pay(r, "U3", 2, "PC1");
    }

    @Test
    public void searchSkipsFailedCandidatesAndFirstMatchWins() throws Exception {
        IspReflectManager m = IspReflectManager.getInstance(activity);
        // Swaps the manager's candidate list by reflection and puts the saved list back in
        // finally, because the manager instance is shared with the other tests.
        Field f = IspReflectManager.class.getDeclaredField("reflectorClassNames");
        f.setAccessible(true);
        Object saved = f.get(m);
        try {
            f.set(m, new String[] {"no.such.Reflector", FailingCheck.class.getName(),
                    ChinaTelecomReflect.class.getName(), LaterMatch.class.getName()});
            // The search skips a name that cannot be loaded and a candidate whose check fails,
            // then stops at the first class that matches, before LaterMatch.
            assertEquals(ChinaTelecomReflect.class, m.findReflector(3, config()).getClass());
            f.set(m, new String[] {FailingCheck.class.getName()});
            // With only a failing candidate, no reflector is found and null is returned.
            assertNull(m.findReflector(3, config()));
        } finally {
            f.set(m, saved);
        }
    }

    @Test
    public void cpuArchIs32Or64() {
        String arch = IspReflectManager.getCpuArch(activity);
        assertTrue(arch, arch.equals("32") || arch.equals("64"));
    }

    /**
     * Finds, inits and drains the looper, so the returned reflector is ready to pay.
     */
    private IspReflector ready(int type) {
        IspReflector r = IspReflectManager.getInstance(activity).findReflector(type, config());
        r.init(activity, config());
        idle();
        return r;
    }

    private static Bundle config() {
        Bundle b = new Bundle();
        b.putString("app_id", "300001");
        b.putString("app_key", "KEY1");
        b.putString("game_id", GAME);
        return b;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在充值中心里支付一笔，返回游戏收到的唯一结果 */
    private Bundle pay(IspReflector r, String trade, int code, String payCode) {
        codes.clear();
        datas.clear();
        Bundle args = new Bundle();
        // The recharge center is opened with this work type before each pay, and the pay result is
        // expected to close it.
        args.putInt("activity_work_type", 3);
        PageNavigator.getInstance().showPage(activity, RechargeCenterView.class, args);
        r.pay(activity, new PayOrder(GAME, trade, "P1", "gem", "game", "6.00", "PC1", ""));
        idle();
        assertEquals(List.of(code), codes);
        Bundle d = datas.get(0);
        assertEquals(trade, d.getString(PayResultReporter.KEY_TRADE_ID));
        // The code indexes this array: 0 gives "01", 1 gives "00" and 2 gives "03", matching
        // failure, success and cancel in the tests above.
        assertEquals(new String[] {"01", "00", "03"}[code], d.getString(PayResultReporter.KEY_RESULT_CODE));
        assertEquals(payCode, d.getString(PayResultReporter.KEY_PAY_CODE));
        return d;
    }
}
