/*
 * Immutable privilege value holding one double amount.
 */
package cn.uc.paysdk.core.model.reduce;

/**
 * 权益优惠值
 */
public class Privilege {
    private final double amount;

    public Privilege(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }
}
