/*
 * Mutable holder of the current order's pay data: the raw comma-separated type and category lists,
 * plus the parsed categories. All fields start null, and nothing here keeps the strings and the
 * list in step.
 */
package cn.uc.paysdk.core.pay;

import cn.uc.paysdk.core.pay.category.PayCategory;

import java.util.List;

/**
 * 当前订单的支付信息：支付类型列表、支付分类列表（逗号分隔）及分类
 */
public class PayInfo {
    private String payTypeList;
    private String payCategoryList;
    private List<PayCategory<?>> categories;

    public String getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(String payTypeList) {
        this.payTypeList = payTypeList;
    }

    public String getPayCategoryList() {
        return payCategoryList;
    }

    public void setPayCategoryList(String payCategoryList) {
        this.payCategoryList = payCategoryList;
    }

    public List<PayCategory<?>> getCategories() {
        return categories;
    }

    public void setCategories(List<PayCategory<?>> categories) {
        this.categories = categories;
    }
}
