package cn.uc.paysdk.framework.common.page;

/**
 * 标题栏标记接口，实现者须为 View
 */
public interface TitleView {
}
