/*
 * Reacts to billing callbacks for the unlock-features screen. When billing is supported, it
 * restores the stored purchase data and enables the purchase button; otherwise it shows a dialog.
 * A purchase state change sets the activity result to OK only for PURCHASED and to cancelled for
 * any other state, then finishes the activity in both cases. A successful transaction restore is
 * recorded as a flag in the activity's private preferences; other restore responses change
 * nothing.
 */
package com.bellator.seda;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.bellator.seda.billing.PurchaseObserver;
import com.bellator.seda.billing.PurchaseRequest;
import com.bellator.seda.billing.PurchaseState;
import com.bellator.seda.billing.ResponseCode;

final class UnlockFeaturesObserver extends PurchaseObserver {
    /**
     * Activity whose database, button, result and preferences these callbacks update.
     */
    private UnlockFeaturesActivity activity;

    public UnlockFeaturesObserver(UnlockFeaturesActivity activity,
            Handler handler) {
        super(activity, handler);
        this.activity = activity;
    }

    @Override
    public final void onBillingSupported(boolean supported) {
            String.format("supported: %s", supported);
        if (supported) {
            activity.restoreDatabase();
            activity.purchaseButton.setEnabled(true);
        } else {
            // billing is not supported
            activity.showDialog(7);
        }
    }

    @Override
    public final void onPurchaseStateChange(PurchaseState state, String itemId) {
            String.format("onPurchaseStateChange() itemId: %s %s", itemId, state);

        if (state == PurchaseState.PURCHASED) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        } 

        // Runs for every state, so the screen always closes after a state change.
        activity.finish();
    }

    @Override
    public final void onRequestPurchaseResponse(PurchaseRequest item, ResponseCode code) {
            String.format("%s: %s", item.itemId, code);
    }

    @Override
    public final void onRestoreTransactionsResponse(ResponseCode code) {
        if (code == ResponseCode.RESULT_OK) {
            // Remember that the purchases were restored
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("purchases_restored", true);
            // commit writes the flag synchronously before returning.
            edit.commit();
        } else {
                String.format("RestoreTransactions error: %s", code);
        }
    }    


}
