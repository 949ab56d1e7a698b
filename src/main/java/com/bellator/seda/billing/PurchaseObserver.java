package com.bellator.seda.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers. The store may answer on any thread; each answer is delivered on
 * the observer's handler.
 */
public abstract class PurchaseObserver {
    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(PurchaseState state, String itemId);

    public abstract void onRequestPurchaseResponse(PurchaseRequest item, ResponseCode code);

    public abstract void onRestoreTransactionsResponse(ResponseCode code);

    /** Delivers one answer on the handler: see {@link ObserverNotification} for the kinds. */
    final void post(int kind, Object first, Object second) {
        handler.post(new ObserverNotification(this, kind, first, second));
    }
}
