/*
 * A panel holding one swappable content view above a full-width confirm button, and tapping the
 * button hides the whole panel. setContent replaces whatever was shown before. setConfirmText
 * supplies the button label, which stays empty until it is called. Background and button colours
 * are copied from UiTheme when the panel is built.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.theme.UiTheme;
import cn.uc.paysdk.core.ui.util.ScreenUtils;
import cn.uc.paysdk.lib.graphics.drawable.DrawableUtils;
import cn.uc.paysdk.lib.utils.ViewUtils;

/**
 * 确认面板：一块内容加一个确认按钮，点确认后隐藏
 */
public class PopContentView extends LinearLayout implements View.OnClickListener {
    private final FrameLayout contentFrame;
    private final TextView confirmButton;

    public PopContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(UiTheme.popBackgroundColor);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        confirmButton = new TextView(context);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);
        int radius = ScreenUtils.dip2px(context, 4);
        ViewUtils.setBackground(confirmButton, DrawableUtils.createStateList(
                DrawableUtils.createRoundRect(UiTheme.payButtonColor, radius),
                DrawableUtils.createRoundRect(UiTheme.payButtonPressedColor, radius)));
        confirmButton.setOnClickListener(this);
        addView(confirmButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 40)));
    }

    public void setContent(Context context, View view) {
        // Clearing first keeps at most one child in the frame, so repeated calls swap the content
        // rather than stack it.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Only the panel is hidden: its content stays in the frame and reappears if the panel is
        // made visible again.
        setVisibility(GONE);
    }
}
