/*
 * Drives RechargeCenterView through PageNavigator on a 360 by 640 dp xxhdpi screen, clicking views
 * found by their text and recording every result the game's init listener gets as a string event.
 * setUp places an order for GAME, offers two pay methods and sets the stubbed billing library to
 * fail, so an operator pay ends as one failure event. The tests cover paying through the operator
 * method, having fewer than two methods, cancelling the confirm page and the exit dialog on the
 * last page. tearDown releases the open page and restores the shared session state and methods.
 */
package cn.uc.paysdk.core.pay.view.popup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.ispsdk.IspReflectManager;
import cn.uc.paysdk.core.ispsdk.unicom.ChinaUnicomWoCall;
import cn.uc.paysdk.core.method.PayMethod;
import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.paymethod.PayMethodManager;
import cn.uc.paysdk.core.ui.OrderInfo;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.page.BasePopView;
import cn.uc.paysdk.framework.common.page.PageNavigator;

import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RechargeCenterViewTest {
    private static final String GAME = "700007";
    /**
     * Each callback becomes one string: "pay", the code, the result code and the trade id, or
     * "error" and the code, so one list equality checks the whole outcome.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private String savedGameId;
    private List<PayMethod> savedMethods;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The game id and method list are shared statics; they are saved here and restored in
        // tearDown.
        savedGameId = SdkSession.gameId;
        savedMethods = PayMethodManager.getPayMethods();
        SdkSession.gameId = GAME;
        SdkSession.payViewShowing = false;
        OrderInfo.set(GAME, new PayOrder(GAME, "T1", "p1", "60金币", "星际游戏", "6", "pc1", ""));
        methods(PayMethod.OPERATOR_CHINA_UNICOM, PayMethod.ALIPAY_207);
        // Type 4 must resolve to ChinaUnicomWoCall, the reflector whose stubbed result is set on
        // the next line.
        assertTrue(IspReflectManager.getInstance(activity).findReflector(4, new Bundle()) instanceof ChinaUnicomWoCall);
        Utils.setNextResult(Utils.PAY_FAILED);
        UCCallbackListenersSets.setInitListener(GAME, new SDKCallbackListener() {
            public void onSuccessful(int code, Response r) {
                events.add("pay " + code + " " + r.getData().getString("result_code") + " " + r.getData().getString("trade_id"));
            }

            public void onErrorResponse(SDKError e) {
                events.add("error " + e.getCode());
            }
        });
    }

    @After
    public void tearDown() {
        // Releases whatever page is still open so it does not carry into the next test.
        BasePopView pop = PageNavigator.getInstance().getCurrentPage();
        if (pop != null) {
            pop.release();
        }
        UCCallbackListenersSets.setInitListener(GAME, null);
        PayMethodManager.setPayMethods(savedMethods);
        SdkSession.gameId = savedGameId;
        SdkSession.payViewShowing = false;
    }

    @Test
    public void paysChosenOperatorAndClosesWindowedView() {
        open();
        assertTrue(SdkSession.payViewShowing);
        BasePopView pop = PageNavigator.getInstance().getCurrentPage();
        // At xxhdpi, three pixels per dp, 900 by 1200 px is 300 by 400 dp.
        assertEquals(900, pop.getLayoutParams().width);
        assertEquals(1200, pop.getLayoutParams().height);
        assertNotNull(find("支付宝"));
        click("话费支付");
        assertNotNull(find("60金币"));
        // The order amount "6" is shown with two decimals as ¥6.00元.
        assertNotNull(find("¥6.00元"));
        assertNotNull(find("游戏名称：星际游戏"));
        click("确认支付");
        // find matches only shown views, so null here means the confirm page is gone right after
        // the click.
        assertNull(find("¥6.00元"));
        // No event yet: the result is posted to the main looper and only arrives after idle.
        assertTrue(events.isEmpty());
        idle();
        // The failing stub gives code 0, result "01" and trade "T1", after which the activity is
        // finishing and payViewShowing is false.
        assertEquals(Arrays.asList("pay 0 01 T1"), events);
        assertTrue(activity.isFinishing());
        assertFalse(SdkSession.payViewShowing);
    }

    @Test
    public void fewerThanTwoMethodsShowsNoMethodPageAndReports4112() {
        // With a single method the view shows its no-method page and reports error 4112 while
        // opening, with no idle needed.
        methods(PayMethod.OPERATOR_CHINA_UNICOM);
        open();
        assertNotNull(find("暂无可用的支付方式"));
        assertNull(find("话费支付"));
        assertEquals(Arrays.asList("error 4112"), events);
    }

    @Test
    public void cancelOnConfirmOnlyGoesBack() {
        open();
        click("话费支付");
        click("取消");
        idle();
        assertNull(find("¥6.00元"));
        // Cancel only returns to the method list: no callback and the activity stays open.
        assertNotNull(find("话费支付"));
        assertTrue(events.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnLastPageAsksBeforeExit() {
        open();
        click("关闭");
        assertNotNull(find("确定返回游戏吗？"));
        // The method list is still visible under the dialog, so closing did not leave the page.
        assertNotNull(find("话费支付"));
        click("取消");
        assertNull(find("确定返回游戏吗？"));
        assertFalse(activity.isFinishing());
        click("关闭");
        // Confirming exit finishes the activity and sends no callback to the game.
        click("确定");
        assertTrue(activity.isFinishing());
        assertFalse(SdkSession.payViewShowing);
        assertTrue(events.isEmpty());
    }

    private void open() {
        PageNavigator.getInstance().showPage(activity, RechargeCenterView.class, new Bundle());
    }

    private static void methods(PayMethod... m) {
        PayMethodManager.setPayMethods(new ArrayList<PayMethod>(Arrays.asList(m)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String text) {
        TextView v = find(text);
        assertNotNull(text, v);
        assertTrue(v.performClick());
    }

    /** 在显示中的视图树里按文字找 */
    private TextView find(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in child order that returns the first TextView that is shown and whose
     * text equals the argument; views hidden or removed never match.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
