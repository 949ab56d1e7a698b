package com.bellator.seda.billing;

/**
 * A request to buy one item.
 */
public final class PurchaseRequest {
    public final String itemId;

    public PurchaseRequest(String itemId) {
        this.itemId = itemId;
    }
}
