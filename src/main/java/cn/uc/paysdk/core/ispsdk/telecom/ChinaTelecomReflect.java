/*
 * Runs a payment through a carrier payment SDK that is reached only by reflection. getVersion
 * probes which SDK classes can be loaded and picks contextType, the parameter type used for both
 * the SDK's init and pay calls. init calls getVersion before looking up init, so it must run
 * before doPay. doPay wraps a PayInvocationHandler in a dynamic proxy implementing mListenerClass
 * and passes it, with a map built from the order, to pay on mPayTarget.
 */
package cn.uc.paysdk.core.ispsdk.telecom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.utils.ReflectUtils;
import cn.uc.paysdk.framework.common.page.PageNavigator;
import cn.uc.paysdk.lib.logger.Logs;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ChinaTelecomReflect extends AbstractTelecomReflector {

	/**
	 * Stays null until getVersion runs, and both init and doPay use it as the parameter type of
	 * the reflected call.
	 */
	private Class<?> contextType = null;

	@Override
	public void init(final Context context, final Bundle extra) {
		try {
			getVersion();
			Class<?> c = Class.forName("cn.egame.terminal.paysdk.EgamePay");
			Method m = c.getMethod("init", contextType);
			if (m != null) {
				// Any exception from the lookup or the invocation is caught below and only
				// printed, so init never fails for its caller.
				m.invoke(c, context);
			} else {
				Logs.d(LOG_TAG , "EgamePay.init method = null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exit(final Context context, final Bundle extra) {
	}

	private final static String LOG_TAG = "ChinaTelecomV4_0_6Reflect";

	private final static String TOOLS_ALIAS_KEY = "toolsAlias";
	private final static String PRIORITY_KEY = "priority";

	@Override
	public int getVersion() {
		// Probe the installed Egame SDK to pick the context type that pay() expects
		try {

			checkTelecomClasses();

			mVersion = 2;

		} catch (Throwable t) {
			// Fallback probe: if the core classes are missing but CheckTool.init succeeds, version
			// 2 is still chosen; only when both probes fail does it drop to version 1.
			try {
				initCheckTool();
				mVersion = 2;

			} catch (Throwable t2) {
				mVersion = 1;
			}
		}

		// Version 1 makes pay take a Context, version 2 an Activity; any other value would leave
		// contextType unchanged.
		switch (mVersion) {
		case 1:
			contextType = Context.class;
			break;
		case 2:
			contextType = Activity.class;
			break;
		}

		return mVersion;

	}

	@Override
	public String getVersionName() {
		return "4.3.3.01";
	}

	@Override
	protected void closeSDKPage() {
		PageNavigator.getInstance().closeAll();
	}

	@Override
	protected void doPay(final Context context, final PayOrder order) {
		Map<String, String> map = new HashMap<String, String>();
		// The pay code goes under toolsAlias and the priority is always sms.
		map.put(TOOLS_ALIAS_KEY, order.getPayCode());
		map.put(PRIORITY_KEY, "sms");

		Object proxy = Proxy.newProxyInstance(getClass()
				.getClassLoader(),
				new Class<?>[] { mListenerClass },
				new PayInvocationHandler(mContext, order.getGameId(), mTradeId,
						order.getPayCode()));

		ReflectUtils.invokeMethod(mPayTarget, "pay",
				new Class<?>[] { contextType, Map.class, mListenerClass },
				new Object[] { mContext, map, proxy });

	}

	private void checkTelecomClasses() throws ClassNotFoundException {
		Class.forName("cn.egame.terminal.sdk.EgameCoreReceiver");
		Class.forName("cn.egame.terminal.sdk.EgameCoreService");
		Class.forName("cn.egame.terminal.sdk.EgameCoreActivity");
	}

	private void initCheckTool() throws Exception {
		Class<?> c = Class.forName("cn.play.dserv.CheckTool");
		Method m = c.getMethod("init", Context.class);
		m.invoke(c, mContext);
	}

}
