/*
 * Holder for one SIM card's carrier name, ICC id, slot index, number, country code and
 * subscription id. Gson maps the JSON keys carrier_name and icc_id onto the two annotated fields,
 * and the other fields go by their own names.
 */
package com.brirodor.emailfwd.domain;

import com.google.gson.annotations.SerializedName;

public final class SimcardInfo {
    @SerializedName("carrier_name")
    private String mCarrierName = null;
    @SerializedName("icc_id")
    private String mIccId = null;
    /**
     * Package-private, so code in the same package can read and write these without the setters.
     */
    int simSlotIndex = 0;
    String number = null;
    String countryIso = null;
    int subscriptionId = 0;

    public String getmCarrierName() {
        return mCarrierName;
    }

    /**
     * Returns countryIso; the accessor names carry an m prefix whether or not the field does.
     */
    public String getmCountryIso() {
        return countryIso;
    }

    public String getmIccId() {
        return mIccId;
    }

    public String getmNumber() {
        return number;
    }

    public int getmSimSlotIndex() {
        return simSlotIndex;
    }

    public int getmSubscriptionId() {
        return subscriptionId;
    }

    public void setmCarrierName(String mCarrierName) {
        this.mCarrierName = mCarrierName;
    }

    public void setmCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setmIccId(String mIccId) {
        this.mIccId = mIccId;
    }

    public void setmNumber(String number) {
        this.number = number;
    }

    public void setmSimSlotIndex(int simSlotIndex) {
        this.simSlotIndex = simSlotIndex;
    }

    public void setmSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names even for fields that lack the prefix.
        return "SimcardInfo{" +
                "mCarrierName='" + mCarrierName + '\'' +
                ", mIccId='" + mIccId + '\'' +
                ", mSimSlotIndex=" + simSlotIndex +
                ", mNumber='" + number + '\'' +
                ", mCountryIso='" + countryIso + '\'' +
                ", mSubscriptionId=" + subscriptionId +
                '}';
    }

}
