package com.norvetro.savefrom.billing;

/**
 * A product as the store lists it.
 */
public class InAppProduct {
    public String storeName;
    public String storeDescription;
    public String price;
}
