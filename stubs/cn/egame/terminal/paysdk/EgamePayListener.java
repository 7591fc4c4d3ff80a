// Stand-in for the China Telecom operator billing SDK that the game ships (its listener).
package cn.egame.terminal.paysdk;

import java.util.Map;

/**
 * 支付回调（替身）；params 为支付时传入的参数
 */
public interface EgamePayListener {

    void paySuccess(Map<String, String> params);

    void payFailed(Map<String, String> params, int errorInt);

    void payCancel(Map<String, String> params);
}
