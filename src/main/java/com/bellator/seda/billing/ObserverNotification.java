/*
 * Carries one store answer to a PurchaseObserver as a Runnable, so it can be posted to a Handler
 * and run on that handler's thread. kind picks the callback. first and second hold its arguments
 * untyped and are cast back in run.
 */
package com.bellator.seda.billing;

/**
 * One answer of the store, run on the observer's handler.
 */
final class ObserverNotification implements Runnable {
    static final int BILLING_SUPPORTED = 0;
    static final int PURCHASE_STATE_CHANGE = 1;
    static final int REQUEST_PURCHASE_RESPONSE = 2;
    static final int RESTORE_TRANSACTIONS_RESPONSE = 3;

    private final PurchaseObserver observer;
    private final int kind;
    /**
     * Their types depend on kind: a Boolean for BILLING_SUPPORTED, otherwise the PurchaseState,
     * PurchaseRequest or ResponseCode that the callback takes. A wrong type throws
     * ClassCastException in run.
     */
    private final Object first;
    private final Object second;

    ObserverNotification(PurchaseObserver observer, int kind, Object first, Object second) {
        this.observer = observer;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
        case BILLING_SUPPORTED:
            observer.onBillingSupported(((Boolean) first).booleanValue());
            break;
        case PURCHASE_STATE_CHANGE:
            observer.onPurchaseStateChange((PurchaseState) first, (String) second);
            break;
        case REQUEST_PURCHASE_RESPONSE:
            observer.onRequestPurchaseResponse((PurchaseRequest) first, (ResponseCode) second);
            break;
        // Any kind not matched above, RESTORE_TRANSACTIONS_RESPONSE among them, is delivered as a
        // restore response and uses only first.
        default:
            observer.onRestoreTransactionsResponse((ResponseCode) first);
        }
    }
}
