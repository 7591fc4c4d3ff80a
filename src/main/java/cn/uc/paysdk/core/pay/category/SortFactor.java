/*
 * Builds a map from category code to weight, taking every key of a JSON object.
 */
package cn.uc.paysdk.core.pay.category;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付大类的排序因子：大类编码 -> 权重
 */
public class SortFactor {
    /**
     * Empty when the JSON object has no keys.
     */
    private final Map<String, Double> factors = new HashMap<String, Double>();

    /**
     * null返回null；非数字的权重为NaN
     */
    public static SortFactor fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SortFactor sortFactor = new SortFactor();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optDouble gives NaN for a non-numeric value. For example, {"2":1.5,"4":"a"} yields
            // 2->1.5 and 4->NaN.
            sortFactor.factors.put(key, json.optDouble(key));
        }
        return sortFactor;
    }

    public Map<String, Double> getFactors() {
        return factors;
    }
}
