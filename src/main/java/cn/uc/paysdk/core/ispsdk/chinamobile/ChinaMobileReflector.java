/*
 * Adapts the mm.purchasesdk purchase library to the AbstractIspReflector contract under carrier
 * type 1. check confirms the library classes load, init sets up the purchase client with the app
 * id and key from the config Bundle, and doPay places an order with the stored client and
 * listener. Billing results arrive through the listener's onBillingFinish, which classifies the
 * code and reports success, cancellation or failure. The client, listener, context, game id and
 * current order id are static, so every instance the manager creates shares them; doPay depends on
 * init having set the client.
 */
package cn.uc.paysdk.core.ispsdk.chinamobile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.core.callback.result.PayResultReporter;
import cn.uc.paysdk.core.ispsdk.AbstractIspReflector;
import cn.uc.paysdk.core.ispsdk.IspReflectManager;
import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.pay.result.PayResultCode;
import cn.uc.paysdk.core.pay.result.PayStatRecorder;
import cn.uc.paysdk.core.utils.ReportUtils;
import cn.uc.paysdk.framework.common.page.PageNavigator;
import cn.uc.paysdk.framework.common.util.debug.log.DebugLog;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.thread.ThreadExecutor;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase_;

/**
 * 中国移动MM的反射实现
 */
public class ChinaMobileReflector extends AbstractIspReflector {
    private static final String LOG_TAG = "ChinaMMReflectV497";
    /**
     * Static, so the client set up through one instance is seen by instances created in later
     * reflector searches.
     */
    private static Purchase_ purchaseClient = null; // 支付客户端

    /**
     * Kept so that doPay can pass the same listener whose billing callback feeds onBillingResult.
     */
    private static OnPurchaseListener purchaseListener = null; // 支付监听
    private static Context appContext;
    /**
     * Game id taken from the init config and used for every report made from billing callbacks.
     */
    private static String gameId="";

    /**
     * @param ctx    作用域
     * @param configData   初始化参数
     */
    @Override
    public boolean check(Context ctx, Bundle configData) {
        // Passes only when all three library classes load; configData is not consulted. Each
        // outcome is sent as a report event.
        boolean available = false;
        try {
            Class.forName("mm.purchasesdk.Purchase_");
            Class.forName("mm.purchasesdk.OnPurchaseListener");
            Class.forName("mm.purchasesdk.core.PurchaseCode_");
            available = true;
            Logs.reportEvent(LOG_TAG, "checkModule", "module=chinaMobileMM&rs=Succ");
        } catch (Throwable t) {
            available = false;
            Logs.reportEvent(LOG_TAG, "checkModule", "module=chinaMobileMM&rs=Fail&desc="+t.getMessage());
            DebugLog.print(LOG_TAG, "移动运营商失败：" + t.getMessage());
        }
        return available;
    }

    /**
     * @param ctx
     * @param configData
     */
    @Override
    public void exit(Context ctx, Bundle configData) {
    }

    /**
     * 获取运营商id 
     */
    @Override
    public int getISPType() {
        // The manager compares this value with the requested type during its search.
        return 1;
    }

    /** 运营商的类别
     */
    @Override
    public String getISPTypeId() {
        // The same tag is passed to every PayResultReporter call in this class.
        return "CM";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getVersionName() {
        // Returned when the client has not been set up or the library call throws.
        String version = "3.5.16";
        try {
            version = purchaseClient.getSDKVersion(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 初始化方法
     */
    @Override
    public void init(final Context ctx, final Bundle configData) {
        try {
            DebugLog.print(LOG_TAG, "移动运营商初始化");
                        
            // If this helper class loads, the purchase client is set up on the calling thread; if
            // loading throws, the catch below posts the same setup to the UI thread instead.
            Class.forName("com.secneo.sdkp.DexHelper");
            initPurchase(ctx, configData);
            
        } catch (Throwable e) {
            DebugLog.print(LOG_TAG, "移动运营商初始化:"+e.getMessage());
            ThreadExecutor.uiHandler.post(new Runnable(){
                
                @Override
                public void run() {
                    Logs.d(LOG_TAG, "MM init: run on UI thread");
                    initPurchase(ctx, configData);
                }
            });
        }
    }
    
    private void initPurchase(final Context ctx, final Bundle configData){
        OnPurchaseListener listener = null;
        Purchase_ purchase = null;
        // Context and game id are stored in statics so that the billing callbacks, which receive
        // neither, can still report.
        appContext = ctx;
        String appId = configData.getString("app_id");
        String appKey = configData.getString("app_key");
        gameId = configData.getString("game_id");
        try {
            purchase = Purchase_.getInstance();
            purchaseClient = purchase;
            // Only onBillingFinish drives payment results; the other callbacks just log or do
            // nothing.
            listener = new OnPurchaseListener() {

                public void onAfterDownload() {

                }

                public void onAfterApply() {
                    DebugLog.print(LOG_TAG, "onAfterApply=");
                }

                public void onBeforeDownload() {
                    DebugLog.print(LOG_TAG, "onBeforeDownload=");
                }

                public void onBeforeApply() {
                    DebugLog.print(LOG_TAG, "onBeforeApply=");
                }

                public void onBillingFinish(String code, HashMap<String, String> result) {
                    onBillingResult(code, result);
                }

                public void onInitFinish(String code) {
                    DebugLog.print(LOG_TAG, "onInitFinish=" + code);
                }

                public void onQueryFinish(String code, HashMap<String, Object> result) {

                }

                public void onUnsubscribeFinish(String code) {

                }
            };
            

            // App info is set before init, and the listener is saved only when init returns
            // without throwing.
            purchase.setAppInfo(appId, appKey);
            purchase.init(ctx, listener);
            purchaseListener = listener;
            DebugLog.print(LOG_TAG, "移动运营商初始完成：");
        } catch (Throwable t) {
            DebugLog.print(LOG_TAG, "移动运营商初始化失败：");
            // A failed setup sets both the executor's failure flag and the manager's availability
            // flag.
            ThreadExecutor.ispInitFailed = true;
            IspReflectManager.ispAvailable = false;
            t.printStackTrace();
        }
    }
    
    /**
     * Order id from the most recent doPay. Billing callbacks report against it, so a second order
     * placed before the first finishes replaces it.
     */
    private static String currentOrderId = null;

    @Override
    protected void doPay(Context ctx, PayOrder order) {
        DebugLog.print(LOG_TAG, "移动运营商支付");
        
        // 附加信息只允许字母和数字
        String attachInfo = order.getAttachInfo();
        // Empty attach info is sent as null, and text with any character other than a letter or
        // digit is sent as an empty string; for example "ab12" passes, while "ab-12" becomes "".
        if(TextUtils.isEmpty(attachInfo)){
            attachInfo = null;
        }else{
        try{
            Pattern pt = Pattern.compile("^[0-9a-zA-Z]+$");
            Matcher mt = pt.matcher(attachInfo);
            if(!mt.matches()){
                attachInfo = "";
            } 
        }catch(Exception e){
            attachInfo = "";
        }
        }

        try {
            currentOrderId = order.getOrderId();
            // The result arrives later through purchaseListener. Only an exception thrown here,
            // such as one from a client init never set, is reported at once as a non-cancel
            // failure.
            purchaseClient.order(ctx, order.getPayCode(), order.getOrderId(), 1, attachInfo, false, purchaseListener);
            DebugLog.print(LOG_TAG, "purchase.order(context,"+order.getPayCode()+","+currentOrderId+",1,"+attachInfo+", false, listener)");
        } catch (Exception e) {
            Logs.d(LOG_TAG, e.getMessage());
            DebugLog.print(LOG_TAG, "移动运营商支付失败："+e.getMessage());
            PayResultReporter.reportFailure(ctx, order.getGameId(), order.getOrderId(), order.getPayCode(),
                    "移动运营商支付失败："+e.getMessage(), "CM", false);
        }
    }
    
    // 计费结果回调
    private void onBillingResult(String eventCode, HashMap<String, String> result) {
        // Three event codes count as success; any other code, including null, is treated as
        // failure.
        boolean paySuccess = false;
          if(eventCode != null &&
                (eventCode.equalsIgnoreCase("1030000") || 
                  eventCode.equalsIgnoreCase("1020000") ||
                  eventCode.equalsIgnoreCase("1090003"))) {
            paySuccess = true;
        }
        
        handlePayResult(paySuccess, result, eventCode);
    }
    
    private void handlePayResult(boolean paySuccess, HashMap<String, String> result, String eventCode){
        if(paySuccess){
            ReportUtils.report(LOG_TAG, "pay_success", "order=" + currentOrderId + "&payment=7");
        }else{
            ReportUtils.report(LOG_TAG, "pay_failure", "order=" + currentOrderId + "&payment=7");
        }
        
        String keyPayCode = "Paycode";
        // Looked up for every result, because the failure paths and error logs both use the reason
        // text.
        String errorInfo = getFailReason(eventCode);
        
        if(paySuccess){
            PayLogger.info("pay.dopay", "");
        }else{
            PayLogger.error("pay.dopay", errorInfo, "");
        }

        if (paySuccess) {
            // On success with a null result map, nothing is recorded or reported to the game.
            if (result != null) {
                String operOrderId = result.get("OrderId");
                String paycode = result.get(keyPayCode);
                PayLogger.info("pay.dopay", "");
                PayStatRecorder.record(currentOrderId, operOrderId, now(), PayResultCode.RESULT_SUCCESS);
                PayResultReporter.reportSuccess(appContext, gameId, "", currentOrderId, paycode, "CM");
            }
        } else {
            Logs.d(LOG_TAG, "中国移动运营商SDK支付失败, 通知CP");
            String paycode = "";
            // The pay code comes from the result map when present and otherwise stays empty.
            if(result != null){
                paycode = result.get(keyPayCode);
            }
            // 用户取消计费
            if ("1090005".equalsIgnoreCase(eventCode)
                    || "1030008".equalsIgnoreCase(eventCode)
                    || "401".equalsIgnoreCase(eventCode)
                    || "1201".equalsIgnoreCase(eventCode)) {
                // These four codes count as user cancellation, recorded as RESULT_CANCEL and
                // reported with the last flag true; every other failure code is recorded as
                // RESULT_FAILURE with the flag false.
                Logs.d(LOG_TAG, "ChinaMobile MM user cancle pay:" + errorInfo);
                PayStatRecorder.record(currentOrderId, "", now(), PayResultCode.RESULT_CANCEL);
                PayResultReporter.reportFailure(appContext, gameId, currentOrderId, paycode, errorInfo, "CM", true);
            }// 用户计费失败
            else {
                Logs.e(LOG_TAG, 6051, "ChinaMobile MM pay failed reason:" + errorInfo, gameId);
                PayLogger.error("pay.dopay", errorInfo, "");
                PayStatRecorder.record(currentOrderId, "", now(), PayResultCode.RESULT_FAILURE);
                PayResultReporter.reportFailure(appContext, gameId, currentOrderId, paycode, errorInfo, "CM",
                        false);
            }
        }
    }
    
    private void reset(){
        
    }
    
    /**
     * Asks the library for a readable reason; if that throws, the default text is kept, so code
     * 401 gives "pay failed, code=401".
     */
    private static String getFailReason(String retcode) {
        String errorInfo = "pay failed, code=" + retcode;
        try {
            errorInfo = Purchase_.getReason(retcode);
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.d(LOG_TAG, "sClassPurchase.getReason invoke failed" +retcode);
        }
        
        return errorInfo;
    }

    @Override
    protected void closeSDKPage() {
        // Closes whichever page the navigator currently shows.
        PageNavigator.getInstance().getCurrentPage().close();
    }
}
