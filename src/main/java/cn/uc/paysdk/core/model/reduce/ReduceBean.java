/*
 * Immutable pairing of pay types text with a Privilege. Both fields are set once at construction.
 */
package cn.uc.paysdk.core.model.reduce;

/**
 * 一条权益：适用的支付类型（空表示全部）及其优惠值
 */
public class ReduceBean {
    private final String payTypes;
    private final Privilege privilege;

    public ReduceBean(String payTypes, Privilege privilege) {
        this.payTypes = payTypes;
        this.privilege = privilege;
    }

    public String getPayTypes() {
        return payTypes;
    }

    public Privilege getPrivilege() {
        return privilege;
    }
}
