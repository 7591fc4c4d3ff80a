/*
 * Mutable rule data for a non-card category. All fields start null, and amount is a boxed Double,
 * so an unset limit reads as null rather than 0.
 */
package cn.uc.paysdk.core.pay.category;

/**
 * 非卡类支付大类的规则：可选类型、单笔限额、不可用的运营商
 */
public class PayCategoryRule {
    private int[] selectTypes;
    private Double amount;
    private String[] invalidOperators;

    public int[] getSelectTypes() {
        return selectTypes;
    }

    public void setSelectTypes(int[] selectTypes) {
        this.selectTypes = selectTypes;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String[] getInvalidOperators() {
        return invalidOperators;
    }

    public void setInvalidOperators(String[] invalidOperators) {
        this.invalidOperators = invalidOperators;
    }
}
