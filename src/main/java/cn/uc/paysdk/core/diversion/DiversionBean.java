/*
 * Mutable holder for one process-wide diversion record. getCurrent returns null until setCurrent
 * is called, and setCurrent replaces the earlier record.
 */
package cn.uc.paysdk.core.diversion;

/**
 * 当前的导流信息（如支付宝快付协议）
 */
public class DiversionBean {
    private static DiversionBean current;
    /**
     * Stays null until it is set.
     */
    private String alipayAgreement;

    public static DiversionBean getCurrent() {
        return current;
    }

    public static void setCurrent(DiversionBean bean) {
        current = bean;
    }

    public String getAlipayAgreement() {
        return alipayAgreement;
    }

    public void setAlipayAgreement(String alipayAgreement) {
        this.alipayAgreement = alipayAgreement;
    }
}
