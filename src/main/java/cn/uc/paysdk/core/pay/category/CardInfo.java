/*
 * Parsed detail for one card type. fromJson reads the name and face values from JSON; payType is
 * never filled by parsing and must be set separately.
 */
package cn.uc.paysdk.core.pay.category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一种充值卡的详情：支付方式ID、卡名称、可选面额
 */
public class CardInfo {
    private String payType;
    private String name;
    /**
     * Starts empty, so getValues never returns null.
     */
    private List<Double> values = new ArrayList<Double>();

    /**
     * 读取 {"name":..., "values":[...]}，null返回null；缺少的字段为空
     */
    public static CardInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CardInfo info = new CardInfo();
        // optString gives an empty string when name is missing.
        info.name = json.optString("name");
        JSONArray valuesArray = json.optJSONArray("values");
        if (valuesArray != null) {
            for (int i = 0; i < valuesArray.length(); i++) {
                // A non-numeric entry becomes NaN. For example, [10, "x"] gives [10.0, NaN].
                info.values.add(valuesArray.optDouble(i));
            }
        }
        return info;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getName() {
        return name;
    }

    public List<Double> getValues() {
        return values;
    }
}
