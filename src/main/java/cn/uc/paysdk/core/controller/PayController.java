/*
 * Lazily created singleton that starts payment for the current game's order. It takes the order
 * from OrderInfo, picks a context, and asks IspReflectManager for the current operator reflector.
 * It then hands the order to that reflector, or reports an error when the reflector or the order
 * is missing.
 */
package cn.uc.paysdk.core.controller;

import android.content.Context;

import cn.uc.paysdk.core.base.runtime.ContextHolder;
import cn.uc.paysdk.core.callback.result.PayResultReporter;
import cn.uc.paysdk.core.ispsdk.IspReflectManager;
import cn.uc.paysdk.core.ispsdk.IspReflector;
import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.ui.OrderInfo;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.page.BasePopView;
import cn.uc.paysdk.framework.common.page.PageNavigator;

/**
 * 支付流程：当前订单交给当前运营商处理
 */
public class PayController {
    /** 当前是否在支付流程中（充值中心打开时置为 true） */
    public static boolean inPayFlow = false;
    /** 没有运营商支付或没有订单 */
    private static final int ERROR_NO_PAY = 4113;
    private static PayController instance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PayController getInstance() {
        if (instance == null) {
            instance = new PayController();
        }
        return instance;
    }

    public void pay() {
        PayOrder order = OrderInfo.get(SdkSession.gameId);
        // 弹窗显示时用它的 Activity，运营商 SDK 有的需要 Activity
        Context context = ContextHolder.getInstance().getContext();
        BasePopView popView = PageNavigator.getInstance().getCurrentPage();
        // Falls back to the held application context when no page is shown or the current page is
        // not alive.
        if (popView != null && popView.isAlive()) {
            context = popView.getContext();
        }
        IspReflector reflector = IspReflectManager.getInstance(context).getCurrentReflector();
        if (reflector != null && order != null) {
            reflector.pay(context, order);
        } else {
            // Reported to the listener of SdkSession.gameId as error 4113. No pay result is sent
            // in this case.
            PayResultReporter.reportError(ERROR_NO_PAY, "没有可用的运营商支付或订单");
        }
    }
}
