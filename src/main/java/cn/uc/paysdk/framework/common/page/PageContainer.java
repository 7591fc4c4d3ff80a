/*
 * Contract through which a page asks whatever holds it to return to the previous page.
 */
package cn.uc.paysdk.framework.common.page;

/**
 * 页面容器：页面通过它返回上一页
 */
public interface PageContainer {
    void goBack();
}
