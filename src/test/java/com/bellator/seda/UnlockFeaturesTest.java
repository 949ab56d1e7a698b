/*
 * Exercises the locked presets with the voice changer opened before each test. Picking a locked
 * preset starts UnlockFeaturesActivity, and a cancelled purchase leaves the presets locked. A paid
 * unlock is stored in the default preferences under VoiceChanger.UNLOCKED as a value other than
 * "true"; after that no preset starts anything, until one character of that value is changed.
 * Without billing support, the purchase button stays disabled and a dialog leads to the help URL.
 * The purchases_restored flag is set only after a RESULT_OK restore response. BillingService's
 * answers are reset to (true, false) after each test, so a test that sets (false, false) does not
 * affect the next one.
 */
package com.bellator.seda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.bellator.seda.billing.BillingService;
import com.bellator.seda.billing.ResponseCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The locked presets, the purchase through the store stand-in, and the stored unlock. */
@RunWith(RobolectricTestRunner.class)
public class UnlockFeaturesTest {
    private VoiceChanger screen;

    @Before
    public void openTheVoiceChanger() throws Exception {
        screen = AppDriver.follow(AppDriver.launch());
    }

    @After
    public void storeAsShipped() {
        BillingService.setAnswers(true, false);
    }

    /**
     * Returns the intent the screen started for the preset, or null when it started none.
     */
    private Intent pick(VoicePreset preset) {
        return AppDriver.pick(screen, preset);
    }

    @Test
    public void unpaidTheLockedPresetsStayLocked() throws Exception {
        // JOHN begins the run of locked presets; the loops below treat every preset from JOHN's
        // ordinal to the last as locked.
        Intent request = pick(VoicePreset.JOHN);
        assertEquals(UnlockFeaturesActivity.class.getName(), request.getComponent().getClassName());
        UnlockFeaturesActivity unlock = AppDriver.start(request);
        assertTrue(unlock.purchaseButton.isEnabled());
        // Just opening the unlock screen has already set purchases_restored in that activity's own
        // private preferences.
        assertTrue(unlock.getPreferences(Context.MODE_PRIVATE).getBoolean("purchases_restored", false));

        // Here the purchase ends in a cancellation, and the screen finishes with RESULT_CANCELED.
        unlock.purchaseButton.performClick();
        AppDriver.idle(10);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unlock).getResultCode());
        // The result is handed back to the voice changer explicitly, so it has handled the
        // cancellation before the presets are picked again.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        for (int i = VoicePreset.JOHN.ordinal(); i < VoicePreset.values().length; i++) {
            assertTrue(pick(VoicePreset.values()[i]) != null);
        }
        // CHILD is not locked, so picking it starts nothing.
        assertNull(pick(VoicePreset.CHILD));
    }

    @Test
    public void paidTheUnlockIsStoredObfuscatedAndTamperingLocksAgain() throws Exception {
        UnlockFeaturesActivity unlock = AppDriver.unlock(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        String stored = prefs.getString(VoiceChanger.UNLOCKED, null);
        assertNotEquals("true", stored);
        for (int i = VoicePreset.JOHN.ordinal(); i < VoicePreset.values().length; i++) {
            assertNull(pick(VoicePreset.values()[i]));
        }
        char[] changed = stored.toCharArray();
        // Sets character 3 to 'B' if it was 'A' and to 'A' otherwise, so the stored value always
        // changes and TINA is locked again.
        changed[3] = (changed[3] == 'A') ? 'B' : 'A';
        prefs.edit().putString(VoiceChanger.UNLOCKED, new String(changed)).commit();
        assertTrue(pick(VoicePreset.TINA) != null);
    }

    @Test
    public void withoutBillingDialog7OffersTheHelpPage() throws Exception {
        // With these answers the unlock screen reports that billing is not supported.
        BillingService.setAnswers(false, false);
        UnlockFeaturesActivity unlock = AppDriver.start(pick(VoicePreset.NANCY));
        AppDriver.idle(10);
        assertFalse(unlock.purchaseButton.isEnabled());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(unlock.getString(R.string.billing_not_supported), shadowOf(dialog).getMessage().toString());
        // The positive button starts ACTION_VIEW on help_url.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(10);
        Intent help = shadowOf(unlock).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(unlock.getString(R.string.help_url)), help.getData());
    }

    @Test
    public void onlyASuccessfulRestoreIsRemembered() throws Exception {
        BillingService.setAnswers(false, false);
        UnlockFeaturesActivity unlock = AppDriver.start(new Intent(screen, UnlockFeaturesActivity.class));
        // The observer is built directly and fed responses; a user cancel must leave the flag
        // false, and only RESULT_OK sets it.
        UnlockFeaturesObserver observer = new UnlockFeaturesObserver(unlock, new android.os.Handler());
        SharedPreferences prefs = unlock.getPreferences(Context.MODE_PRIVATE);
        observer.onRestoreTransactionsResponse(ResponseCode.RESULT_USER_CANCELED);
        assertFalse(prefs.getBoolean("purchases_restored", false));
        observer.onRestoreTransactionsResponse(ResponseCode.RESULT_OK);
        assertTrue(prefs.getBoolean("purchases_restored", false));
    }
}
