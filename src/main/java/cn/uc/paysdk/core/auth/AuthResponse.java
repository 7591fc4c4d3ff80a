/*
 * Turns the auth server's JSON reply into an AuthResponse and spreads its settings into shared SDK
 * state. parse checks status and secure mode, then verifies the signature over status, secure_mode
 * and rsp_data with the shared public key. After that, processResponseData reads rsp_data into the
 * response, MenuItems, PhoneRegexUtils, PayPageState and saved preferences. The pay configuration
 * is built per pay_cfg_info entry: getPayRecommend picks the default category, fillPayCategory
 * builds each category, and fillCardRule or fillSelectRule attaches its rule. Only a fully
 * processed response is stored in AuthCache under its game id.
 */
package cn.uc.paysdk.core.auth;

import android.text.TextUtils;

import cn.uc.paysdk.core.error.ErrorCodeMapper;
import cn.uc.paysdk.core.menu.MenuItems;
import cn.uc.paysdk.core.pay.category.CardInfo;
import cn.uc.paysdk.core.pay.category.CardRule;
import cn.uc.paysdk.core.pay.category.PayCategory;
import cn.uc.paysdk.core.pay.category.PayCategoryRule;
import cn.uc.paysdk.core.pay.category.SortFactor;
import cn.uc.paysdk.core.session.cache.AuthCache;
import cn.uc.paysdk.core.storage.SpWriter;
import cn.uc.paysdk.core.ui.PayPageState;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.crypto.SignVerifier;
import cn.uc.paysdk.framework.common.sign.SignBuilder;
import cn.uc.paysdk.framework.common.sign.SignConstants;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.utils.PhoneRegexUtils;
import cn.uc.paysdk.lib.utils.PhoneRegexUtils.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于从AuthServer请求返回结果
 */
public class AuthResponse {
    /**
     * Flag values are compared case-insensitively against client_notify and
     * third_party_show_login_tip, so "y" and "n" also match.
     */
    public final static String YES="Y";
    public final static String NO="N";

    private static final String TAG = "AuthResponse";
    private String status;
    private String secureMode;
    private String sign;
    private String channelList;
    private boolean clientNotify;
    private String csContact;
    /**
     * The "1" default lasts only until processResponseData runs, because it overwrites this with
     * optString, which gives "" when delivery_method is missing.
     */
    private String deliveryMethod = "1";
    private PayTypeConfig payConfig;        //支付配置信息

    /**
     * Static, so one message is shared by every game and instance; it is written only on a non-ok
     * status and a later successful parse does not clear it.
     */
    private static String authErrorMsg; // 如果返回的状态非ok则存此错误信息
    private String showLoginTip;
    private String thirdPartyLoginText;
    private String thirdPartyLoginUrl;

    /**
     * Only ever appended to by setDomainWhiteList, never cleared, so repeated calls on one
     * instance accumulate entries.
     */
    private List<String> domainWhiteList = new ArrayList<>();

    //获取authServer返回的errorMessage
    public static String getAuthErrorMsg() {
        return authErrorMsg;
    }

    /**
     * Public, so any caller can overwrite the message that parse records for a failed status.
     */
    public static void setAuthErrorMsg(String errorMsg) {
        authErrorMsg = errorMsg;
    }

    //支付类型配置
    public static class PayTypeConfig{
        private List<PayCategory> payCategories;        //支付类型配置集合，大类里面有小类详情
        private SortFactor sortFactor;                  //每个大类的排序规则因子
        private JSONArray recommendRule;               //默认推荐规则

        public List<PayCategory> getPayCategories() {
            return payCategories;
        }

        public void setPayCategories(List<PayCategory> payCategoryDetail) {
            this.payCategories = payCategoryDetail;
        }

        public SortFactor getSortFactor() {
            return sortFactor;
        }

        public void setSortFactor(SortFactor sortFactor) {
            this.sortFactor = sortFactor;
        }

        public JSONArray getRecommendRule() {
            return recommendRule;
        }

        public void setRecommendRule(JSONArray recommendRule) {
            this.recommendRule = recommendRule;
        }
    }




    /**
     * 解析Auth Server返回的结果，校验签名后缓存
     * @param body    Auth Server返回的http Body
     */
    public static AuthResponse parse(String gameId, String body) throws JSONException, SDKError {
        // Created up front but cached only after status, secure mode, signature and rsp_data
        // processing have all passed.
        AuthResponse response = new AuthResponse();
        //status,secure_mode,rsp_data,sign
        JSONObject jsonObj = new JSONObject(body);
        String status = jsonObj.getString("status");
        // Any status other than "ok" in any case takes the error path, which also requires
        // error_code and error_msg, or a JSONException is thrown instead. The message is kept in
        // the static authErrorMsg and the code is mapped through ErrorCodeMapper into the SDKError
        // code.
        if (jsonObj.getString("status") == null || !status.equalsIgnoreCase("ok")) {
            String errorCode = jsonObj.getString("error_code");
            String errorMessage = jsonObj.getString("error_msg");
            int errCode = ErrorCodeMapper.map(errorCode);
            setAuthErrorMsg(errorMessage);
            throw new SDKError("Auth Server return error. status is not ok." + "code: " + errorCode + "; msg:" + jsonObj.getString("error_msg"), errCode);
        }


        String secureMode = jsonObj.getString("secure_mode");
        // Only the default secure mode or "RSA_BIZ" (any case) is accepted; anything else fails
        // with -260 before the signature is checked.
        if (!secureMode.equalsIgnoreCase(SignConstants.DEFAULT_SECURE_MODE) && !secureMode.equalsIgnoreCase("RSA_BIZ")) {
            throw new SDKError("SDK not support " + secureMode + " secure mode.", -260);
        }
        String signature = jsonObj.getString("sign");
        // rsp_data is taken as a string, itself a JSON text, and parsed later by
        // processResponseData.
        String rspData = jsonObj.getString("rsp_data");
        // The signed content must be built from exactly these three fields, with sign excluded, or
        // verification against the server's signature fails.
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("secure_mode", secureMode);
        params.put("rsp_data", rspData);
        //重新构造待签名的字符串
        String content = SignBuilder.buildSignContent(params);//去除掉sign
        // A failed check logs an init statistic and throws SIGN_ERROR before any field, static
        // store or cache entry is touched.
        boolean verifyOK = SignVerifier.verify(content, signature, IShareVarsOperater.getPUBLIC_KEY());
        if (!verifyOK) {
            PayLogger.stat("init", "init.auth_signature_error", IShareVarsOperater.getGAME_ID());
            throw new SDKError("Verify signature occur error,invalid data.", ErrorCodeMapper.SIGN_ERROR);
        }
        response.setStatus(jsonObj.getString("status"));
        response.setSecureMode(jsonObj.getString("secure_mode"));
        response.setSign(jsonObj.getString("sign"));
        String data = jsonObj.getString("rsp_data");
        //处理rsp_data
        processResponseData(gameId, response, data);

        // Locks the shared map so remove and put replace the earlier response for this game id as
        // one step with respect to other code locking the same map.
        synchronized (AuthCache.authResponses) {
            if (AuthCache.authResponses.containsKey(gameId)) {
                AuthCache.authResponses.remove(gameId);//删除旧的再压入最新的
            }
            AuthCache.authResponses.put(gameId, response);
        }

        return response;
    }

    /**
     * Public and signature-free, so callers that skip parse get no verification. MenuItems is
     * reset and refilled before pay_cfg_info is checked, so a -262 failure or a missing
     * pay_cfg_info (JSONException from getString) leaves the new menu links in place.
     */
    public static void processResponseData(String gameId, AuthResponse response, String data) throws JSONException, SDKError {
        if (TextUtils.isEmpty(data)) {
            throw new SDKError("Auth body is empty.", -261);
        }
        JSONObject respData = new JSONObject(data);
        String brandId = respData.optString("brand_id");
        //把respData 设置到menuItems中
        MenuItems.reset();
        MenuItems.couponUrl = respData.optString("my_voucher_link");
        MenuItems.recordUrl= respData.optString("my_record_link");
        MenuItems.helpUrl = respData.optString("feedback_link");
        PayLogger.log(TAG, "processResponseData", respData.toString());

        // Appends the brand id as a query, e.g. a voucher link "/voucher" with brand_id "7"
        // becomes "/voucher?brandId=7"; "?" is added even if the link already has a query.
        if(!TextUtils.isEmpty(MenuItems.couponUrl)) {
            MenuItems.couponUrl +="?brandId="+brandId;
        }

        // The record link gets brand, game and biz ids, e.g.
        // "?brandId=7&clientGameId=100&bizId=2"; the game id comes from SdkSession.gameId, not the
        // gameId argument.
        StringBuilder params = new StringBuilder("?");
        if(!TextUtils.isEmpty(MenuItems.recordUrl)) {
            params.append("brandId="+brandId);
            params.append("&clientGameId="+SdkSession.gameId);
            params.append("&bizId="+SdkSession.bizId);
            MenuItems.recordUrl+=params.toString();
        }

        String payCfgInfo = respData.getString("pay_cfg_info");
        if (TextUtils.isEmpty(payCfgInfo)) {
            throw new SDKError("Auth pay type body is empty.", -262);
        }
        PayLogger.log(TAG, "processResponseData", payCfgInfo);
        // Replaces any earlier config on this response, so pay settings never merge across calls.
        response.payConfig = new PayTypeConfig();//第一次初始化，即清空了
        String csCon = respData.optString("cs_contact");
        // A JSON null comes back from optString as the text "null" and is skipped here; a missing
        // key gives "" and is still stored and saved.
        if (csCon != null && !csCon.equalsIgnoreCase("null")) {
            response.setCsContact(csCon);
            SpWriter.saveCsContact(SdkSession.appContext, csCon);
        }

        // Stored on the response and saved to preferences even when empty, replacing a previously
        // saved list.
        String chnls = respData.optString("oper_channel");
        response.setChannelList(chnls);
        SpWriter.saveChannelList(SdkSession.appContext, chnls);

        parseClientNotify(respData, response);

        String phoneRegex = respData.optString("phone_regex");
        if(!TextUtils.isEmpty(phoneRegex)) {
            // Every "/" is removed and every backslash doubled before JSON parsing, so an escape
            // such as \d survives: "\d" becomes "\\d", which JSON reads back as \d. A parse
            // failure is printed and the earlier regexes stay in effect.
            phoneRegex = phoneRegex.replace("/","");
            phoneRegex = phoneRegex.replace("\\","\\\\");
            try {
                JSONObject regexObj = new JSONObject(phoneRegex);
                PhoneRegexUtils.setRegex(Operator.CHINA_MOBILE, regexObj.optString("cm"));
                PhoneRegexUtils.setRegex(Operator.CHINA_UNICOM, regexObj.optString("cu"));
                PhoneRegexUtils.setRegex(Operator.CHINA_TELECOM, regexObj.optString("ct"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //获取第三方登录展示和链接等信息
        response.setShowLoginTip(respData.optString("third_party_show_login_tip"));
        // Text and URL are read only when the flag is "Y" in any case; otherwise they keep their
        // current values, null on a fresh response.
        if (YES.equalsIgnoreCase(response.getShowLoginTip())) {
            response.setThirdPartyLoginText(respData.optString("third_party_login_text"));
            response.setThirdPartyLoginUrl(respData.optString("third_party_login_url"));
        }

        // Comma-separated list; spaces are stripped and the pieces appended to the white list.
        response.setDomainWhiteList(respData.optString("domains_white_list"));

        response.setDeliveryMethod(respData.optString("delivery_method"));

        // A JSONException anywhere in this loop is printed and ends the loop, so later entries are
        // skipped while fields already set on payConfig remain.
        JSONArray paydata;
        try {
            paydata = new JSONArray(payCfgInfo);
            for (int i=0;i<paydata.length();i++){
                JSONObject payCfg = paydata.getJSONObject(i);
                if (payCfg != null){
                    //记录支持的支付方式
                    JSONArray payCategoryArray= payCfg.getJSONArray("pay_ctg");
                    List<String> payCategory = new ArrayList<>();
                    for (int j = 0; j < payCategoryArray.length(); j++) {
                        payCategory.add(payCategoryArray.getString(j));
                    }

                    //默认推荐规则，可能为空
                    JSONArray recommendRule = getPayRecommend(payCategory, payCfg);
                    response.payConfig.setRecommendRule(recommendRule);

                    JSONObject payCategoryDetailObject = payCfg.getJSONObject("pay_ctg_list");
                    int processType = 0;
                    List<PayCategory> payCategoryDetailList = new ArrayList<>();
                    // Categories that fail to parse are left out by fillPayCategory, so the list
                    // can be shorter than pay_ctg.
                    for (String category : payCategory) {
                        processType |= fillPayCategory(category, processType, payCategoryDetailObject, payCategoryDetailList);
                    }
                    response.payConfig.setPayCategories(payCategoryDetailList);

                    //支付方式的排序因子
                    SortFactor sortFactor = SortFactor.fromJson(payCfg.optJSONObject("sort_factor"));
                    response.payConfig.setSortFactor(sortFactor);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取支付数据中的pay_recommend字段，没有配置时返回null，
     * 并把第一个支付大类记为默认支付大类
     */
    private static JSONArray getPayRecommend(List<String> payCategory, JSONObject jsonObj) {
        // "0" is the default category when nothing better is found.
        String lastPayCtg = "0";
        try {
            JSONArray recommendRule;
            // With pay_recommend present, the array is returned and the finally block still runs
            // with "0", so the default category becomes "0"; without it the first pay_ctg code is
            // used, e.g. ["2","3"] gives "2". A non-array pay_recommend throws, is logged, and
            // null is returned.
            if (!jsonObj.has("pay_recommend")) {
                if (payCategory.size() > 0) {
                    lastPayCtg = payCategory.get(0);
                }
            }else {
                recommendRule = jsonObj.getJSONArray("pay_recommend");
                return recommendRule;
            }

        } catch (Throwable e) {
            Logs.d(TAG, e.getMessage());
        }finally {
            PayPageState.setDefaultPayCategory(lastPayCtg);
        }
        return null;
    }


    /**
     * 填充支付方式详情，包括Category和其下面的Type
     */
    private static int fillPayCategory(String category, int processType, JSONObject payCategoryDetailObject, List<PayCategory> payCategoryDetailList) {
        // Any exception here, such as a code missing from pay_ctg_list or a missing name, values
        // or pay_type_list, drops only this category.
        try {
            JSONObject payCategoryJson = payCategoryDetailObject.getJSONObject(category);
            PayCategory<?> payCategoryDetail;
            // Code "3" after trimming is the card category; both branches build the same runtime
            // object, since generic types are erased, and only the static type differs.
            if (category.trim().equals("3")) {
                payCategoryDetail = new PayCategory<CardRule>(category.trim());
            }else {
                payCategoryDetail = new PayCategory<>(category.trim());
            }
            payCategoryDetail.setCode(category.trim());
            payCategoryDetail.setName(payCategoryJson.getString("name"));
            JSONArray valuesArray = payCategoryJson.getJSONArray("values");
            List<Double> valueList = new ArrayList<>();
            // Non-numeric entries make getDouble throw, which drops the whole category.
            for (int k = 0; k < valuesArray.length(); k++) {
                valueList.add(valuesArray.getDouble(k));
            }
            payCategoryDetail.setValues(valueList);

            //获取该支付大类下的支付方式的ID
            JSONArray payTypeArray = payCategoryJson.getJSONArray("pay_type_list");
            List<String> payTypeList = new ArrayList<>();
            for (int k = 0; k < payTypeArray.length(); k++) {
                payTypeList.add(payTypeArray.getString(k));
            }
            payCategoryDetail.setPayTypeList(payTypeList);

            //获取支付详情规则规则
            JSONObject rule = payCategoryJson.optJSONObject("rule");
            // The rule is optional; card category "3" reads it keyed by pay type id, every other
            // category reads select settings.
            if (rule != null) {
                if (payCategoryDetail.getCode().equalsIgnoreCase("3")) {
                    fillCardRule(rule, (PayCategory<CardRule>) payCategoryDetail);
                } else {
                    fillSelectRule(rule, payCategoryDetail);
                }
            }

            Logs.d(TAG, "payCategory from auth, categoryCode = " + payCategoryDetail.getCode() + ", name = " + payCategoryDetail.getName());
            payCategoryDetailList.add(payCategoryDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processType;
    }

    /**
     * ID为3的卡类支付大类详情，包括其下所有卡类Type的详情规则
     */
    private static void fillCardRule(JSONObject rule, PayCategory<CardRule> payCategoryDetail) {
        // Each pay type id is looked up in the rule separately; a missing or bad one is skipped,
        // and the CardRule is set even if no cards remain.
        if (rule != null && payCategoryDetail != null) {
            List<CardInfo> cards = new ArrayList<>();
            List<String> categoryList = payCategoryDetail.getPayTypeList();
            for (String category : categoryList) {
                try {
                    JSONObject subObject = rule.getJSONObject(category);
                    CardInfo info = CardInfo.fromJson(subObject);
                    if (info != null) {
                        // The sub-object is keyed by pay type id, so the id is copied into the
                        // CardInfo to keep that link.
                        info.setPayType(category);
                        cards.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            CardRule cardRule = new CardRule();
            cardRule.setCards(cards);
            payCategoryDetail.setRule(cardRule);
        }
    }

    private static void fillSelectRule(JSONObject rule, PayCategory payCategoryDetail) {
        if (rule != null && payCategoryDetail != null) {
            PayCategoryRule categoryRule = new PayCategoryRule();
            JSONArray selectTypeArray = rule.optJSONArray("select_type");
            if (selectTypeArray != null && selectTypeArray.length() > 0) {
                int[] selectType = new int[selectTypeArray.length()];
                for (int k = 0; k < selectTypeArray.length(); k++) {
                    // optInt turns non-numeric entries into 0 instead of failing.
                    selectType[k] = selectTypeArray.optInt(k);
                }
                categoryRule.setSelectTypes(selectType);
            }
            // optDouble yields NaN when amt is missing.
            categoryRule.setAmount(rule.optDouble("amt"));

            // The operators that are invalid for this category; an absent or empty array leaves
            // them unset.
            JSONArray invalidOperatorArray = rule.optJSONArray("invalid_operators");
            if (invalidOperatorArray != null && invalidOperatorArray.length() > 0) {
                String[] invalidOperators = new String[invalidOperatorArray.length()];
                for (int k = 0; k < invalidOperatorArray.length(); k++) {
                    invalidOperators[k] = invalidOperatorArray.optString(k);
                }
                categoryRule.setInvalidOperators(invalidOperators);
            }
            payCategoryDetail.setRule(categoryRule);
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSecureMode() {
        return secureMode;
    }

    public void setSecureMode(String secureMode) {
        this.secureMode = secureMode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChannelList() {
        return channelList;
    }

    public void setChannelList(String channelList) {
        this.channelList = channelList;
    }

    public String getCsContact() {
        return csContact;
    }

    public void setCsContact(String contact) {
        this.csContact = contact;
    }

    public boolean isClientNotify() {
        return clientNotify;
    }

    public void setClientNotify(boolean clientNotify) {
        this.clientNotify = clientNotify;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    //支付配置信息
    public PayTypeConfig getPayConfig() {
        return payConfig;
    }

    /**
     * showLoginTip must be non-null; processResponseData always sets it, since optString never
     * returns null.
     */
    public boolean shouldShowLoginTip() {
        return showLoginTip.equalsIgnoreCase(YES);
    }

    public String getShowLoginTip() {
        return showLoginTip;
    }

    public void setShowLoginTip(String needShowLoginTip) {
        this.showLoginTip = needShowLoginTip;
    }

    public String getThirdPartyLoginText() {
        return thirdPartyLoginText;
    }

    public void setThirdPartyLoginText(String thirdPartyLoginText) {
        this.thirdPartyLoginText = thirdPartyLoginText;
    }

    public String getThirdPartyLoginUrl() {
        return thirdPartyLoginUrl;
    }

    public void setThirdPartyLoginUrl(String thirdPartyLoginUrl) {
        this.thirdPartyLoginUrl = thirdPartyLoginUrl;
    }

    private static void parseClientNotify(JSONObject respData, AuthResponse authResponse){
        // Notification defaults to on; only "N" in any case turns it off, and a missing key keeps
        // it on.
        boolean clientNotify = true;

        try{
            String notifyChoose = respData.optString("client_notify");
            if(notifyChoose.equalsIgnoreCase(NO)) {
               clientNotify = false;
            }

            authResponse.setClientNotify(clientNotify);
        }catch(Exception e){
            // 忽略，保持原有设置
        }
    }

    public List<String> getDomainWhiteList() {
        return domainWhiteList;
    }

    /**
     * E.g. " a, b" becomes ["a","b"]; inner empty pieces from ",," and duplicates are kept, and
     * nothing is cleared first.
     */
    public void setDomainWhiteList(String domainWhiteListStr) {
        if (!TextUtils.isEmpty(domainWhiteListStr)) {
            String[] domainWhiteArray = domainWhiteListStr.replace(" ", "").split(",");
            this.domainWhiteList.addAll(Arrays.asList(domainWhiteArray));
        }
    }
}
