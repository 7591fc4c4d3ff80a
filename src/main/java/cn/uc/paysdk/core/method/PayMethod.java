/*
 * Fixed set of pay methods. Each one pairs a pay_type_list id with a category built from its code
 * and named through CategoryNames. The privilege field is mutable state on a shared enum constant,
 * so a setPrivilege call is seen by every user of that constant.
 */
package cn.uc.paysdk.core.method;

import cn.uc.paysdk.core.model.reduce.Privilege;
import cn.uc.paysdk.core.pay.category.PayCategory;

/**
 * 支付方式：名称即 auth 下发的 pay_type_list 中的 id，分类为其所属的支付大类。
 */
public enum PayMethod {
    /**
     * All three operator methods share category "6" and therefore the same display name.
     */
    OPERATOR_CHINA_MOBILE("301", "6"),
    OPERATOR_CHINA_UNICOM("302", "6"),
    OPERATOR_CHINA_TELECOM("303", "6"),
    UPOINTER_PAY_102("102", "1"),
    ALIPAY_207("207", "2"),
    ALIPAY_211("211", "2"),
    WECHAT_H5PAY("401", "4"),
    NOW_WECHAT_SDK("402", "4"),
    QQ_H5PAY("501", "5");

    private final String name;
    private final PayCategory<?> category;
    private Privilege privilege;

    PayMethod(String name, String categoryCode) {
        this.name = name;
        // Each constant gets its own PayCategory instance, even when category codes match.
        this.category = new PayCategory<Object>(categoryCode);
        this.category.setName(CategoryNames.forCode(categoryCode));
    }

    public String getName() {
        return name;
    }

    public PayCategory<?> getCategory() {
        return category;
    }

    public Privilege getPrivilege() {
        return privilege;
    }

    public void setPrivilege(Privilege privilege) {
        this.privilege = privilege;
    }

    /**
     * 按名称查找支付方式，未知名称返回 null
     */
    public static PayMethod fromName(String name) {
        for (PayMethod method : values()) {
            // Linear scan by id. A null or unknown id returns null; for example, "402" gives
            // NOW_WECHAT_SDK.
            if (method.name.equals(name)) {
                return method;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the constant name, id, category code and privilege amount, or "none" when unset.
        // For example: ALIPAY_207{name=207, category=2, privilege=none}.
        return name() + "{name=" + name + ", category=" + category.getCode()
                + ", privilege=" + (privilege == null ? "none" : String.valueOf(privilege.getAmount())) + "}";
    }
}
