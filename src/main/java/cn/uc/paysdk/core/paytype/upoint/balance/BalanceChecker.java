/*
 * Keeps one shared U-point balance and rates an amount against it.
 */
package cn.uc.paysdk.core.paytype.upoint.balance;

import java.math.BigDecimal;

/**
 * U点余额档位：0 = 余额足够支付，1 = 不足
 */
public class BalanceChecker {
    private static BigDecimal balance = BigDecimal.ZERO;

    public static void setBalance(BigDecimal value) {
        balance = value;
    }

    public static BigDecimal getBalance() {
        return balance;
    }

    /**
     * compareTo ignores scale, so a balance of 10.00 against "10" gives tier 0 and against "10.01"
     * gives 1. A null or non-numeric string throws.
     */
    public static int getTier(String remainAmount) {
        return balance.compareTo(new BigDecimal(remainAmount)) >= 0 ? 0 : 1;
    }
}
