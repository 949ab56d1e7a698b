package com.bellator.seda.billing;

/**
 * STAND-IN for the app store's billing service, which is not rebuilt here. It answers through the
 * observer as the store would, but unpaid: no purchase is ever PURCHASED and a restore finds
 * nothing. Only a test's own call to {@link #setAnswers} makes it answer paid or unsupported.
 */
public final class BillingService {
    private static boolean supported = true;
    private static boolean paid = false;

    private final PurchaseObserver observer;

    public BillingService(PurchaseObserver observer) {
        this.observer = observer;
    }

    /** For tests only: how the store answers from now on. */
    public static void setAnswers(boolean billingSupported, boolean purchasesPaid) {
        supported = billingSupported;
        paid = purchasesPaid;
    }

    public void checkBillingSupported() {
        observer.post(ObserverNotification.BILLING_SUPPORTED, Boolean.valueOf(supported), null);
    }

    /** The purchase answers with the request's response, then the purchase's state. */
    public void requestPurchase(String itemId) {
        observer.post(ObserverNotification.REQUEST_PURCHASE_RESPONSE, new PurchaseRequest(itemId),
                paid ? ResponseCode.RESULT_OK : ResponseCode.RESULT_USER_CANCELED);
        observer.post(ObserverNotification.PURCHASE_STATE_CHANGE,
                paid ? PurchaseState.PURCHASED : PurchaseState.CANCELED, itemId);
    }

    /** The store keeps no purchases, so a restore finds none. */
    public void restoreTransactions() {
        observer.post(ObserverNotification.RESTORE_TRANSACTIONS_RESPONSE, ResponseCode.RESULT_OK, null);
    }
}
