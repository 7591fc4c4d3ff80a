/*
 * Checks the menu entries MenuItems.buildMenuItems returns for the application context, driven by
 * three static URLs, the current DiversionBean's agreement and the bound bank cards. With all five
 * present it returns six entries in a fixed order, each typed by its slot and carrying a 48 by 48
 * icon; with none present only the last entry remains. tearDown clears every input, because they
 * are static and shared across tests.
 */
package cn.uc.paysdk.core.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.uc.paysdk.core.diversion.DiversionBean;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardNetwork;
import cn.uc.paysdk.core.ui.customviews.MenuItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuItemsTest {

    @After
    public void tearDown() {
        // All menu inputs are static, so they are reset here and the next test starts with nothing
        // present.
        MenuItems.reset();
        DiversionBean.setCurrent(null);
        BankCardNetwork.boundCards.clear();
    }

    @Test
    public void buildsEachPresentEntryInOrderWithItsIcon() {
        MenuItems.helpUrl = "h";
        MenuItems.couponUrl = "c";
        MenuItems.recordUrl = "r";
        DiversionBean bean = new DiversionBean();
        bean.setAlipayAgreement("a");
        DiversionBean.setCurrent(bean);
        BankCardNetwork.boundCards.add("6222");

        List<MenuItem> items = MenuItems.buildMenuItems(RuntimeEnvironment.getApplication());
        String[] titles = {"帮助与反馈", "我的代金券", "交易记录", "支付宝快付解约", "银行卡解绑", "v6.0.3.0"};
        assertEquals(6, items.size());
        Set<Integer> colours = new HashSet<Integer>();
        for (int i = 0; i < 6; i++) {
            // The expected type equals the index, so the six entries come back in this order with
            // types 0 to 5.
            check(items.get(i), titles[i], i);
            // (24, 24) is the centre pixel of a 48 by 48 icon, the size check requires.
            colours.add(((BitmapDrawable) items.get(i).icon).getBitmap().getPixel(24, 24));
        }
        // 六个图标各自解码，颜色互不相同
        assertEquals(6, colours.size());
    }

    @Test
    public void buildsOnlyTheVersionEntryWhenNothingIsPresent() {
        // The inputs are cleared again here so the test does not depend on tearDown having run
        // before it.
        MenuItems.reset();
        DiversionBean.setCurrent(null);
        BankCardNetwork.boundCards.clear();

        List<MenuItem> items = MenuItems.buildMenuItems(RuntimeEnvironment.getApplication());
        assertEquals(1, items.size());
        // The lone entry keeps type 5, its slot in the full menu, not its position in this shorter
        // list.
        check(items.get(0), "v6.0.3.0", 5);
    }

    private static void check(MenuItem item, String title, int type) {
        assertEquals(title, item.title);
        assertEquals(type, item.type);
        Drawable icon = item.icon;
        assertNotNull(title, icon);
        assertEquals(title, 48, icon.getIntrinsicWidth());
        assertEquals(title, 48, icon.getIntrinsicHeight());
    }
}
