/*
 * Links the pay flow to a carrier billing SDK in cn.cmgame.billing, reaching it only by
 * reflection. check loads the GameInterface, BillingResult and IPayCallback classes into static
 * fields that init and doPay then use, so check must succeed before either. init posts the SDK's
 * initializeApp to the UI thread and marks the carrier unavailable if it throws. doPay normalises
 * the attach info and builds a dynamic proxy for the callback interface, backed by ResultHandler,
 * then calls doBilling. The SDK's onResult then goes to the handler, which records and reports
 * success, failure or cancel for that trade.
 */
package cn.uc.paysdk.core.ispsdk.chinamobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.core.ispsdk.AbstractIspReflector;
import cn.uc.paysdk.core.ispsdk.IspReflectManager;
import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.pay.result.PayResultCode;
import cn.uc.paysdk.core.pay.result.PayStatRecorder;
import cn.uc.paysdk.core.callback.result.PayResultReporter;
import cn.uc.paysdk.core.utils.ReportUtils;
import cn.uc.paysdk.core.utils.ReflectUtils;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.thread.ThreadExecutor;
import cn.uc.paysdk.lib.logger.Logs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Description: 通过反射接入移动NJ计费SDK</p>
 */
public class ChinaMobileNjReflectPay extends AbstractIspReflector {
    private static final String TAG = "ChinaMobileBaseV20130702Reflect";

    /**
     * Filled only by check and shared by all instances; they stay null until check succeeds.
     */
    private static Class<?> gameInterfaceClass;
    private static Class<?> billingResultClass;
    private static Class<?> payCallbackClass;


    @Override
    public boolean check(Context context, Bundle params) {

        boolean result = false;
        try {
        	gameInterfaceClass = Class.forName("cn.cmgame.billing.api.GameInterface");
        	billingResultClass = Class.forName("cn.cmgame.billing.api.BillingResult");
        	payCallbackClass= Class.forName("cn.cmgame.billing.api.GameInterface$IPayCallback");
            result = true;
            Logs.reportEvent(TAG, "checkModule", "module=chinaMobileNJ&rs=Succ");
        } catch (Throwable e) {
            result = false;
            Logs.reportEvent(TAG, "checkModule", "module=chinaMobileNJ&rs=Fail&desc=" + e.getMessage());
        }
        return result;
    }

    @Override
    public int getISPType() {
        return 2;
    }

    @Override
    public String getISPTypeId() {
        return "";
    }

    @Override
    public void init(final Context context, final Bundle params) {

        //在UI线程调用
        ThreadExecutor.uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// initializeApp takes an Activity, so context must be one; the cast sits
					// inside the try, so a wrong type is caught like any other failure.
					ReflectUtils.invokeStatic(gameInterfaceClass,"initializeApp", new Class<?>[] {Activity.class}, new Object[] { (Activity)context });
				} catch (Throwable e) {
					e.printStackTrace();
					// Any failure sets ThreadExecutor.ispInitFailed and clears
					// IspReflectManager.ispAvailable, so later steps can see the carrier is
					// unusable.
					ThreadExecutor.ispInitFailed = true;
					IspReflectManager.ispAvailable = false;
				}
			}
		});

    }

    @Override
    protected void closeSDKPage() {
    	
    }

    @Override
    protected void doPay(final Context context, PayOrder order) {
    	
		String extInfo = order.getAttachInfo();
		// Attach info that fails to match, whose matching throws, or that is absent becomes null,
		// and doBilling then gets null.
		if(!TextUtils.isEmpty(extInfo)){
			try {
				Pattern pt = Pattern.compile("");
				Matcher mt = pt.matcher(extInfo);
				if(!mt.matches()){
			 		extInfo = null;
			 	}
			} catch (Exception e) {
				extInfo = null;
			}
		}else{
			extInfo = null;
		}
		
		// 截断或补齐到16位
		if(!TextUtils.isEmpty(extInfo)){
		    // Only non-empty values reach here; a 20-character value keeps characters 0 to 15.
		    if(extInfo.length()>16){
		    	extInfo = extInfo.substring(0, 16);
		    }else if(extInfo.length()<16){
		    	int length = extInfo.length();
		    	for(int i =0;i<16-length;i++){
		    		extInfo += "";
		    	}
		    }
		}
    	
		// The callback type is known only at run time, so a Proxy implements it. The handler
		// captures mTradeId and the order now, so the result stays tied to this order even if
		// mTradeId is later reassigned.
		Class<?>[] interfaceParams = new Class[]{payCallbackClass};
        Object cmgameProxy  = Proxy.newProxyInstance(getClass().getClassLoader(), interfaceParams, new ResultHandler(context,mTradeId,order));
        
        // Parameter types must match the SDK's doBilling signature exactly, including the
        // primitive booleans, for the lookup to find it.
        ReflectUtils.invokeStatic(gameInterfaceClass, "doBilling", new Class[] {Context.class, boolean.class,boolean.class,String.class,String.class,payCallbackClass}, new Object[] {context,true,true,order.getProductId(),extInfo,cmgameProxy});
        
    }

    @Override
    public void exit(Context context, Bundle params) {
    }


    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getVersionName() {

        return "";
    }
    
	/**
	 * Holds the context, trade id and order of one doBilling call and turns its callback into a
	 * recorded and reported result.
	 */
	private static class ResultHandler implements InvocationHandler {

		private final Context context;
		private final String tradeId;
		private final PayOrder payOrder;

		public ResultHandler(Context context , String tradeId ,PayOrder order) {
			this.context = context;
			this.tradeId = tradeId;
			this.payOrder = order;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

			// Only onResult with exactly three arguments is handled; every other call returns
			// null.
			if ("onResult".equals(method.getName())) {
				if (args.length == 3) {
					handleResult((Integer) args[0], (String) args[1], args[2]);
				}
			}
			return null;
		}
		
		/**
		 * Reads the SUCCESS, FAILED and EXTRA_SENDSMS_TIMEOUT constants from BillingResult on each
		 * call and compares resultCode with them. FAILED records RESULT_FAILURE, and any code
		 * other than SUCCESS or FAILED is treated as a cancel and reported with the cancel flag
		 * true.
		 */
		public void handleResult(final int resultCode,String billingIndex,Object obj){

			Logs.d(TAG, "移动NJ支付结果回调开始");
			int success = (Integer)ReflectUtils.getStaticField(billingResultClass, new String[]{"SUCCESS"});
			int failed = (Integer)ReflectUtils.getStaticField(billingResultClass, new String[]{"FAILED"});
			int smsTimeout = (Integer)ReflectUtils.getStaticField(billingResultClass, new String[]{"EXTRA_SENDSMS_TIMEOUT"});
			ReportUtils.report(TAG, resultCode == success ? "pay_success":"pay_failure", "order="+tradeId+"&payment=8");
			
			String operOrderID="";
        	if (resultCode == success) {
				// A success whose extra object prints the same as the SMS-timeout constant is
				// treated as a failure, not a success.
				if(null!=obj&&String.valueOf(smsTimeout).equals(obj.toString())){
					operOrderID = "";
					PayStatRecorder.record(tradeId, "", now(), PayResultCode.RESULT_FAILURE);
					PayResultReporter.reportFailure(context,payOrder.getGameId(), tradeId, payOrder.getProductId(), operOrderID, "", false);
					PayLogger.error("pay.dopay", operOrderID, "");
				}else{
					// billingIndex serves as the operator order id only for the debug log at the
					// end; success is reported with an empty order id.
					operOrderID = String.valueOf(billingIndex);
					PayStatRecorder.record(tradeId, "", now(), PayResultCode.RESULT_SUCCESS);
					PayResultReporter.reportSuccess( context,payOrder.getGameId(), "", tradeId, payOrder.getProductId(), "");
					PayLogger.info("pay.dopay", "");
				}
	        }else if(resultCode == failed){
				operOrderID = String.valueOf(billingIndex);
				PayLogger.error("pay.dopay", operOrderID, "");
				PayStatRecorder.record(tradeId, "", now(), PayResultCode.RESULT_FAILURE);
				PayResultReporter.reportFailure(context, payOrder.getGameId(), tradeId, payOrder.getProductId(), operOrderID, "", false);
			} else {
				operOrderID = String.valueOf(billingIndex);
				PayStatRecorder.record(tradeId, "", now(), PayResultCode.RESULT_CANCEL);
				PayResultReporter.reportFailure(context, payOrder.getGameId(), tradeId, payOrder.getProductId(), operOrderID, "", true);
			}
        	Logs.d(TAG, operOrderID);
		
		}

	}
}
