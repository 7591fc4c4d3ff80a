/*
 * Immutable order value. All eight fields are set once in the constructor and exposed only through
 * getters, and the amount stays as text.
 */
package cn.uc.paysdk.core.pay.result;

/**
 * 一笔待支付的订单
 */
public class PayOrder {
    private final String gameId;
    private final String orderId;
    private final String productId;
    private final String productName;
    private final String gameName;
    /** 金额，十进制字符串，如 "6.00" */
    private final String amount;
    /** 运营商计费代码 */
    private final String payCode;
    /** 附加信息 */
    private final String attachInfo;

    /**
     * The argument order is gameId, orderId, productId, productName, gameName, amount, payCode,
     * attachInfo. All are Strings, so swapped arguments still compile.
     */
    public PayOrder(String gameId, String orderId, String productId, String productName,
            String gameName, String amount, String payCode, String attachInfo) {
        this.gameId = gameId;
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.gameName = gameName;
        this.amount = amount;
        this.payCode = payCode;
        this.attachInfo = attachInfo;
    }

    public String getGameId() {
        return gameId;
    }

    public String getOrderId() {
        // AbstractIspReflector.pay stores this value as the trade id.
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getAttachInfo() {
        return attachInfo;
    }
}
