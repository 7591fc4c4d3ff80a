/*
 * Keeps the static list of pay methods for the current order and derives from it what the pay flow
 * needs. setPayMethods stores the list, and fillPayInfo turns it into comma-joined names, report
 * ids and category codes on a PayInfo and reports them. bindReduce and clearPrivileges attach or
 * drop a per-method privilege, getRecommendPayType picks the preselected method, and
 * getSmsDirectMethod may pick a direct method from the cached auth config. All state lives in
 * unsynchronized static fields. fillPayInfo resets recommendedType, so setRecommendType takes
 * effect only when called after it.
 */
package cn.uc.paysdk.core.paymethod;

import android.text.TextUtils;

import cn.uc.paysdk.core.PayChannel;
import cn.uc.paysdk.core.auth.AuthResponse;
import cn.uc.paysdk.core.pay.category.PayCategory;
import cn.uc.paysdk.core.pay.category.PayCategoryRule;
import cn.uc.paysdk.core.session.cache.AuthCache;
import cn.uc.paysdk.core.channel.ChannelRegistry;
import cn.uc.paysdk.core.ispsdk.IspReflectManager;
import cn.uc.paysdk.core.method.CategoryNames;
import cn.uc.paysdk.core.method.PayMethod;
import cn.uc.paysdk.core.model.reduce.Privilege;
import cn.uc.paysdk.core.model.reduce.ReduceBean;
import cn.uc.paysdk.core.model.reduce.ReduceDefaults;
import cn.uc.paysdk.core.pay.PayInfo;
import cn.uc.paysdk.core.paytype.upoint.balance.BalanceChecker;
import cn.uc.paysdk.core.storage.SpWriter;
import cn.uc.paysdk.core.ui.OrderInfo;
import cn.uc.paysdk.core.utils.ClientUtils;
import cn.uc.paysdk.core.utils.ReportUtils;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.device.PackageUtils;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.thread.ThreadExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class PayMethodManager {
    private static final String TAG = "PayTypeInfo";
    public static boolean reduceBound = false;
    /**
     * setPayMethods replaces this reference without copying, and getPayMethods hands out the same
     * list object.
     */
    private static List<PayMethod> payMethods = new ArrayList<PayMethod>();
    /**
     * Public and set outside this class. getRecommendPayType returns it early unless it is
     * UPOINTER_PAY_102 with a non-zero remaining tier.
     */
    public static String defaultType = "";
    private static String recommendedType;
    /**
     * Rebuilt by each fillPayInfo call from the joined names, as a fixed-size list.
     */
    private static List<String> selectedNames = new ArrayList<String>();

    /**
     * 填充支付信息（支付类型列表、支付分类列表），并上报客户端支付信息
     *
     * @param payInfo 支付信息
     */
    public static void fillPayInfo(PayInfo payInfo) {
        // 支付类型列表
        StringBuilder payTypeList = new StringBuilder();

        // 支付类型列表
        StringBuilder payTypeListForSDPay = new StringBuilder();
        // The three builders and the category list stay aligned, because a method with an empty
        // name is left out of all of them.
        StringBuilder payCategoryList = new StringBuilder();
        List<PayCategory<?>> list = new ArrayList<PayCategory<?>>();
        recommendedType = "";
        if (payMethods != null) {
            for (PayMethod method : payMethods) {
                if (!TextUtils.isEmpty(method.getName())) {
                    payTypeList.append(method.getName());
                    payTypeList.append(",");
                    payTypeListForSDPay.append(ReportUtils.getLogId(method));
                    payTypeListForSDPay.append(",");

                    String category = CategoryNames.forMethod(method);
                    Logs.d(TAG, "category->" + category);
                    payCategoryList.append(category);
                    payCategoryList.append(",");
                    list.add(method.getCategory());
                }
            }
            // Each entry is followed by a comma, so the last one is trimmed; for example, names A
            // and B give "A,B". With no named methods every string stays empty.
            if (payTypeList.toString().endsWith(",")) {
                payTypeList.delete(payTypeList.length() - 1, payTypeList.length());
            }
            if (payTypeListForSDPay.toString().endsWith(",")) {
                payTypeListForSDPay.delete(payTypeListForSDPay.length() - 1, payTypeListForSDPay.length());
            }
            if (payCategoryList.toString().endsWith(",")) {
                payCategoryList.delete(payCategoryList.length() - 1, payCategoryList.length());
            }
        }
        // 缓存参数
        payInfo.setPayTypeList(payTypeList.toString());
        payInfo.setPayCategoryList(payCategoryList.toString());
        payInfo.setCategories(list);
        /*---------日志埋点 start--------*/

        StringBuilder params = new StringBuilder();
        // The report uses the log ids rather than the names, together with two 0/1 flags.
        params.append("payTypeList=").append(payTypeListForSDPay)
                .append("&isWXInstalled=").append(ClientUtils.isWechatInstalled(SdkSession.appContext) ? 1 : 0)
                .append("&needUpgrade=").append(ClientUtils.needUpgrade() ? 1 : 0);
        // The split runs on the trimmed names, so with no named methods this becomes a one-element
        // list holding an empty string, not an empty list.
        selectedNames = Arrays.asList(payTypeList.toString().split(","));
        Logs.reportEvent(TAG, "SelectPay", params.toString());
        Logs.trace("PayCtrl:SelectPay:payTypeList=" + payTypeListForSDPay);
		/*---------日志埋点 end--------*/
    }


    /**
     * A null payType gives false, since equals is called on the operator names.
     */
    public static boolean isMobileOperator(String payType) {
        return PayMethod.OPERATOR_CHINA_TELECOM.getName().equals(payType) ||
                PayMethod.OPERATOR_CHINA_MOBILE.getName().equals(payType) ||
                PayMethod.OPERATOR_CHINA_UNICOM.getName().equals(payType);
    }

    public static List<String> getSelectedNames() {
        return selectedNames;
    }

    public static List<PayMethod> getPayMethods() {
        return payMethods;
    }

    /**
     * 绑定权益优惠值。
     *
     * @param reduces 权益优惠值列表
     */
    public static void bindReduce(List<ReduceBean> reduces) {
        // A method whose best reduce is null keeps whatever privilege it had, so call
        // clearPrivileges first to drop earlier values. reduces must be non-null whenever some
        // method is not an operator, because findBestReduce iterates it.
        if (payMethods != null) {
            PayLogger.log(TAG, "bindReduce", "bindReduce");
            for (PayMethod method : payMethods) {
                ReduceBean bestReduce = findBestReduce(method.getName(), reduces);
                if (bestReduce != null && bestReduce.getPrivilege() != null) {
                    method.setPrivilege(bestReduce.getPrivilege());
                }

                PayLogger.log(TAG, "bindReduce", "payMethod:" + method);
            }
        }
    }

    /**
     * 查找最优的权益优惠值。如果支付方式是运营商支付，则不关联权益优惠值。
     *
     * @param payTypeName 支付类型名称
     * @param reduces     权益值列表
     * @return 该支付方式对应的最优权益优惠值
     */
    private static ReduceBean findBestReduce(String payTypeName, List<ReduceBean> reduces) {
        ReduceBean maxReduce = null;

        // When the name is unknown, categoryCode stays empty. Every string contains "" as a
        // substring, so in that case every bean with non-empty payTypes matches.
        PayMethod method = PayMethod.fromName(payTypeName);
        String categoryCode = "";
        if (method != null) {
            categoryCode = method.getCategory().getCode();
        }

        // 最先看下是否是移动运营商，如果是，则直接返回。
        if (PayMethod.OPERATOR_CHINA_MOBILE.getName().equals(payTypeName) ||
                PayMethod.OPERATOR_CHINA_TELECOM.getName().equals(payTypeName) ||
                PayMethod.OPERATOR_CHINA_UNICOM.getName().equals(payTypeName)) {
            // 运营商支付，默认不支持权益优惠
            return null;
        }

        // A bean with empty payTypes applies to every category. Otherwise it matches when its
        // payTypes string contains the category code as a substring. A bean without a privilege
        // has no amount to compare and never matches.
        List<ReduceBean> matchList = new ArrayList<ReduceBean>();

        for (ReduceBean item : reduces) {
            if (item.getPrivilege() == null) {
                continue;
            }
            if (TextUtils.isEmpty(item.getPayTypes())) {
                matchList.add(item);// 适用于所有支付类型
            } else if (item.getPayTypes() != null && item.getPayTypes().contains(categoryCode)) {
                matchList.add(item);
            }
        }

        // 选择满足支付类型，优惠值最大的那个作为最优优惠
        if (matchList.size() > 0) {
            // Starts from the first match and replaces it only on a strictly larger amount, so
            // ties keep the earliest; for example, amounts 2, 5, 5 pick the first 5.
            maxReduce = matchList.get(0);

            for (ReduceBean reduce : matchList) {
                if (reduce.getPrivilege().getAmount() > maxReduce.getPrivilege().getAmount()) {
                    maxReduce = reduce;
                }
            }
        }
        return maxReduce;
    }

    /**
     * 清空权益值
     */
    public static void clearPrivileges() {
        // bindReduce never removes a privilege, so this is the only way shown to reset them all to
        // null.
        if (payMethods != null) {
            for (PayMethod method : payMethods) {
                method.setPrivilege(null);
            }
        }
    }

    /**
     * 判断权益是否配置不均衡
     */
    public static boolean isPrivilegeUneven(String[] payTypeNames) {
        // -1 marks that no amount has been seen yet, so the first privileged method sets the
        // baseline without being compared.
        double lastPrivilege = -1;
        boolean allSame = true;
        boolean haveNoPrivilege = false;//有没配置权益值
        boolean unDisplay = true;// 都没有优惠
        for (String payTypeName : payTypeNames) {
            // Each name must resolve through PayMethod.fromName, since getPrivilege is called on
            // its result without a null check.
            Privilege privilege = PayMethod.fromName(payTypeName).getPrivilege();
            if (privilege != null) {
                if (lastPrivilege != -1) {
                    if (lastPrivilege != privilege.getAmount()) {
                        allSame = false;
                    }
                }
                lastPrivilege = privilege.getAmount();
                unDisplay = false;
            } else {
                haveNoPrivilege = true;
            }
        }

        // Reduces to haveNoPrivilege || !allSame. So it is false only when every method has a
        // privilege and all amounts are equal; e.g. 1.0 and 1.0 gives false, 1.0 and 2.0 gives
        // true. An empty array gives false.
        return !((!haveNoPrivilege || unDisplay) && !haveNoPrivilege && allSame);
    }


    /**
     * 获取推荐支付项
     *
     * @param payTypeList 待推荐的支付项
     * @return 推荐的待支付项
     */
    public static String getRecommendPayType(List<String> payTypeList) {
        // Order of choice: an explicit recommendation, then defaultType (U point only when the
        // remaining tier is 0), then the server rules in order, then the first entry that is not U
        // point or is U point with tier 0. payTypeList must be non-empty, or the final fallback
        // throws.
        try {
            // 已设置的推荐支付项
            if (!TextUtils.isEmpty(recommendedType)) {
                return recommendedType;
            }

            // 默认支付项
            if (!TextUtils.isEmpty(defaultType)) {
                if (!PayMethod.UPOINTER_PAY_102.getName().equals(defaultType)) {
                    return defaultType;
                } else {
                    // computeRemainTier needs an OrderInfo for SdkSession.gameId with a numeric
                    // amount; if it throws, the catch below falls back to the first list entry.
                    int tier = computeRemainTier();
                    if (tier == 0) {
                        PayLogger.log(TAG, "getRecomendPayType1", "首推U点");
                        return defaultType;
                    }
                }
            }

            // Rules are read from the auth response cached for the current game, and this step is
            // skipped when the response, its config or the rule array is missing.
            AuthResponse authResponse = AuthCache.authResponses.get(SdkSession.gameId);
            if (authResponse != null && authResponse.getPayConfig() != null && authResponse.getPayConfig().getRecommendRule() != null) {
                JSONArray jsonArray = authResponse.getPayConfig().getRecommendRule();

                for (int i = 0; i < jsonArray.length(); i++) {
                    String ruleName = jsonArray.getString(i);
                    String payTypeName = matchRecommendRule(payTypeList, ruleName);

                    if (payTypeName != null) {
                        // If a rule picks defaultType, the first other entry in list order is
                        // returned instead; the rule's pick is used only when every entry equals
                        // defaultType.
                        if (payTypeName.equals(defaultType)) {
                            for (String type : payTypeList) {
                                if (!type.equals(defaultType)) {
                                    return type;
                                }
                            }
                        }

                        return payTypeName;
                    }
                }
            }

            // Entries are tried in list order, and a UPOINTER_PAY_102 entry is passed over while
            // its remaining tier is non-zero.
            for (String type : payTypeList) {
                if (!PayMethod.UPOINTER_PAY_102.getName().equals(type)) {
                    PayLogger.log(TAG, "getRecomendPayType", "轮询首推" + type);
                    return type;
                } else {
                    int tier = computeRemainTier();
                    if (tier == 0) {
                        PayLogger.log(TAG, "getRecomendPayType", "轮询首推U点");
                        return type;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Throwable throwable) {
            Logs.d(TAG, throwable.getMessage());
        }
        // Reached after any exception, or when every entry is UPOINTER_PAY_102 with a non-zero
        // tier; for example, a list holding only that method with tier 2 still returns it here.
        return payTypeList.get(0);
    }

    /**
     * Subtracts the UPOINTER_PAY_102 privilege, or ReduceDefaults.getAmount() when it has none,
     * from the order amount and asks BalanceChecker for the tier of the rest. Both values are
     * rounded half-up to two places. For example, amount "10.00" and privilege 1.5 give a
     * reduction of 1.50 and a remainder of 8.5, passed on as "8.5" because String.valueOf drops
     * the trailing zero. A non-numeric amount makes new BigDecimal throw NumberFormatException.
     */
    public static int computeRemainTier() {
        String amount = OrderInfo.get(SdkSession.gameId).getAmount();
        Privilege reducePrivilege = PayMethod.UPOINTER_PAY_102.getPrivilege();
        BigDecimal reduceAmount;
        if (reducePrivilege != null) {
            reduceAmount = new BigDecimal(reducePrivilege.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            reduceAmount = ReduceDefaults.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        double remainAmount = new BigDecimal(amount).subtract(reduceAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String remainAmountStr = String.valueOf(remainAmount);

        PayLogger.log(TAG, "getRecomendPayType", "reduceAmount=" + reduceAmount + ", amount=" + amount + ",result=" + remainAmountStr);
        return BalanceChecker.getTier(remainAmountStr);
    }

    /**
     * Maps one rule string from "1" to "5" to a method present in payTypes. It returns null when
     * the rule is unknown or its conditions fail, and the caller then tries the next rule.
     */
    private static String matchRecommendRule(List<String> payTypes, String ruleName) {
        if ("1".equals(ruleName)) {
            // Rule 1 picks UPOINTER_PAY_102 only when it is listed and its remaining tier is 0.
            if (payTypes.contains(PayMethod.UPOINTER_PAY_102.getName()) && computeRemainTier() == 0) {
                return PayMethod.UPOINTER_PAY_102.getName();
            }
        } else if ("2".equals(ruleName)) {
            final boolean alipayInstalled = PackageUtils.isAppInstalled(SdkSession.appContext, "com.eg.android.AlipayGphone");
            final PayChannel alipayChannel = ChannelRegistry.getInstance().find(5);
            //支付宝app优先级最高
            if (payTypes.contains(PayMethod.ALIPAY_207.getName()) && alipayInstalled && alipayChannel != null) {
                return PayMethod.ALIPAY_207.getName();
            }

            // ALIPAY_211 is tried only when ALIPAY_207 is not listed, under the same package and
            // find(5) channel conditions.
            if (payTypes.contains(PayMethod.ALIPAY_211.getName()) && alipayInstalled && alipayChannel != null) {
                return PayMethod.ALIPAY_211.getName();
            }
        } else if ("3".equals(ruleName)) {
            final boolean wechatInstalled = PackageUtils.isAppInstalled(SdkSession.appContext, "com.tencent.mm");
            // Both candidates need the checked package installed, and WECHAT_H5PAY wins over
            // NOW_WECHAT_SDK when both are listed.
            if (wechatInstalled) {
                if (payTypes.contains(PayMethod.WECHAT_H5PAY.getName())) {
                    return PayMethod.WECHAT_H5PAY.getName();
                }
                if (payTypes.contains(PayMethod.NOW_WECHAT_SDK.getName())) { //原生微信
                    return PayMethod.NOW_WECHAT_SDK.getName();
                }
            }
        } else if ("4".equals(ruleName)) {
            // Unlike rule 2, this needs no installed package and never returns ALIPAY_211.
            final PayChannel alipayChannel = ChannelRegistry.getInstance().find(5);
            if (payTypes.contains(PayMethod.ALIPAY_207.getName()) && alipayChannel != null) {
                return PayMethod.ALIPAY_207.getName();
            }
        } else if ("5".equals(ruleName)) {
            final boolean qqInstalled = PackageUtils.isAppInstalled(SdkSession.appContext, "com.tencent.mobileqq");
            if (payTypes.contains(PayMethod.QQ_H5PAY.getName()) && qqInstalled) {
                return PayMethod.QQ_H5PAY.getName();
            }
        }

        return null;
    }

    /**
     * Matches on the category code, not the name, and returns the first such method in list order;
     * type must be non-null.
     */
    public static PayMethod getMethodByType(String type) {
        for (PayMethod method : payMethods) {
            PayLogger.log(TAG, "getMethodByType", "method = " + method);
            if (type.equals(method.getCategory().getCode())) {
                return method;
            }

        }
        return null;
    }

    /**
     * Keeps the given list itself, so later changes made through it are seen here.
     */
    public static void setPayMethods(List<PayMethod> result) {
        PayMethodManager.payMethods = result;
        PayLogger.log(TAG, "setMethods", "methods.size = " + PayMethodManager.payMethods.size());
        for (PayMethod method : PayMethodManager.payMethods) {
            PayLogger.log(TAG, "setMethods", "method = " + method);
        }
    }

    /**
     * Returns the first pay type of the first category, in auth config order, whose rule limit is
     * at least the order amount; for example, a limit of 10 accepts an order of "6.00" and rejects
     * "12". A category is skipped when its rule is not a PayCategoryRule or its amounts fail to
     * parse.
     */
    public static PayMethod getSmsDirectMethod() {
        Logs.d(TAG, "getSmsDirectMethod");
        if (SdkSession.skipSmsDirect) {
            return null;
        }

        String payAmount = OrderInfo.get(SdkSession.gameId).getAmount();
        AuthResponse authResponse = AuthCache.authResponses.get(SdkSession.gameId);

        if (authResponse != null && authResponse.getPayConfig() != null && authResponse.getPayConfig().getPayCategories() != null) {
            List<PayCategory> directPays = authResponse.getPayConfig().getPayCategories();

            for (PayCategory directPay : directPays) {
                Object object = directPay.getRule();
                // Checked on each pass before the rule is read. Once the stored counter reaches 3,
                // ispAvailable is false, or the executor is paused or not ready, the whole lookup
                // returns null instead of trying later categories.
                if (SpWriter.readCounter(SdkSession.appContext) >= 3 || !IspReflectManager.ispAvailable || ThreadExecutor.paused || !ThreadExecutor.ready) {
                    return null;
                }
                if (object instanceof PayCategoryRule) {
                    PayCategoryRule rule = (PayCategoryRule) directPay.getRule();
                    if (rule != null) {
                        try {
                            Double amt = rule.getAmount().doubleValue();
                            Double orderAmt = Double.valueOf(payAmount);
                            if (amt >= orderAmt) { // 订单金额不超过单笔限额
                                List<String> list = directPay.getPayTypes();
                                if (list != null && list.size() > 0) {
                                    // Only the first listed pay type is tried, and an unknown name
                                    // moves on to the next category.
                                    PayMethod result = PayMethod.fromName(list.get(0));
                                    if (result != null) {
                                        Logs.d(TAG, "getSmsDirectMethod = true; rule.amt=" + amt);
                                        return result;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logs.d(TAG, "getSmsDirectMethod Exception");
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * getRecommendPayType treats an empty or null value as unset, and the next fillPayInfo call
     * clears it.
     */
    public static void setRecommendType(String type) {
        recommendedType = type;
    }
}
