/*
 * Holds one gift bag's name, count, id, url, content and validity period as text, with plain
 * getters and setters and no checks or logic.
 */
package com.torvenix.sdk.model;

/**
 * Does not implement Serializable, so Java serialization cannot write it the way it writes
 * BubbleMenu.
 */
public class GiftBag {
    private String bagName;
    /**
     * bagNum and periodValidity are also kept as strings, so whoever reads them must turn them
     * into numbers or dates.
     */
    private String bagNum;
    private String bagId;
    private String bagUrl;
    private String bagContent;
    private String periodValidity;

    public String getBagName() {
        return bagName;
    }

    public void setBagName(String bagName) {
        this.bagName = bagName;
    }

    public String getBagNum() {
        return bagNum;
    }

    public void setBagNum(String bagNum) {
        this.bagNum = bagNum;
    }

    public String getBagId() {
        return bagId;
    }

    public void setBagId(String bagId) {
        this.bagId = bagId;
    }

    public String getBagUrl() {
        return bagUrl;
    }

    public void setBagUrl(String bagUrl) {
        this.bagUrl = bagUrl;
    }

    public String getBagContent() {
        return bagContent;
    }

    public void setBagContent(String bagContent) {
        this.bagContent = bagContent;
    }

    public String getPeriodValidity() {
        return periodValidity;
    }

    public void setPeriodValidity(String periodValidity) {
        this.periodValidity = periodValidity;
    }
}
