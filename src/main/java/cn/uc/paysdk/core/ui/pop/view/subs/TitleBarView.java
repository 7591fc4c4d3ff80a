/*
 * A fixed-height title row with a back or close label on the left, a single-line centred title,
 * and an invisible placeholder on the right. setCanback switches the left label between back and
 * close text, and setBackListener attaches the handler that runs when it is tapped.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.util.ScreenUtils;
import cn.uc.paysdk.framework.common.page.TitleView;

/**
 * 弹窗标题栏：左侧返回/关闭，中间标题，右侧按钮
 */
public class TitleBarView extends LinearLayout implements TitleView {
    private static final String BACK_TEXT = "返回";
    private static final String CLOSE_TEXT = "关闭";
    private final TextView backView;
    private final TextView titleText;
    private final TextView rightView;

    public TitleBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 56)));
        // Both side cells share this width while the title takes the remaining weight, and the
        // equal sides keep the title centred in the bar.
        int sideWidth = ScreenUtils.dip2px(context, 56);

        backView = new TextView(context);
        backView.setText(CLOSE_TEXT);
        backView.setTextColor(0xFF666666);
        backView.setGravity(Gravity.CENTER);
        addView(backView, new LinearLayout.LayoutParams(sideWidth, LayoutParams.MATCH_PARENT));

        titleText = new TextView(context);
        titleText.setTextColor(0xFF333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleText.setGravity(Gravity.CENTER);
        // A single line keeps a long title from making the 56dp bar taller.
        titleText.setSingleLine(true);
        addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        // 右侧占位，与左侧等宽使标题居中
        rightView = new TextView(context);
        rightView.setVisibility(INVISIBLE);
        addView(rightView, new LinearLayout.LayoutParams(sideWidth, LayoutParams.MATCH_PARENT));
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * INVISIBLE keeps the placeholder's space and therefore the centring. GONE frees that space,
     * so the title widens and its centre moves toward the right.
     */
    public void setRightVisible(int state) {
        rightView.setVisibility(state);
    }

    /** 可返回时显示"返回"，否则显示"关闭" */
    public void setCanback(boolean canBack) {
        backView.setText(canBack ? BACK_TEXT : CLOSE_TEXT);
    }
}
