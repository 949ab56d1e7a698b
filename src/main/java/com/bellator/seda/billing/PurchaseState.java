package com.bellator.seda.billing;

/**
 * The state of a purchase, as the store reports it.
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED
}
