/*
 * Static default amount that starts at zero. setAmount replaces it for every later getAmount
 * caller.
 */
package cn.uc.paysdk.core.model.reduce;

import java.math.BigDecimal;

/**
 * U点未绑定权益时使用的默认优惠值
 */
public class ReduceDefaults {
    private static BigDecimal amount = BigDecimal.ZERO;

    public static BigDecimal getAmount() {
        return amount;
    }

    public static void setAmount(BigDecimal value) {
        amount = value;
    }
}
