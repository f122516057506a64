/*
 * Message carrying the sku_item string of the item to buy, unchecked and replaceable.
 */
package com.jalbeza.lw.videowallpaper.events;

public class EventPurchase {
    private String sku_item;

    public EventPurchase(String sku_item) {
        this.sku_item = sku_item;
    }

    public String getSku_item() {
        return sku_item;
    }

    public void setSku_item(String sku_item) {
        this.sku_item = sku_item;
    }
}
