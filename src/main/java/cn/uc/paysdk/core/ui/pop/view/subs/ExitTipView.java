/*
 * Builds a white rounded card with a title, a message and a row holding cancel and confirm
 * buttons, used as an exit prompt. Confirm closes the page PageNavigator reports as current.
 * Cancel only hides this card, which stays in its parent and can be shown again. Button colours
 * are copied from UiTheme while the constructor runs, so UiTheme.select must already have run for
 * a chosen skin to appear.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.theme.UiTheme;
import cn.uc.paysdk.core.ui.util.ScreenUtils;
import cn.uc.paysdk.framework.common.page.PageNavigator;
import cn.uc.paysdk.lib.graphics.drawable.DrawableUtils;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.utils.ViewUtils;

/**
 * 退出提示：确定关闭弹窗，取消隐藏提示
 */
public class ExitTipView extends LinearLayout implements View.OnClickListener {
    private static final String CONFIRM_TEXT = "确定";
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmButton;
    private final TextView cancelButton;

    /**
     * @param showCancel 是否显示取消按钮
     */
    public ExitTipView(Context context, String title, String content, boolean showCancel) {
        super(context);
        setOrientation(VERTICAL);
        // One 16dp value pads the card and sets the gap above and below the message, and half of
        // it separates the two buttons.
        int padding = ScreenUtils.dip2px(context, 16);
        setPadding(padding, padding, padding, padding);
        ViewUtils.setBackground(this, DrawableUtils.createRoundRect(Color.WHITE, ScreenUtils.dip2px(context, 8)));

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(0xFF666666);
        contentView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = padding;
        contentLp.bottomMargin = padding;
        addView(contentView, contentLp);

        LinearLayout btnLy = new LinearLayout(context);
        btnLy.setOrientation(HORIZONTAL);
        addView(btnLy, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 40)));
        int radius = ScreenUtils.dip2px(context, 4);

        cancelButton = new TextView(context);
        cancelButton.setText(ResourceLoader.getString("cancle"));
        cancelButton.setTextColor(0xFF666666);
        cancelButton.setGravity(Gravity.CENTER);
        ViewUtils.setBackground(cancelButton, DrawableUtils.createStateList(
                DrawableUtils.createStrokeRoundRect(Color.WHITE, UiTheme.cancelBorderColor, 1, radius),
                DrawableUtils.createRoundRect(UiTheme.cancelPressedColor, radius)));
        // Both buttons have width 0 and weight 1, so they split the row evenly. When cancel is
        // GONE, confirm takes the whole row, still indented by its half-gap left margin.
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        cancelLp.rightMargin = padding / 2;
        btnLy.addView(cancelButton, cancelLp);
        // GONE rather than INVISIBLE, so a hidden cancel button takes no room in the row.
        cancelButton.setVisibility(showCancel ? VISIBLE : GONE);

        confirmButton = new TextView(context);
        confirmButton.setText(CONFIRM_TEXT);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);
        ViewUtils.setBackground(confirmButton, DrawableUtils.createStateList(
                DrawableUtils.createRoundRect(UiTheme.payButtonColor, radius),
                DrawableUtils.createRoundRect(UiTheme.payButtonPressedColor, radius)));
        LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        confirmLp.leftMargin = padding / 2;
        btnLy.addView(confirmButton, confirmLp);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the two button fields, and any other view does
        // nothing.
        if (v == confirmButton) {
            // The page closed here is the one registered in PageNavigator, which
            // BasePopView.onCreate does for a popup.
            PageNavigator.getInstance().getCurrentPage().close();
        } else if (v == cancelButton) {
            setVisibility(GONE);
        }
    }
}
