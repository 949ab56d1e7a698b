/*
 * Drives a BillingService for the unlock offer. onCreate checks whether billing is supported. The
 * purchase button requests ITEM_ID, and restoreDatabase asks for earlier purchases. The store's
 * answers reach UnlockFeaturesObserver through a Handler created in onCreate.
 */
package com.bellator.seda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.bellator.seda.billing.BillingService;

/**
 * Offers the purchase that unlocks the locked voice presets. Ends with RESULT_OK once it is
 * purchased.
 */
public final class UnlockFeaturesActivity extends Activity {
    /**
     * The item id passed to requestPurchase.
     */
    static final String ITEM_ID = "unlock_features";
    /**
     * onCreateDialog builds its own dialog only for this id and hands any other id to the base
     * class.
     */
    static final int DIALOG_BILLING_NOT_SUPPORTED = 7;

    Button purchaseButton;
    private BillingService billingService;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_features);
        // Disabled in the layout until billing answers
        purchaseButton = (Button) findViewById(R.id.purchaseButton);
        // The Handler is bound to the thread that runs onCreate, so the observer's callbacks run
        // there.
        billingService = new BillingService(new UnlockFeaturesObserver(this, new Handler()));
        billingService.checkBillingSupported();
    }

    /** Restores the earlier purchases once; the observer remembers that it was done. */
    final void restoreDatabase() {
        // Until this flag is true in the activity's private preferences, each call asks the store
        // to restore again.
        if (!getPreferences(Context.MODE_PRIVATE).getBoolean("purchases_restored", false)) {
            billingService.restoreTransactions();
        }
    }

    /**
     * Only sends the request; the store's answer arrives later through the observer, not here.
     */
    public final void onPurchaseClick(View v) {
        billingService.requestPurchase(ITEM_ID);
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        if (id == DIALOG_BILLING_NOT_SUPPORTED) {
            // The positive button opens the help URL through UriViewListener, and the negative
            // button only closes the dialog.
            return new AlertDialog.Builder(this)
                    .setMessage(R.string.billing_not_supported)
                    .setPositiveButton(R.string.learn_more,
                            new UriViewListener(this, Uri.parse(getString(R.string.help_url))))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        return super.onCreateDialog(id);
    }
}
