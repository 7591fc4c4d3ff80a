/*
 * Generic category holder whose rule type T is chosen by the caller: CardRule for cards and
 * PayCategoryRule otherwise. Only code is set by the constructor; the other fields stay null until
 * they are set.
 */
package cn.uc.paysdk.core.pay.category;

import java.util.List;

/**
 * 支付大类：编码、名称、面额、其下的支付方式ID，以及规则（卡类为CardRule，其余为PayCategoryRule）
 */
public class PayCategory<T> {
    private String code;
    private String name;
    private List<Double> values;
    private List<String> payTypeList;
    /**
     * Nothing checks this against code, so callers must use a T consistent with the category.
     */
    private T rule;

    public PayCategory(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public List<String> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<String> payTypeList) {
        this.payTypeList = payTypeList;
    }

    // 同getPayTypeList
    public List<String> getPayTypes() {
        return payTypeList;
    }

    public T getRule() {
        return rule;
    }

    public void setRule(T rule) {
        this.rule = rule;
    }
}
