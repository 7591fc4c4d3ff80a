package cn.uc.paysdk.core.paytype.bankcard.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡相关数据
 */
public class BankCardNetwork {
    /**
     * 已绑定的银行卡
     */
    public static List<String> boundCards = new ArrayList<String>();
}
