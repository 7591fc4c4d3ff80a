/*
 * Builds a payment confirmation page that shows the current order and lets the user cancel or go
 * ahead with payment. When the page is attached to its container, it installs a ConfirmLayout.
 * That layout reads the product name, amount and game name from OrderInfo for SdkSession.gameId,
 * so the order must be set before attach. It stacks a title/price bar, a game-name row, dividers,
 * a filler and a cancel/pay button row. Both buttons share one click handler: each pops this page
 * from the container, and pay then starts payment through PayController.
 */
package cn.uc.paysdk.core.pay.view.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.ui.OrderInfo;
import cn.uc.paysdk.core.ui.theme.UiTheme;
import cn.uc.paysdk.core.ui.util.ScreenUtils;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.lib.graphics.drawable.DrawableUtils;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.ViewUtils;

public class PayConfirmView extends PayPageBase {
	public PayConfirmView(Context context) {
		super(context);
	}
	@Override
	protected void onInit() {
	}
	@Override
	public void onAttach(PageContainer container, Bundle args) {
		super.onAttach(container, args);
		// The layout is built here rather than in the constructor, so the order data it reads is
		// whatever is current at attach time; each attach builds a new layout.
		setContentLayout(new ConfirmLayout(getContext()));
	}

	@Override
	public boolean isActive() {
		return super.isActive();
	}

	/**
	 * Children are appended to this layout in call order, so the sequence in buildViews fixes the
	 * on-screen order from top to bottom.
	 */
	class ConfirmLayout extends PayConfirmContentBase implements View.OnClickListener {
		private static final String CURRENCY_SIGN = "¥";
		private static final String YUAN_UNIT = "元";
		private TextView payButton;
		private TextView cancelButton;
		
		private final int sideMargin = ScreenUtils.scale(30);
		private final int textSize = ScreenUtils.scale(30);
		/**
		 * Row height is 1.5 times scale(80); for example, if scale(80) returns 80 the row is 120
		 * px, and the int cast drops any fraction.
		 */
		private final int rowHeight = (int) (ScreenUtils.scale(80) * 1.5);

		public ConfirmLayout(Context context) {
			super(context);
			// Field initializers run after super(context) and before this call, so sideMargin,
			// textSize and rowHeight are already set when the views are built.
			buildViews(context);
		}
		
		private void buildViews(Context context) {
			buildTopBar(context);
			buildBody(context);
			buildButtons(context);
		}
		@Override
		protected void initContent() {
		}
		private void buildTopBar(Context context) {
			FrameLayout topLayout = new FrameLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, rowHeight);
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			// setMargins gives a top margin of sideMargin, and the next two lines set left and
			// right, so the net margins are sideMargin on top, left and right and 0 at the bottom.
			params.setMargins(0, sideMargin, 0, 0);
			params.leftMargin = sideMargin;
			params.rightMargin = sideMargin;
			addView(topLayout, params);
			// 标题
			TextView titleText = new TextView(context);
			titleText.setTextColor(0xFF666666);
			titleText.setText(OrderInfo.get(SdkSession.gameId).getProductName());
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			titleText.setEllipsize(TextUtils.TruncateAt.END);
			titleText.setSingleLine(true);
			// A fixed title width makes long product names end in an ellipsis instead of running
			// under the right-aligned price.
			int w = ScreenUtils.scale(420);
			topLayout.addView(titleText, new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
			// 价格
			TextView priceText = new TextView(context);
			priceText.setTextColor(0xFF666666);
			// The string is the currency sign, the amount formatted with the "%.2f" pattern, then
			// the unit; an amount formatted as 12.50 gives "¥12.50元".
			String text = CURRENCY_SIGN + ScreenUtils.formatNumber(OrderInfo.get(SdkSession.gameId).getAmount(), "%.2f") + YUAN_UNIT;
			Spannable priceSpan = new SpannableString(text);
			// The span ends at length - 1, so the trailing unit character stays gray while the
			// sign and number turn orange; for "¥12.50元" (7 chars) indices 0 to 5 are colored.
			priceSpan.setSpan(new ForegroundColorSpan(0xFFFE4006), 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceText.setText(priceSpan);
			priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			priceText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			topLayout.addView(priceText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

			// The divider is added to ConfirmLayout, not to topLayout, so it sits as a full row
			// below the top bar.
			addView(createDivider(context));
			
		}
		private void buildBody(Context context) {
			LinearLayout bodyLayout = new LinearLayout(context);
			bodyLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, rowHeight);
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params.leftMargin = sideMargin;
			params.rightMargin = sideMargin;
			addView(bodyLayout, params);

			bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
			addView(createDivider(context));
			
			int h1 = ScreenUtils.scale(62);
			// Weight 1 lets the single game-name row take any height of the rowHeight-tall body
			// beyond h1.
			params = new LinearLayout.LayoutParams(-1, h1, 1);
			int color = 0xFF666666;
			TextView gameNameText = new TextView(context);
			gameNameText.setGravity(Gravity.CENTER_VERTICAL);
			gameNameText.setSingleLine(true);
			gameNameText.setEllipsize(TextUtils.TruncateAt.END);
			gameNameText.setTextColor(color);
			// The label text from the string resource is prefixed to the game name in one line,
			// which ellipsizes at the end if too long.
			gameNameText.setText(ResourceLoader.getString("SmsPayBodyView.gameName") + OrderInfo.get(SdkSession.gameId).getGameName());
			gameNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			bodyLayout.addView(gameNameText, params);
			addView(createDivider(context));
		}
		private void buildButtons(Context context) {
			//空白, 使按钮向下挤
			addView(createFillLayout(context));
			// 取消或确认
			LinearLayout btnLy = new LinearLayout(context);
			btnLy.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(80));
			params.topMargin = ScreenUtils.scale(40);
			params.leftMargin = sideMargin;
			params.rightMargin = sideMargin;
			params.bottomMargin = sideMargin;
			addView(btnLy, params);
			// 取消按钮
			int centerMargin = ScreenUtils.scale(32);
			cancelButton = new TextView(context);
			cancelButton.setText(ResourceLoader.getString("cancle"));
			cancelButton.setGravity(Gravity.CENTER);
			ViewUtils.setBackground(cancelButton, 
					DrawableUtils.createStateList( 
							DrawableUtils.createStrokeRoundRect(Color.WHITE, UiTheme.cancelBorderColor, 1, ScreenUtils.scale(6)), 
							DrawableUtils.createRoundRect(UiTheme.cancelPressedColor, ScreenUtils.scale(6))
							));
			
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			cancelButton.setTextColor(0xFF666666);
			// Both buttons use weight 1 with the same width spec, so they split the row equally.
			LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			// Half the center margin on each side of the gap makes the gap between buttons equal
			// centerMargin; for example, 32 becomes 16 + 16, and an odd value loses one pixel to
			// integer division.
			cancelButtonParams.rightMargin = centerMargin / 2;
			btnLy.addView(cancelButton, cancelButtonParams);

			// 本次支付按钮
			payButton = new TextView(context);
			payButton.setText(ResourceLoader.getString("pay"));
			payButton.setTextColor(Color.WHITE);
			payButton.setGravity(Gravity.CENTER);
			ViewUtils.setBackground(payButton, 
					DrawableUtils.createStateList( 
							DrawableUtils.createRoundRect(UiTheme.payButtonColor, ScreenUtils.scale(6)),
							DrawableUtils.createRoundRect(UiTheme.payButtonPressedColor, ScreenUtils.scale(6))
							));
			
			payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			LinearLayout.LayoutParams payButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			payButtonParams.leftMargin = centerMargin / 2;
			btnLy.addView(payButton, payButtonParams);
			// 设置取消及本次支付的点击监听
			cancelButton.setOnClickListener(this);
			payButton.setOnClickListener(this);
		}
		

		
		@Override
		public void onClick(View v) {
			if (v == cancelButton) {
				PayConfirmView.this.container.goBack();
				Logs.trace("MMPayConfirmView:mCancleBtn:click");
			} else if (v == payButton) {
				// The confirm page is popped before pay() is called, so payment starts with this
				// page already gone from the container.
				PayConfirmView.this.container.goBack();
				PayController.getInstance().pay();
				Logs.trace("MMPayConfirmView:mPayBtn:click");
			}
		}
	
		protected View createDivider(Context context) {
			View view = new View(context);
			// A full-width, 1-pixel-high line; its width and height are what set the divider's
			// size.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, 1, Gravity.TOP);
			view.setLayoutParams(params);
			view.setBackgroundColor(0xFFE5E5E5);
			return view;
		}
		protected LinearLayout createFillLayout(Context context) {
			LinearLayout fillLayout = new LinearLayout(context);
			// Zero height with weight 1 makes this empty layout absorb all leftover vertical
			// space, which keeps the button row at the bottom.
			LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(-1, 0, 1);
			fillLayout.setLayoutParams(fillParams);
			fillLayout.setOrientation(LinearLayout.VERTICAL);
			return fillLayout;
		}
	}
}
