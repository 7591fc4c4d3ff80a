/*
 * Connects the pay flow to a carrier purchase SDK from the mm.purchasesdk package. check confirms
 * the SDK classes load, and init sets the app credentials and starts the SDK with one shared
 * listener, moving to the UI thread if a preliminary class load throws. doPay cleans the order's
 * attach info and places a single order. The SDK answers through the listener, whose billing
 * callbacks both end in notifyPayResult; it sorts the code into success, cancel or failure, then
 * records and reports it under mTradeId. purchase and gameId are static, so every instance shares
 * whatever the latest initPurchase set.
 */
package cn.uc.paysdk.core.ispsdk.chinamobile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.core.ispsdk.AbstractIspReflector;
import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.pay.result.PayResultCode;
import cn.uc.paysdk.core.pay.result.PayStatRecorder;
import cn.uc.paysdk.core.callback.result.PayResultReporter;
import cn.uc.paysdk.core.utils.ReportUtils;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.thread.ThreadExecutor;
import cn.uc.paysdk.lib.logger.Logs;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase_;

/**
 * 中国移动MM支付 <br>
 */
public class ChinaMobileMMPay extends AbstractIspReflector {
	/**
	 * Filled from the "game_id" init parameter and sent with every result report; it stays empty
	 * until initPurchase runs.
	 */
	private static String gameId = "";
	private static final String TAG = "ChinaMobileMMCall";
	/**
	 * SDK singleton set by initPurchase; doPay and getVersionName dereference it, so init must
	 * have run first.
	 */
	public static Purchase_ purchase;
	private static final int ORDER_TYPE = 1; // 单笔订购
	private static final boolean DEBUG_FLAG = false;
	/**
	 * Kept from the latest doPay so notifyPayResult, which runs from an SDK callback, and
	 * getVersionName have a context.
	 */
	private Context context;

	@Override
	public int getISPType() {
		return 1;
	}

	/**
	 * Reads app_id, app_key and game_id, configures the singleton and starts it with
	 * purchaseListener. Every failure is caught and printed, so a failed start reaches no caller
	 * and purchase may be set but not started.
	 */
	public void initPurchase(Context context, Bundle params) {
		String appId = "";
		String appKey = "";
		try {
			appId = params.getString("app_id");
			appKey = params.getString("app_key");
			gameId = params.getString("game_id");

			purchase = Purchase_.getInstance();
			try {
				purchase.setAppInfo(appId, appKey);
			} catch (Throwable t) {
				purchase.setAppInfo(appId, appKey);
				t.printStackTrace();
			}
			try {
				purchase.init(context, purchaseListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean check(Context context, Bundle params) {
		boolean result = false;
		try {

			Class.forName("mm.purchasesdk.OnPurchaseListener");
			Class.forName("mm.purchasesdk.Purchase_");
			Class.forName("mm.purchasesdk.core.PurchaseCode");
			result = true;
			Logs.reportEvent(TAG, "checkModule", "module=chinaMobileMM&rs=Succ");
		} catch (Throwable e) {
			result = false;
			Logs.reportEvent(TAG, "checkModule", "module=chinaMobileMM&rs=Fail&desc=" + e.getMessage());
		}
		return result;
	}

	@Override
	public String getISPTypeId() {
		return "";
	}

	@Override
	public void init(final Context context, final Bundle params) {
		// If this load throws, initPurchase is posted to the UI thread instead, so init can return
		// before the SDK is started.
		try {
			Class.forName("");
			initPurchase(context, params);
		} catch (Throwable e) {
			// 在UI线程里面初始化
			ThreadExecutor.uiHandler.post(new Runnable() {

				@Override
				public void run() {
					Logs.d(TAG, "MM init: run on UI thread");
					initPurchase(context, params);
				}
			});
		}
	}

	/**
	 * Shared by init and every order; only the two billing callbacks act, one taking a string code
	 * and one an int code, and the rest do nothing.
	 */
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {

		public void onInitFinish(String code) {
			Logs.d("ddd", "onInitFinish=" + code);
		}

		public void onAfterApply() {

		}

		public void onAfterDownload() {

		}

		public void onBeforeApply() {

		}

		public void onBeforeDownload() {

		}

		public void onBillingFinish(String code, HashMap<String, String> result) {
			handleBillingFinish(code, result);
		}

		public void a(int code, HashMap<String, Object> result) {
			handleBillingCode(code, result);
		}

		public void onQueryFinish(String code, HashMap<String, Object> result) {
		}

		public void onUnsubscribeFinish(String code) {
		}
	};

	@Override
	protected void closeSDKPage() {
	}

	@Override
	protected void doPay(Context context, PayOrder info) {
		this.context = context;
		String extInfo = info.getAttachInfo();
		// Present attach info that does not fully match the pattern is blanked, and absent info
		// becomes null; if building the matcher throws, an empty string is matched instead.
		if (!TextUtils.isEmpty(extInfo)) {
			Pattern pt = Pattern.compile("");
			Matcher mt;
			try {
				mt = pt.matcher(extInfo);
			} catch (Exception e) {
				extInfo = "";
				mt = pt.matcher(extInfo);
			}
			if (!mt.matches()) {
				extInfo = "";
			}
		} else {
			extInfo = null;
		}

		if (!TextUtils.isEmpty(extInfo)) {
			// Longer values keep their first 16 characters, so a 20-character value keeps
			// characters 0 to 15.
			if (extInfo.length() > 16) {
				extInfo = extInfo.substring(0, 16);
			}
		}

		// Tries order through reflection with the order type before extInfo. If lookup or invoke
		// throws, it calls order directly with extInfo before the order type. If that throws too,
		// a failure is reported at once with the exception message.
		try {
			Method orderMethod = purchase.getClass().getDeclaredMethod("order",
					context.getClass(), String.class.getClass(), Integer.class.getClass(),
					String.class.getClass(), Boolean.class.getClass(),
					purchaseListener.getClass());
			orderMethod.invoke(purchase, context, info.getProductId(), ORDER_TYPE, extInfo, false,
					purchaseListener);
		} catch (Exception e) {
			Logs.d(TAG, e.getMessage());
			try {
				purchase.order(context, info.getProductId(), extInfo, ORDER_TYPE, false,
						purchaseListener);
			} catch (Exception e1) {
				Logs.d(TAG, e1.getMessage());
				PayResultReporter.reportFailure(context, info.getGameId(), mTradeId, info.getProductId(),
						e1.getMessage(), "", false);
			}
		}
	}

	public void handleBillingFinish(String code, HashMap<String, String> result) {
		Logs.d(TAG, "billing finish, status code = " + code);

		boolean paySuccess = false;
		String billOrderOK = "";
		String authOk = "";
		String weakOrderOK = "";

		// Success only when code equals one of the three success codes, ignoring case; a null code
		// counts as failure.
		if (code != null && (code.equalsIgnoreCase(billOrderOK)
				|| code.equalsIgnoreCase(authOk) || code.equalsIgnoreCase(weakOrderOK)))
			paySuccess = true;

		notifyPayResult(paySuccess, result, code);

	}

	public void handleBillingCode(int code, HashMap result) {
		Logs.d(TAG, "billing finish, status code = " + code);

		boolean paySuccess = false;

		// 102, 104 and 1001 count as success; the code is passed on as its decimal string, so
		// notifyPayResult and getFailReason get the same form as from the string callback.
		if (code == 102 || code == 104 || code == 1001)
			paySuccess = true;

		notifyPayResult(paySuccess, result, String.valueOf(code));
	}

	private void notifyPayResult(boolean success, HashMap result, String code) {
		// The pay_success or pay_failure event is sent first, whatever happens after.
		ReportUtils.report(TAG, success ? "pay_success" : "pay_failure",
				"order=" + mTradeId + "&payment=7");

		String operOrderID = "";
		String keyOrderId = "OrderId";
		String keyPayCode = "Paycode";
		String paycode = "";
		String failReason = getFailReason(code);

		if (success) {
			PayLogger.info("pay.dopay", "");
		} else {
			PayLogger.error("pay.dopay", failReason, "");
		}

		if (success) {
			// With a null result map a success is only logged; nothing is recorded or reported to
			// the game.
			if (result != null) {
				operOrderID = (String) result.get(keyOrderId);
				paycode = (String) result.get(keyPayCode);
				PayLogger.info("pay.dopay", "");
				PayStatRecorder.record(mTradeId, operOrderID, now(), PayResultCode.RESULT_SUCCESS);
				PayResultReporter
						.reportSuccess(context, gameId, "", mTradeId, paycode, "");
			}
		} else {
			// 支付失败
			Logs.d(TAG, "中国移动运营商SDK支付失败, 通知CP");
			paycode = "";
			if (result != null) {
				paycode = (String) result.get(keyPayCode);
			}

			String cancelCode = "";
			String cancelCode2 = "";

			// 用户取消订购
			if (cancelCode.equalsIgnoreCase(code) || cancelCode2.equalsIgnoreCase(code)
					|| "401".equalsIgnoreCase(code) || "1201".equalsIgnoreCase(code)) {
				operOrderID = "";
				Logs.d(TAG, "ChinaMobile MM user cancle pay:" + failReason);
				PayStatRecorder.record(mTradeId, operOrderID, now(), PayResultCode.RESULT_CANCEL);
				PayResultReporter.reportFailure(context, gameId, mTradeId, paycode, failReason,
						operOrderID, true);

			} else {
				operOrderID = "";
				Logs.e(TAG, 6051, "ChinaMobile MM pay failed reason:"
						+ failReason, gameId);
				PayLogger.error("pay.dopay", failReason, "");
				PayStatRecorder.record(mTradeId, operOrderID, now(), PayResultCode.RESULT_FAILURE);
				PayResultReporter.reportFailure( context,gameId, mTradeId, paycode, failReason, operOrderID,
						false);
			}

		}
	}

	/**
	 * Asks the SDK for a readable reason; if that throws, it keeps the default, such as "pay
	 * failed, code=401".
	 */
	private static String getFailReason(String code) {
		String result = "pay failed, code=" + code;
		try {
			result = Purchase_.getReason(code);
		} catch (Throwable e) {
			e.printStackTrace();
			Logs.d(TAG, "sClassPurchase.getReason invoke failed" + code);
		}
		return result;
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
		String sdkVersion;
		try {
			// Uses the context from the last doPay; if the call throws, for example before any
			// init, it falls back to "3.1.10".
			sdkVersion = purchase.getSDKVersion(context);
		} catch (Exception e) {
			e.printStackTrace();
			sdkVersion = "3.1.10";
		}
		return sdkVersion;
	}
}
