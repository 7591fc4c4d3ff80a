/*
 * Static holder for the public key, game id and pay API URL shared between modules. Key and game
 * id start null. The URL starts at BuildInfo.PAY_API_URL and can be replaced, as the tests do to
 * reach a local server. UpgradeRequest posts to the URL and checks response signatures with the
 * key.
 */
package cn.uc.paysdk.lib.protocol;

import cn.uc.paysdk.framework.common.BuildInfo;

/**
 * 模块间共享的变量：公钥、游戏ID、支付API地址
 */
public class IShareVarsOperater {
    private static String PUBLIC_KEY;
    private static String GAME_ID;
    private static String PAY_API_URL = BuildInfo.PAY_API_URL;

    public static String getPUBLIC_KEY() {
        return PUBLIC_KEY;
    }

    public static void setPUBLIC_KEY(String publicKey) {
        PUBLIC_KEY = publicKey;
    }

    public static String getGAME_ID() {
        return GAME_ID;
    }

    public static void setGAME_ID(String gameId) {
        GAME_ID = gameId;
    }

    public static String getPAY_API_URL() {
        return PAY_API_URL;
    }

    public static void setPAY_API_URL(String payApiUrl) {
        PAY_API_URL = payApiUrl;
    }
}
