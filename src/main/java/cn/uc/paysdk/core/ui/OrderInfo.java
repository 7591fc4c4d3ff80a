/*
 * Holds one current PayOrder per game id: set replaces any earlier order for that id, and get
 * returns null when none was set.
 */
package cn.uc.paysdk.core.ui;

import cn.uc.paysdk.core.pay.result.PayOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个游戏当前的订单
 */
public class OrderInfo {
    private static final Map<String, PayOrder> orders = new HashMap<String, PayOrder>();

    public static PayOrder get(String gameId) {
        return orders.get(gameId);
    }

    public static void set(String gameId, PayOrder order) {
        orders.put(gameId, order);
    }
}
