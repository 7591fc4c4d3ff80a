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

	private Class<?> contextType = null;

	@Override
	public void init(final Context context, final Bundle extra) {
		try {
			getVersion();
			String classname = "cn.egame.terminal.paysdk.EgamePay";
			Class<?> c = Class.forName(classname);
			String methodName = "init";
			Method m = c.getMethod(methodName, contextType);
			if (m != null) {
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
			try {
				initCheckTool();
				mVersion = 2;

			} catch (Throwable t2) {
				mVersion = 1;
			}
		}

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
	protected void doPay(final Context contexts, final PayOrder data) {
		Map<String, String> map = new HashMap<String, String>();
		String billingId = data.getPayCode();
		map.put(TOOLS_ALIAS_KEY, billingId);
		map.put(PRIORITY_KEY, "sms");

		Object proxy = Proxy.newProxyInstance(getClass()
				.getClassLoader(),
				new Class<?>[] { mListenerClass },
				new PayInvocationHandler(mContext, data.getGameId(), mTradeId,
						data.getPayCode()));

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
		String classname = "cn.play.dserv.CheckTool";
		Class<?> c = Class.forName(classname);
		String methodName = "init";
		Method m = c.getMethod(methodName, Context.class);
		m.invoke(c, mContext);
	}

}
