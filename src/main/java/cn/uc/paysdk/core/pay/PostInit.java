/*
 * Runs after a session exists. It stores the game id, and the API URL and public key when present,
 * in shared vars, then posts an auth request and lets AuthResponse parse the reply. It then picks
 * an operator reflector from the SIM operator and reports init success. A network or parse failure
 * reports init failure with code 0 and returns before any reflector is looked up, and
 * ThreadExecutor.ready is set only on the success path.
 */
package cn.uc.paysdk.core.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.core.auth.AuthResponse;
import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.ispsdk.IspReflectManager;
import cn.uc.paysdk.core.ispsdk.IspReflector;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.device.DeviceInfo;
import cn.uc.paysdk.framework.common.device.NetworkUtil;
import cn.uc.paysdk.framework.common.sign.SignConstants;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.thread.ThreadExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话建立后的初始化：共享变量、支付配置(auth)、运营商模块
 */
public class PostInit {
    private static final String TAG = "PostInit";

    public static void run(Context context, Bundle info) throws Exception {
        String gameId = info.getString("game_id");
        IShareVarsOperater.setGAME_ID(gameId);
        String apiUrl = info.getString("api_url");
        // An empty or missing value keeps whatever URL or key was set earlier.
        if (!TextUtils.isEmpty(apiUrl)) {
            IShareVarsOperater.setPAY_API_URL(apiUrl);
        }
        String publicKey = info.getString("public_key");
        if (!TextUtils.isEmpty(publicKey)) {
            IShareVarsOperater.setPUBLIC_KEY(publicKey);
        }

        // 请求支付配置
        JSONObject data = new JSONObject();
        data.put("pay_sdk_ver", SdkSession.sdkVersion);
        data.put("channel_id", SdkSession.channelId);
        data.put("imei", SdkSession.imei);
        JSONObject req = new JSONObject();
        req.put("service", "auth");
        req.put("game_id", gameId);
        req.put("sign_type", SignConstants.DEFAULT_SECURE_MODE);
        req.put("data", data);
        // Posts to the URL held in shared vars, which may be the one just stored or an earlier
        // value.
        String body = NetworkUtil.post(IShareVarsOperater.getPAY_API_URL(), req.toString());
        // A null body is treated as a network failure.
        if (body == null) {
            Logs.e(TAG, 6013, "auth request failed", gameId);
            UCCallbackListenersSets.callbackInitResult(gameId, 0, "初始化失败：网络错误");
            return;
        }
        try {
            AuthResponse.parse(gameId, body);
        } catch (SDKError | JSONException e) {
            Logs.e(TAG, 6014, "auth failed: " + e.getMessage(), gameId);
            UCCallbackListenersSets.callbackInitResult(gameId, 0, "初始化失败：" + e.getMessage());
            return;
        }

        // 按 SIM 卡运营商查找计费模块
        IspReflectManager manager = IspReflectManager.getInstance(context);
        IspReflector reflector = null;
        int type = ispType(DeviceInfo.getSimOperator(context));
        // Type 1 tries reflector 1 and then reflector 2. For example, MNC "07" gives type 1.
        if (type == 1) {
            reflector = manager.findReflector(1, info);
            if (reflector == null) {
                reflector = manager.findReflector(2, info);
            }
        } else if (type > 0) {
            reflector = manager.findReflector(type, info);
        }
        if (reflector != null) {
            reflector.init(context, info);
        }
        ThreadExecutor.ready = true;
        UCCallbackListenersSets.callbackInitResult(gameId, 1, "初始化成功");
    }

    /**
     * 1 移动，3 电信，4 联通，0 未知
     */
    private static int ispType(String[] mccMnc) {
        // Returns 0 for null or when the first part is not "460". For example, {"460","03"} gives
        // 3 and {"460","99"} gives 0.
        if (mccMnc == null || !"460".equals(mccMnc[0])) {
            return 0;
        }
        String mnc = mccMnc[1];
        if ("00".equals(mnc) || "02".equals(mnc) || "04".equals(mnc) || "07".equals(mnc) || "08".equals(mnc)) {
            return 1;
        }
        if ("03".equals(mnc) || "05".equals(mnc) || "11".equals(mnc)) {
            return 3;
        }
        if ("01".equals(mnc) || "06".equals(mnc) || "09".equals(mnc)) {
            return 4;
        }
        return 0;
    }
}
