/*
 * Price answer carrying a map of prices, an order number and the instant the response was built.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.HashMap;
import java.util.Map;

public class PriceResponse {
    private long respTime;
    private Map<String, String> priceMap;
    private String orderNo;

    public PriceResponse() {
        this.respTime = System.currentTimeMillis();
        // The map starts empty and mutable, so callers can add entries through getPriceMap without
        // a null check. setPriceMap replaces the map, and passing null there makes getPriceMap
        // return null.
        this.priceMap = new HashMap<>();
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Map<String, String> getPriceMap() {
        return priceMap;
    }

    public long getRespTime() {
        return respTime;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPriceMap(Map<String, String> priceMap) {
        this.priceMap = priceMap;
    }

    public void setRespTime(long respTime) {
        this.respTime = respTime;
    }

    @Override
    public String toString() {
        return "PriceResponse{" +
                "respTime=" + respTime +
                ", priceMap=" + priceMap +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
