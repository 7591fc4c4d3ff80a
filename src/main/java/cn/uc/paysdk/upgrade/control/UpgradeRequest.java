/*
 * Sends one upgrade call to the pay API and returns the verified response payload. The body holds
 * service, game_id, sign_type and a data object filled by the caller's RequestBuilder, and it is
 * posted to the shared API URL. The reply must have status "ok", and its signature over status,
 * secure_mode and rsp_data is checked with the shared public key before rsp_data is parsed. Every
 * failure is logged with a code from 8001 to 8004 and returned as null, so callers see only null.
 */
package cn.uc.paysdk.upgrade.control;

import android.content.Context;

import cn.uc.paysdk.framework.common.crypto.SignVerifier;
import cn.uc.paysdk.framework.common.device.NetworkUtil;
import cn.uc.paysdk.framework.common.sign.SignBuilder;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.upgrade.util.UpgradeLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级接口请求：向支付接口发送业务请求，校验签名后返回rsp_data
 */
public class UpgradeRequest {
    private static final String TAG = "UpgradeRequest";

    /**
     * 构建请求的业务参数
     */
    public interface RequestBuilder {
        String getService();

        String getSignType();

        void fillData(JSONObject data) throws JSONException;
    }

    /**
     * @return rsp_data；网络错误、状态错误或签名错误时返回null
     */
    public static JSONObject request(Context context, String gameId, RequestBuilder builder) {
        try {
            JSONObject data = new JSONObject();
            // fillData runs first; a JSONException from it lands in the catch below as 8004.
            builder.fillData(data);
            JSONObject body = new JSONObject();
            body.put("service", builder.getService());
            body.put("game_id", gameId);
            body.put("sign_type", builder.getSignType());
            body.put("data", data);

            String result = NetworkUtil.post(IShareVarsOperater.getPAY_API_URL(), body.toString());
            if (result == null) {
                UpgradeLog.error(TAG, 8001, "请求失败，网络错误");
                return null;
            }
            JSONObject json = new JSONObject(result);
            String status = json.optString("status");
            // Case-insensitive, so "OK" passes; a missing status reads as "" and is rejected.
            if (!"ok".equalsIgnoreCase(status)) {
                UpgradeLog.error(TAG, 8002, "服务器返回错误:" + json.optString("error_code") + " " + json.optString("error_msg"));
                return null;
            }
            // 签名内容：status, secure_mode, rsp_data
            String rspData = json.getString("rsp_data");
            Map<String, String> params = new HashMap<String, String>();
            params.put("status", status);
            params.put("secure_mode", json.getString("secure_mode"));
            params.put("rsp_data", rspData);
            // Sorted by key, giving "rsp_data=<text>&secure_mode=<mode>&status=ok"; verification
            // succeeds only for a signature over exactly this string.
            String content = SignBuilder.buildSignContent(params);
            if (!SignVerifier.verify(content, json.getString("sign"), IShareVarsOperater.getPUBLIC_KEY())) {
                UpgradeLog.error(TAG, 8003, "签名校验失败");
                return null;
            }
            // rsp_data arrives as a string and is parsed a second time; text that is not a JSON
            // object throws and becomes 8004.
            return new JSONObject(rspData);
        } catch (Exception e) {
            UpgradeLog.error(TAG, 8004, "请求异常:" + e);
            return null;
        }
    }
}
