/*
 * Holds one city's taxi fares as the strings parsePrice reads from the JSON, in day and night
 * pairs, plus the trip distance given by the caller. No value is parsed into a number or checked.
 */
package com.lorrazo.autotraffic.taxi;

/**
 * 出租车价格信息模型
 */
public final class TaxiPriceInfo {

    /** 全程公里数 */
    private String distance;
    /**
     * Filled from PRICESTART_白天 and PRICESTART_夜间, the day and night keys.
     */
    private String startPriceDay;
    private String startPriceNight;
    /**
     * Filled from START_白天 and START_夜间, which are different keys from the PRICESTART pair.
     */
    private String startFeeDay;
    private String startFeeNight;
    /**
     * Filled from PRICE_白天 and PRICE_夜间.
     */
    private String priceDay;
    private String priceNight;
    /**
     * Filled from LSTART_白天 and LSTART_夜间.
     */
    private String longStartDay;
    private String longStartNight;
    /**
     * Filled from LPRICE_白天 and LPRICE_夜间.
     */
    private String longPriceDay;
    private String longPriceNight;
    /**
     * Filled from EXPRICE_白天 and EXPRICE_夜间.
     */
    private String exPriceDay;
    private String exPriceNight;
    /**
     * Filled from RES_白天 and RES_夜间, the first keys parsePrice reads, so these are the first set.
     */
    private String resDay;
    private String resNight;
    /** 白天备注 */
    private String memoDay;
    /** 夜间备注 */
    private String memoNight;

    /**
     * Holds the distance argument given to parsePrice, never a JSON value; it stays null when
     * parsing stops before it is set.
     */
    public final String getDistance() { return distance; }
    public final void setDistance(String distance) { this.distance = distance; }

    public final String getStartPriceDay() { return startPriceDay; }
    public final void setStartPriceDay(String startPriceDay) { this.startPriceDay = startPriceDay; }

    public final String getStartPriceNight() { return startPriceNight; }
    public final void setStartPriceNight(String startPriceNight) { this.startPriceNight = startPriceNight; }

    public final String getStartFeeDay() { return startFeeDay; }
    public final void setStartFeeDay(String startFeeDay) { this.startFeeDay = startFeeDay; }

    public final String getStartFeeNight() { return startFeeNight; }
    public final void setStartFeeNight(String startFeeNight) { this.startFeeNight = startFeeNight; }

    public final String getPriceDay() { return priceDay; }
    public final void setPriceDay(String priceDay) { this.priceDay = priceDay; }

    public final String getPriceNight() { return priceNight; }
    public final void setPriceNight(String priceNight) { this.priceNight = priceNight; }

    public final String getLongStartDay() { return longStartDay; }
    public final void setLongStartDay(String longStartDay) { this.longStartDay = longStartDay; }

    public final String getLongStartNight() { return longStartNight; }
    public final void setLongStartNight(String longStartNight) { this.longStartNight = longStartNight; }

    public final String getLongPriceDay() { return longPriceDay; }
    public final void setLongPriceDay(String longPriceDay) { this.longPriceDay = longPriceDay; }

    public final String getLongPriceNight() { return longPriceNight; }
    public final void setLongPriceNight(String longPriceNight) { this.longPriceNight = longPriceNight; }

    public final String getExPriceDay() { return exPriceDay; }
    public final void setExPriceDay(String exPriceDay) { this.exPriceDay = exPriceDay; }

    public final String getExPriceNight() { return exPriceNight; }
    public final void setExPriceNight(String exPriceNight) { this.exPriceNight = exPriceNight; }

    public final String getResDay() { return resDay; }
    public final void setResDay(String resDay) { this.resDay = resDay; }

    public final String getResNight() { return resNight; }
    public final void setResNight(String resNight) { this.resNight = resNight; }

    public final void setMemoDay(String memoDay) { this.memoDay = memoDay; }
    public final void setMemoNight(String memoNight) { this.memoNight = memoNight; }
}
