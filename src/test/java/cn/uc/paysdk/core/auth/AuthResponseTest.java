/*
 * Robolectric tests for parsing signed auth responses, run against a local PayApiServer that
 * answers auth calls and signs bodies with its own key. setUp resets session values and shared
 * caches, since these statics outlive each test. One test drives a full init through PostInit and
 * checks the parsed pay config, menu URLs and stored preferences. The others feed crafted bodies
 * to AuthResponse.parse to check rejection codes, rule variants and the client_notify flag.
 */
package cn.uc.paysdk.core.auth;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.error.ErrorCodeMapper;
import cn.uc.paysdk.core.menu.MenuItems;
import cn.uc.paysdk.core.pay.PostInit;
import cn.uc.paysdk.core.pay.category.CardInfo;
import cn.uc.paysdk.core.pay.category.CardRule;
import cn.uc.paysdk.core.pay.category.PayCategory;
import cn.uc.paysdk.core.pay.category.PayCategoryRule;
import cn.uc.paysdk.core.session.cache.AuthCache;
import cn.uc.paysdk.core.ui.PayPageState;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.device.NetworkUtil;
import cn.uc.paysdk.framework.common.sign.SignBuilder;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payapi.PayApiServer;

/**
 * The runner provides Android classes such as Bundle and SharedPreferences on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthResponseTest {
    private static final String GAME = "900001";
    /**
     * Started once for the class and stopped after the last test.
     */
    private static PayApiServer server;
    private Context ctx;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PayApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs before each test because session values, the key, the URL, listeners and caches are
     * static and would otherwise leak between tests.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        SdkSession.appContext = ctx;
        SdkSession.gameId = GAME;
        // The record URL asserted in the first test takes its bizId from here.
        SdkSession.bizId = "b7";
        // The key starts null; the first test supplies it through the init bundle, and the others
        // set it directly.
        IShareVarsOperater.setPUBLIC_KEY(null);
        // A local address the server does not serve, so only code given server.getUrl() reaches
        // it.
        IShareVarsOperater.setPAY_API_URL("http://127.0.0.1:9/none");
        UCCallbackListenersSets.setInitListener(GAME, null);
        // Emptied so cache checks see only what this test parsed.
        AuthCache.authResponses.clear();
        // Reset so the asserted menu URLs are ones this test wrote.
        MenuItems.reset();
    }

    @Test
    public void postInitLoadsPayConfigFromPayApi() throws Exception {
        Bundle info = new Bundle();
        info.putString("game_id", GAME);
        info.putString("api_url", server.getUrl());
        info.putString("public_key", server.getPublicKey());
        // The assertions below rely on run having fetched, parsed and cached the response before
        // it returns.
        PostInit.run(ctx, info);

        AuthResponse r = AuthCache.authResponses.get(GAME);
        AuthResponse.PayTypeConfig cfg = r.getPayConfig();
        List<PayCategory> cats = cfg.getPayCategories();
        List<String> codes = new ArrayList<>();
        for (PayCategory c : cats) {
            codes.add(c.getCode());
        }
        // "7" has no values: left out, the others load
        assertEquals(Arrays.asList("6", "1", "2", "4", "5", "3"), codes);
        PayCategory<PayCategoryRule> phone = cats.get(0);
        assertEquals("话费支付", phone.getName());
        assertEquals(Arrays.asList(1d, 2d, 5d, 10d, 20d, 30d), phone.getValues());
        assertEquals(Arrays.asList("301", "302", "303"), phone.getPayTypes());
        assertArrayEquals(new int[]{1, 2}, phone.getRule().getSelectTypes());
        assertEquals(30d, phone.getRule().getAmount(), 0);
        assertArrayEquals(new String[]{"ct"}, phone.getRule().getInvalidOperators());
        // Category "1" carries no rule, so getRule is null.
        assertNull(cats.get(1).getRule());
        // Category "3" has a CardRule whose cards each carry their own pay type, name and values.
        List<CardInfo> cards = ((CardRule) cats.get(5).getRule()).getCards();
        assertEquals("601", cards.get(0).getPayType());
        assertEquals("联通充值卡", cards.get(1).getName());
        assertEquals(Arrays.asList(20d, 30d, 50d), cards.get(1).getValues());
        assertEquals("[\"1\",\"2\",\"3\"]", cfg.getRecommendRule().toString());
        assertEquals(6, cfg.getSortFactor().getFactors().size());
        assertEquals(5d, cfg.getSortFactor().getFactors().get("1"), 0);
        assertTrue(r.isClientNotify());

        String h5 = "https://payments.example/h5/";
        // The coupon URL adds brandId from the response to the H5 base; the record URL also adds
        // the game id from GAME and the bizId set in setUp.
        assertEquals(h5 + "voucher.html?brandId=12", MenuItems.couponUrl);
        assertEquals(h5 + "record.html?brandId=12&clientGameId=900001&bizId=b7", MenuItems.recordUrl);
        // The contact and channel list from the response are stored in this preferences file.
        SharedPreferences sp = ctx.getSharedPreferences("paysdk_prefs", Context.MODE_PRIVATE);
        assertEquals("400-000-0000", sp.getString("cs_contact", null));
        assertEquals("cm,cu,ct", sp.getString("channel_list", null));
    }

    @Test
    public void rejectsErrorStatusBadSignatureModeAndEmptyData() throws Exception {
        IShareVarsOperater.setPUBLIC_KEY(server.getPublicKey());
        // Posted directly, so the server's not-found reply for an unknown game goes through parse;
        // the message is then read back from AuthResponse's static accessor.
        String unknown = NetworkUtil.post(server.getUrl(), "{\"service\":\"auth\",\"game_id\":\"999999\"}");
        assertEquals(ErrorCodeMapper.GAME_NOT_FOUND, errorCode(unknown));
        assertEquals("game not found: 999999", AuthResponse.getAuthErrorMsg());

        // Minimal payload; each variant below changes one thing.
        String rsp = "{\"brand_id\":\"12\",\"pay_cfg_info\":\"[]\"}";
        // The signature covers brand 12 while the body carries 13, which must give -259.
        assertEquals(-259, errorCode(body("RSA", rsp.replace("12", "13"), rsp)));
        // Correctly signed, but with secure mode MD5 instead of RSA: -260.
        assertEquals(-260, errorCode(body("MD5", rsp, rsp)));
        // A signed but empty rsp_data: -261.
        assertEquals(-261, errorCode(body("RSA", "", "")));
        // No rejected body reaches the cache.
        assertTrue(AuthCache.authResponses.isEmpty());
    }

    @Test
    public void parsesRuleVariantsAndClientNotifyOff() throws Exception {
        IShareVarsOperater.setPUBLIC_KEY(server.getPublicKey());
        // JSONArray's lenient reader accepts the single-quoted, unquoted-key literal, and toString
        // turns it into standard JSON.
        String cfg = new JSONArray("[{pay_ctg:['3','2'],pay_ctg_list:{"
                + "'3':{name:'card',values:[],pay_type_list:['601','602'],rule:{'602':{name:'cu'}}},"
                + "'2':{name:'ali',values:[],pay_type_list:['207'],rule:{}}}}]").toString();
        // pay_cfg_info is itself a JSON string inside rsp_data, and client_notify "n" turns
        // notification off.
        String rsp = new JSONObject().put("client_notify", "n").put("pay_cfg_info", cfg).toString();
        // The signed and carried rsp_data match, so parse succeeds.
        AuthResponse r = AuthResponse.parse(GAME, body("RSA", rsp, rsp));

        assertFalse(r.isClientNotify());
        assertNull(r.getPayConfig().getRecommendRule());
        // parse makes "3", listed first in pay_ctg, the default category.
        assertEquals("3", PayPageState.getDefaultPayCategory());
        List<PayCategory> cats = r.getPayConfig().getPayCategories();
        List<CardInfo> cards = ((CardRule) cats.get(0).getRule()).getCards();
        // Only 602 has a rule entry, so card 601 is left out and one card remains.
        assertEquals(1, cards.size());
        assertEquals("602", cards.get(0).getPayType());
        // An empty rule object still yields a PayCategoryRule, with null lists and NaN for the
        // absent amount.
        PayCategoryRule select = (PayCategoryRule) cats.get(1).getRule();
        assertNull(select.getSelectTypes());
        assertTrue(select.getAmount().isNaN());
        assertNull(select.getInvalidOperators());
        assertSame(r, AuthCache.authResponses.get(GAME));
    }

    /** status ok, signed over signedRsp, carrying rspData */
    private static String body(String mode, String rspData, String signedRsp) throws Exception {
        // Built as a map so the signed text is SignBuilder's sorted form,
        // "rsp_data=...&secure_mode=...&status=ok".
        Map<String, String> m = new HashMap<>();
        m.put("status", "ok");
        m.put("secure_mode", mode);
        m.put("rsp_data", signedRsp);
        String sign = server.sign(SignBuilder.buildSignContent(m));
        // JSONObject copies the map, then put overwrites rsp_data with the carried text after
        // signing, which is how a mismatch is produced.
        return new JSONObject(m).put("rsp_data", rspData).put("sign", sign).toString();
    }

    private static int errorCode(String body) throws Exception {
        try {
            // parse is given game id "e1"; only the code of the thrown SDKError matters.
            AuthResponse.parse("e1", body);
        } catch (SDKError e) {
            return e.getCode();
        }
        // fail throws AssertionError, so return 0 is never reached; Java still requires a return
        // statement.
        fail("no SDKError");
        return 0;
    }
}
