/*
 * Hosts the recharge-center popup inside an Activity and manages its title bar, page stack,
 * overlays and sizing. onCreate applies the theme and, unless the work type is 3, builds the title
 * bar in windowed layout. It then either shows the no-method page and reports an error, or pushes
 * the pay type list page. Adding or removing a page re-evaluates the title bar's back button from
 * the number of pages in bodyContainer. layoutWindowed and layoutFullScreen set totalHeight and
 * fullScreen, which the height getters report. close and finishWithoutAnimation end the host
 * activity only while it is not already finishing.
 */
package cn.uc.paysdk.core.pay.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.method.PayMethod;
import cn.uc.paysdk.core.paymethod.PayMethodManager;
import cn.uc.paysdk.core.pay.view.page.NoPayMethodPage;
import cn.uc.paysdk.core.pay.view.page.PayTypeListPage;
import cn.uc.paysdk.core.callback.result.PayResultReporter;
import cn.uc.paysdk.core.ui.theme.UiTheme;
import cn.uc.paysdk.core.ui.util.ScreenUtils;
import cn.uc.paysdk.core.ui.pop.view.subs.ExitTipView;
import cn.uc.paysdk.core.ui.pop.view.subs.PopContentView;
import cn.uc.paysdk.core.ui.pop.view.subs.TitleBarView;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.page.BasePopView;
import cn.uc.paysdk.framework.common.page.PageData;
import cn.uc.paysdk.framework.common.page.PageNavigator;
import cn.uc.paysdk.framework.common.page.TitleView;
import cn.uc.paysdk.lib.graphics.drawable.DrawableUtils;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.utils.ViewUtils;

import java.util.List;

/**
 * 充值中心
 *
 */
public class RechargeCenterView extends BasePopView {
	
	private static final String TITLE_TEXT = "星河充值中心";
	
	private Activity activity;
	private TitleBarView titleBar;
	private ExitTipView exitTipView;
	
	private PopContentView popContentView;
	private View overlayView;
	/**
	 * 是否全屏显示
	 */
	private boolean fullScreen;
	/**
	 * 弹窗总高度
	 */
	private int totalHeight;
	
	public RechargeCenterView(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		// getInt yields 0 when the key is absent, so a missing work type takes the full setup
		// path; args itself must be non-null.
		int workType = args.getInt("activity_work_type");
		// The view's context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
		/** 选择皮肤*/
		UiTheme.select(activity);
		ScreenUtils.getScreenHeight(activity);
		// With work type 3, only the theme is applied: no title bar is built and no page is
		// opened.
		if (3 != workType) {
			PayController.inPayFlow = true;
			initTitleBar();
			List<PayMethod> payMethods = PayMethodManager.getPayMethods();
			// 充值方式不足两个时视为没有可用的充值方式
			if (payMethods.size() <= 1) {
				// With zero or one method, the fallback page is shown and error code 4112 is
				// reported, and the pay type list is never pushed.
				PageNavigator.getInstance().showPage(getContext(), NoPayMethodPage.class, args);
				PayResultReporter.reportError(4112, "没有方法授权");
			} else {
				/** 返回到充值页 */
				openPayTypePage(args);
			}
		}
	}
	@Override
	public boolean isAlive() {
		return activity != null && !activity.isFinishing();
	}
	@Override
	public void close() {
		if (isAlive()) {
			activity.finish();
			// The showing flag is cleared only when an alive activity was actually finished here.
			SdkSession.payViewShowing = false;
		}
	}
	@Override
	public void showConfirmContent(View contentView, String confirmText) {
		if (isAlive()) {
			// Any earlier confirm content is removed first, so at most one PopContentView is
			// attached at a time.
			if (popContentView != null) {
				popContentView.removeAllViews();
				removeView(popContentView);
			}
			popContentView = new PopContentView(getContext());
			addView(popContentView);
			popContentView.setContent(getContext(), contentView);
			popContentView.setConfirmText(confirmText);
		}
	}
	@Override
	public void showOverlay(View view) {
		super.showOverlay(view);
		// Only the most recent overlay stays attached; a previous one is removed before the new
		// one is added.
		if (overlayView != null) {
			removeView(overlayView);
		}
		overlayView = view;
		addView(overlayView);
	}
	/**
	 * 初始化充值中心标题栏
	 */
	private void initTitleBar() {
		titleBar = new TitleBarView(getContext());
		titleBar.setTitleText(TITLE_TEXT);
		titleBar.setBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Layout runs after titleBar is created because layoutWindowed passes titleBar to
		// setTitle.
		initLayout();
		setBackgroundColor(UiTheme.popBackgroundColor);
	}
	/** 默认使用窗口模式布局 */
	private void initLayout() {
		layoutWindowed();
	}
	/**
	 * 返回充值支付页
	 * 
	 * @param args
	 */
	private void openPayTypePage(Bundle args) {
		PageNavigator.getInstance().pushPage(context, PayTypeListPage.class, args);
		// Report code 4111 is sent after the list page has been pushed.
		PayResultReporter.report(4111);
	}
	@Override
	public void showExitTip() {
		if (activity != null && !activity.isFinishing()) {
			// The exit tip is built once and added as a child; later calls only make it visible
			// again.
			if (exitTipView == null) {
				String content = ResourceLoader.getString("ExitPayTipView.body");
				exitTipView = new ExitTipView(getContext(), "确定返回游戏吗？", content, true);
				addView(exitTipView);
			} else {
				exitTipView.setVisibility(VISIBLE);
			}
		}
	}
	@Override
	public void setTitleRightVisible(int state) {
		titleBar.setRightVisible(state);
	}
	@Override
	public int getBodyHeight() {
		// Body height is the total minus the title area: 56dp in full screen, 58dp as
		// layoutWindowed sizes the body.
		return totalHeight - ScreenUtils.dip2px(getContext(), fullScreen ? 56 : 58);
	}
	@Override
	public int getTotalHeight() {
		return totalHeight;
	}
	@Override
	public boolean isFullScreen() {
		return fullScreen;
	}
	@Override
	public void layoutFullScreen() {
		// Full-screen mode uses the whole screen height as totalHeight, and the body fills the
		// space with no top margin.
		totalHeight = ScreenUtils.getScreenHeight(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		setTitle(titleBar);
		LinearLayout.LayoutParams bodyLp = (LinearLayout.LayoutParams) bodyContainer.getLayoutParams();
		bodyLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		bodyLp.topMargin = 0;
		bodyContainer.setLayoutParams(bodyLp);
		fullScreen = true;
	}
	@Override
	public void layoutWindowed() {
		int screenHeight = ScreenUtils.getScreenHeight(context);
		// Height is 90% of the screen plus 12dp, capped at 400dp; for a 1000 px screen at density
		// 2, 900 + 24 = 924 is capped to 800.
		totalHeight = screenHeight * 90 / 100 + ScreenUtils.dip2px(getContext(), 12);
		int maxHeight = ScreenUtils.dip2px(context, 400);
		if (totalHeight > maxHeight) {
			totalHeight = maxHeight;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.dip2px(context, 300), totalHeight, Gravity.CENTER);
		setLayoutParams(lp);
		ViewUtils.setBackground(this, DrawableUtils.createRoundRect(Color.WHITE, ScreenUtils.dip2px(context, 12)));
		setTitle(titleBar);
		LinearLayout.LayoutParams bodyLp = (LinearLayout.LayoutParams) bodyContainer.getLayoutParams();
		// The body gets the total minus 58dp for the title; in the 800 px example at density 2
		// that is 800 - 116 = 684 px.
		bodyLp.height = totalHeight - ScreenUtils.dip2px(context, 58);
		bodyContainer.setLayoutParams(bodyLp);
		fullScreen = false;
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void finishWithoutAnimation() {
		if (activity != null && !activity.isFinishing()) {
			activity.overridePendingTransition(0,0);
			activity.finish();
		}
	}

	@Override
	public void addPage(PageData data) {
		super.addPage(data);
		// The back button is updated after super.addPage so the child count already includes the
		// new page.
		updateBackButton();
	}

	@Override
	public void removePage() {
		super.removePage();
		updateBackButton();
	}
	/**
	 * 计算并设置标题栏左侧按钮是否可见(关闭/返回)
	 */
	private void updateBackButton(){
		if (titleBar != null) {
			int count = bodyContainer.getChildCount();
			// More than one page in bodyContainer means there is a page to return to, so the left
			// button acts as back; with one page or none it does not.
			if (count > 1) {
				titleBar.setCanback(true);
			} else {
				titleBar.setCanback(false);
			}
		}
	}

	@Override
	public void setTitle(TitleView view) {
		// The old title is always cleared first; passing null hides the title area instead of
		// leaving it empty.
		titleContainer.removeAllViews();
		if (view != null) {
			titleContainer.addView((View) view);
			titleContainer.setVisibility(VISIBLE);
		} else {
			titleContainer.setVisibility(GONE);
		}
	}
	@Override
	protected void setTitleText(String text) {
		// A null or empty title hides the whole title area instead of showing blank text.
		if (TextUtils.isEmpty(text)) {
			setTitle(null);
		} else {
			titleBar.setTitleText(text);
		}
	}
}
