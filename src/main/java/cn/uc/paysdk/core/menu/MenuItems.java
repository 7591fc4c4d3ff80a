/*
 * Builds the menu entries from shared static state: the three URL fields, the current
 * DiversionBean and BankCardNetwork.boundCards. Each optional entry appears only when its source
 * is set, in the fixed order help, coupon, record, agreement, bank card, and the version entry
 * always comes last. reset clears only the URL fields.
 */
package cn.uc.paysdk.core.menu;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.core.diversion.DiversionBean;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardNetwork;
import cn.uc.paysdk.core.ui.customviews.MenuItem;
import cn.uc.paysdk.core.ui.drawable.AssetDrawables;

import java.util.ArrayList;

public class MenuItems {

    /**
     * Entry types let a handler tell items apart; the version entry uses 5, which has no constant
     * here.
     */
    public static final int TYPE_HELP = 0;
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_ALIPAY = 3;
    public static final int TYPE_BANK_CARD = 4;
    /**
     * Written outside this class; an empty value hides the matching entry.
     */
    public static String recordUrl = "";
    public static String couponUrl = "";
    public static String helpUrl = "";

    /**
     * Returns a new list on each call. For example, with only couponUrl set, no diversion
     * agreement and no bound cards, the result is two items: coupon, then version.
     */
    public static ArrayList<MenuItem> buildMenuItems(Context context) {
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

        if (!TextUtils.isEmpty(helpUrl)) {
            MenuItem menu1 = new MenuItem();
            menu1.title = "帮助与反馈";
            menu1.icon = AssetDrawables.load(context, "menu_icon_help.png", 0.0f);
            menu1.type = TYPE_HELP;
            menuItems.add(menu1);
        }
        if (!TextUtils.isEmpty(couponUrl)) {
            MenuItem menu2 = new MenuItem();
            menu2.title = "我的代金券";
            menu2.icon = AssetDrawables.load(context, "pay_menu_icon_coupon.png", 0.0f);
            menu2.type = TYPE_COUPON;
            menuItems.add(menu2);
        }
        if (!TextUtils.isEmpty(recordUrl)) {
            MenuItem menu3 = new MenuItem();
            menu3.title = "交易记录";
            menu3.icon = AssetDrawables.load(context, "pay_menu_icon_record.png", 0.0f);
            menu3.type = TYPE_RECORD;
            menuItems.add(menu3);
        }
        // The agreement entry needs a current DiversionBean whose agreement value is non-empty.
        final DiversionBean diversionBean = DiversionBean.getCurrent();
        if (diversionBean != null && !TextUtils.isEmpty(diversionBean.getAlipayAgreement())) {
            MenuItem menu4 = new MenuItem();
            menu4.title = "支付宝快付解约";
            menu4.icon = AssetDrawables.load(context, "memu_icon_alipay.png", 0.0f);
            menu4.type = TYPE_ALIPAY;
            menuItems.add(menu4);
        }
        // A null or empty card list hides the unbind entry.
        if (BankCardNetwork.boundCards != null && !BankCardNetwork.boundCards.isEmpty()) {
            MenuItem menu5 = new MenuItem();
            menu5.title = "银行卡解绑";
            menu5.icon = AssetDrawables.load(context, "menu_icon_bank.png", 0.0f);
            menu5.type = TYPE_BANK_CARD;
            menuItems.add(menu5);
        }
        MenuItem menu6 = new MenuItem();//有版本
        menu6.title = "v6.0.3.0";
        menu6.icon = AssetDrawables.load(context, "menu_icon_v.png", 0.0f);
        menu6.type = 5;
        menuItems.add(menu6);

        return menuItems;
    }

    /**
     * Diversion and bound-card state is left alone, so those two entries can still appear after
     * reset.
     */
    public static void reset() {
        helpUrl = "";
        recordUrl = "";
        couponUrl = "";
    }
}
