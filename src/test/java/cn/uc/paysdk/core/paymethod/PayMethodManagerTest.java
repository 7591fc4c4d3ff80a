/*
 * Checks PayMethodManager's static helpers on the enum of pay methods: filling PayInfo from the
 * current methods, binding reduce privileges, comparing privileges, choosing the recommended type,
 * choosing the SMS direct method and finding a method by category. setUp saves and overrides the
 * shared session, channel, executor and reflector flags and places a 10.00 order; clear resets
 * privileges, methods, the recommend and default types, the balance and the cached auth, before
 * and after each test. cacheAuth stores an auth response whose categories and rules the
 * recommendation and SMS direct tests read.
 */
package cn.uc.paysdk.core.paymethod;

import static cn.uc.paysdk.core.method.PayMethod.*;
import static cn.uc.paysdk.core.paymethod.PayMethodManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.uc.paysdk.core.PayChannel;
import cn.uc.paysdk.core.auth.AuthResponse;
import cn.uc.paysdk.core.channel.ChannelRegistry;
import cn.uc.paysdk.core.ispsdk.IspReflectManager;
import cn.uc.paysdk.core.method.PayMethod;
import cn.uc.paysdk.core.model.reduce.Privilege;
import cn.uc.paysdk.core.model.reduce.ReduceBean;
import cn.uc.paysdk.core.pay.PayInfo;
import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.paytype.upoint.balance.BalanceChecker;
import cn.uc.paysdk.core.session.cache.AuthCache;
import cn.uc.paysdk.core.ui.OrderInfo;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.lib.thread.ThreadExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayMethodManagerTest {
    private static final String GAME = "900001";
    private Context ctx;
    private String oldGame;
    private PayChannel oldChannel;
    private boolean oldReady, oldPaused, oldIsp;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        oldGame = SdkSession.gameId;
        // Channel 5 is saved and replaced with null; one test registers a channel there to change
        // the recommendation.
        oldChannel = ChannelRegistry.getInstance().find(5);
        oldReady = ThreadExecutor.ready;
        oldPaused = ThreadExecutor.paused;
        oldIsp = IspReflectManager.ispAvailable;
        SdkSession.gameId = GAME;
        SdkSession.appContext = ctx;
        SdkSession.skipSmsDirect = false;
        ChannelRegistry.getInstance().register(5, null);
        // These flags are set so SMS direct is allowed by default; one test turns each off to see
        // it fail.
        ThreadExecutor.ready = true;
        ThreadExecutor.paused = false;
        IspReflectManager.ispAvailable = true;
        OrderInfo.set(GAME, new PayOrder(GAME, "o1", "p1", "coins", "game", "10.00", "c1", ""));
        clear();
    }

    @After
    public void tearDown() {
        clear();
        SdkSession.gameId = oldGame;
        SdkSession.skipSmsDirect = false;
        ChannelRegistry.getInstance().register(5, oldChannel);
        ThreadExecutor.ready = oldReady;
        ThreadExecutor.paused = oldPaused;
        IspReflectManager.ispAvailable = oldIsp;
    }

    private static void clear() {
        for (PayMethod m : PayMethod.values()) {
            // Privileges live on enum constants and so persist across tests unless cleared here.
            m.setPrivilege(null);
        }
        setPayMethods(new ArrayList<PayMethod>());
        setRecommendType("");
        PayMethodManager.defaultType = "";
        BalanceChecker.setBalance(BigDecimal.ZERO);
        AuthCache.authResponses.remove(GAME);
    }

    @Test
    public void fillsPayInfoFromTheOrdersMethods() {
        setPayMethods(Arrays.asList(QQ_H5PAY, OPERATOR_CHINA_MOBILE, ALIPAY_207));
        PayInfo info = new PayInfo();
        fillPayInfo(info);
        assertEquals("501,301,207", info.getPayTypeList());
        assertEquals("QQ钱包,话费支付,支付宝", info.getPayCategoryList());
        assertEquals(Arrays.asList(QQ_H5PAY.getCategory(), OPERATOR_CHINA_MOBILE.getCategory(),
                ALIPAY_207.getCategory()), info.getCategories());
        // With an empty method list the selected names still hold one empty string, as the
        // assertion after the second fill shows.
        assertEquals(Arrays.asList("501", "301", "207"), getSelectedNames());

        setPayMethods(new ArrayList<PayMethod>());
        fillPayInfo(info);
        assertEquals("", info.getPayTypeList());
        assertTrue(info.getCategories().isEmpty());
        assertEquals(Arrays.asList(""), getSelectedNames());
    }

    @Test
    public void bindReduceGivesTheLargestMatchingPrivilegeButNoneToOperators() {
        setPayMethods(Arrays.asList(OPERATOR_CHINA_MOBILE, ALIPAY_207, WECHAT_H5PAY, QQ_H5PAY));
        ReduceBean all = new ReduceBean("", new Privilege(1));
        ReduceBean ali = new ReduceBean("2", new Privilege(3));
        ReduceBean tie = new ReduceBean("2,4", new Privilege(3));
        ReduceBean wx = new ReduceBean("4", new Privilege(5));
        // a bean without a privilege is passed over
        bindReduce(Arrays.asList(new ReduceBean("", null), all, ali, tie, wx));
        // the old slip gave operators the all-types reduce
        assertNull(OPERATOR_CHINA_MOBILE.getPrivilege());
        assertSame(ali.getPrivilege(), ALIPAY_207.getPrivilege());
        assertSame(wx.getPrivilege(), WECHAT_H5PAY.getPrivilege());
        assertSame(all.getPrivilege(), QQ_H5PAY.getPrivilege());

        // no match keeps the privilege
        bindReduce(new ArrayList<ReduceBean>());
        assertSame(all.getPrivilege(), QQ_H5PAY.getPrivilege());
        clearPrivileges();
        for (PayMethod m : getPayMethods()) {
            assertNull(m.getPrivilege());
        }
    }

    @Test
    public void privilegeIsUnevenWhenAmountsDifferOrOneIsMissing() {
        ALIPAY_207.setPrivilege(new Privilege(1));
        ALIPAY_211.setPrivilege(new Privilege(1));
        WECHAT_H5PAY.setPrivilege(new Privilege(2));
        // 207 and 211 both have amount 1, so they are even; 501 has no privilege set, which makes
        // the pair uneven; an empty array is even.
        assertFalse(isPrivilegeUneven(new String[]{"207", "211"}));
        assertTrue(isPrivilegeUneven(new String[]{"207", "401"}));
        assertTrue(isPrivilegeUneven(new String[]{"207", "501"}));
        assertFalse(isPrivilegeUneven(new String[0]));
    }

    @Test
    public void recommendationFollowsItsOrder() throws Exception {
        cacheAuth();
        List<String> types = Arrays.asList("102", "211", "501", "402", "401", "207");
        // no rule: first usable entry (U point at tier 1 is not)
        assertEquals("211", getRecommendPayType(types));
        install("com.tencent.mobileqq");
        assertEquals("501", getRecommendPayType(types));
        ChannelRegistry.getInstance().register(5, () -> 5);
        assertEquals("207", getRecommendPayType(types));
        install("com.tencent.mm");
        assertEquals("401", getRecommendPayType(types));
        install("com.eg.android.AlipayGphone");
        assertEquals("211", getRecommendPayType(Arrays.asList("211", "401")));
        // 10.00 - 3 = 7: tier 0, rule 1
        UPOINTER_PAY_102.setPrivilege(new Privilege(3));
        BalanceChecker.setBalance(new BigDecimal("7"));
        // With 102's privilege of 3 on the 10.00 order, the balance of 7 covers it, so 102 is
        // chosen ahead of the others.
        assertEquals("102", getRecommendPayType(types));

        PayMethodManager.defaultType = "102";
        // The default type is returned even when it is not in the list, while the balance still
        // covers the order.
        assertEquals("102", getRecommendPayType(Arrays.asList("211")));
        BalanceChecker.setBalance(BigDecimal.ZERO);
        // With a zero balance the default 102 is passed over and the earlier result 207 returns.
        assertEquals("207", getRecommendPayType(types));
        PayMethodManager.defaultType = "501";
        assertEquals("501", getRecommendPayType(types));
        setRecommendType("402");
        // A recommend type set explicitly wins over the default type.
        assertEquals("402", getRecommendPayType(types));
    }

    @Test
    public void smsDirectIsTheFirstTypeOfTheFirstCategoryCoveringTheAmount() throws Exception {
        cacheAuth();
        // The 10.00 order is above category 6's 5 but within category 4's 10, so the first type of
        // category 4 is chosen.
        assertSame(WECHAT_H5PAY, getSmsDirectMethod());

        // A counter of 3 stops SMS direct and 0 allows it again; each flag below blocks it on its
        // own.
        setCounter(3);
        assertNull(getSmsDirectMethod());
        setCounter(0);
        IspReflectManager.ispAvailable = false;
        assertNull(getSmsDirectMethod());
        IspReflectManager.ispAvailable = true;
        ThreadExecutor.paused = true;
        assertNull(getSmsDirectMethod());
        ThreadExecutor.paused = false;
        ThreadExecutor.ready = false;
        assertNull(getSmsDirectMethod());
        ThreadExecutor.ready = true;
        SdkSession.skipSmsDirect = true;
        assertNull(getSmsDirectMethod());
        SdkSession.skipSmsDirect = false;

        OrderInfo.set(GAME, new PayOrder(GAME, "o2", "p1", "coins", "game", "30.01", "c1", ""));
        // 30.01 is above the largest category amount, 30, so no category covers the order.
        assertNull(getSmsDirectMethod());
    }

    @Test
    public void methodByTypeMatchesTheCategoryCode() {
        setPayMethods(Arrays.asList(QQ_H5PAY, ALIPAY_211, ALIPAY_207));
        assertSame(ALIPAY_211, getMethodByType("2"));
        assertNull(getMethodByType("207"));
    }

    /** rules 1-5; categories 6 (amt 5), 4 (10), 2 (30) */
    private void cacheAuth() throws Exception {
        // Single quotes stand in JSON for double quotes here; pay_recommend lists rules 1 to 5 and
        // pay_ctg fixes the category order 6, 4, 2.
        String data = "{'pay_cfg_info':[{'pay_ctg':['6','4','2'],'pay_recommend':['1','2','3','4','5'],"
                + "'pay_ctg_list':{'6':" + cat("'301'", 5) + ",'4':" + cat("'401','402'", 10)
                + ",'2':" + cat("'207'", 30) + "}}]}";
        AuthResponse r = new AuthResponse();
        AuthResponse.processResponseData(GAME, r, data);
        AuthCache.authResponses.put(GAME, r);
    }

    private static String cat(String types, int amt) {
        return "{'name':'n','values':[],'pay_type_list':[" + types + "],'rule':{'amt':" + amt + "}}";
    }

    private void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(p);
    }

    private void setCounter(int n) {
        // The counter is written with commit so the value is stored before the next call reads it.
        ctx.getSharedPreferences("paysdk_prefs", Context.MODE_PRIVATE).edit().putInt("counter", n).commit();
    }
}
