// Stand-in for QuickSDK's order record (billing, not rebuilt): keeps what is set, in order, for the log.
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCpOrderID(String value) { fields.put("cpOrderID", value); }

    public String getCpOrderID() { return (String) fields.get("cpOrderID"); }

    public void setGoodsName(String value) { fields.put("goodsName", value); }

    public void setCount(int value) { fields.put("count", value); }

    public void setAmount(double value) { fields.put("amount", value); }

    public void setGoodsID(String value) { fields.put("goodsID", value); }

    public void setGoodsDesc(String value) { fields.put("goodsDesc", value); }

    public void setPrice(double value) { fields.put("price", value); }

    public void setExtrasParams(String value) { fields.put("extrasParams", value); }

    public String getExtrasParams() { return (String) fields.get("extrasParams"); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
