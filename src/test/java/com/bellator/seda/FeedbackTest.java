/*
 * Tests the feedback screen end to end. Each test reaches the screen from the launcher or builds
 * it directly, slides in a form by clicking a button and running the container's animation to its
 * end, and then checks titles, headlines and visibility. A local report server is started fresh
 * before each test and stopped after it. It prints what it receives into a buffer that the sending
 * test polls.
 */
package com.bellator.seda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import server.ReportServer;

/** The feedback screen, sending to the report server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Everything the report server prints lands here; the send test reads it back as UTF-8 text.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private HttpServer server;

    @Before
    public void startTheReportServer() throws Exception {
        // Port 8642 is fixed, so each test gets its own server, stopped in stopTheReportServer,
        // which frees the port again.
        server = ReportServer.start(8642, new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void stopTheReportServer() {
        server.stop(0);
    }

    private static FeedbackActivity open() throws Exception {
        // Goes the user's way: the launcher activity, then the VoiceChanger that it starts, then
        // the feedback menu item and the activity that item starts.
        VoiceChanger screen = AppDriver.follow(AppDriver.launch());
        shadowOf(screen).clickMenuItem(VoiceChanger.MENU_FEEDBACK);
        return AppDriver.follow(screen);
    }

    /** Clicks the button and runs the slide-in of the container that it shows. */
    private static void slide(FeedbackActivity feedback, int buttonId, int containerId) {
        feedback.findViewById(buttonId).performClick();
        // The animation is run to its end so that its end callbacks have run before the caller
        // asserts.
        AppDriver.animate(feedback.findViewById(containerId));
    }

    private static String text(FeedbackActivity feedback, int id) {
        return ((TextView) feedback.findViewById(id)).getText().toString();
    }

    @Test
    public void theBugFormSendsItsMessageToTheServer() throws Exception {
        FeedbackActivity feedback = open();
        slide(feedback, R.id.bugButton, R.id.formContainer);
        assertEquals(View.GONE, feedback.findViewById(R.id.bugButton).getVisibility());
        assertEquals(feedback.getString(R.string.bug_headline), text(feedback, R.id.headline));
        assertEquals(feedback.getString(R.string.bug_title), feedback.getTitle().toString());
        Button submit = (Button) feedback.findViewById(R.id.submitButton);
        EditText message = (EditText) feedback.findViewById(R.id.messageField);
        // Submit follows the message: disabled while it is empty, enabled with any text, and
        // disabled again once cleared.
        assertFalse(submit.isEnabled());
        message.setText("It stops");
        assertTrue(submit.isEnabled());
        message.setText("");
        assertFalse(submit.isEnabled());
        message.setText("It stops when I save");
        submit.performClick();
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        // The report is not awaited here; the loop below polls the printed output up to 100 times
        // at 50 ms, about 5 s, until a message line appears.
        assertTrue(feedback.isFinishing());
        for (int i = 0; i < 100 && !printed.toString("UTF-8").contains("message"); i++) {
            AppDriver.sleep(50);
        }
        String received = printed.toString("UTF-8");
        // No account is added in this test, and the report is expected to carry no email line.
        assertTrue(received, received.contains("type: BUG\n") && received.contains("message: It stops when I save\n")
                && received.contains("package: com.bellator.seda\n") && !received.contains("email"));
    }

    @Test
    public void theIdeaButtonAndTheStepChooserLeadToTheirForms() throws Exception {
        FeedbackActivity feedback = open();
        slide(feedback, R.id.ideaButton, R.id.formContainer);
        assertEquals(feedback.getString(R.string.idea_headline), text(feedback, R.id.headline));

        // Each open() launches the app anew, so every path starts from a fresh feedback screen.
        feedback = open();
        slide(feedback, R.id.questionButton, R.id.stepContainer);
        assertEquals(feedback.getString(R.string.step_title), feedback.getTitle().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.questionButton).getVisibility());
        // From the step chooser, the idea form replaces the chooser, which goes GONE, and the
        // form's submit button starts disabled.
        slide(feedback, R.id.ideaFormButton, R.id.formContainer);
        assertEquals(View.GONE, feedback.findViewById(R.id.stepContainer).getVisibility());
        assertEquals(feedback.getString(R.string.idea_title), feedback.getTitle().toString());
        assertFalse(feedback.findViewById(R.id.submitButton).isEnabled());

        feedback = open();
        slide(feedback, R.id.questionButton, R.id.stepContainer);
        slide(feedback, R.id.bugFormButton, R.id.formContainer);
        assertEquals(feedback.getString(R.string.bug_headline), text(feedback, R.id.headline));
    }

    @Test
    public void aRestoredFormKeepsItsModeMessageAndCheckBox() {
        // An account is registered before the activity is built, and the email box is then
        // expected to be checked by default.
        shadowOf(AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication()))
                .addAccount(new Account("user@example.com", "com.google"));
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity feedback = controller.get();
        slide(feedback, R.id.bugButton, R.id.formContainer);
        CheckBox email = (CheckBox) feedback.findViewById(R.id.emailCheckBox);
        assertTrue(email.isChecked());
        email.setChecked(false);
        ((EditText) feedback.findViewById(R.id.messageField)).setText("Kept");

        // recreate() destroys the activity and builds a new one from its saved instance state.
        feedback = controller.recreate().get();
        assertEquals(feedback.getString(R.string.bug_headline), text(feedback, R.id.headline));
        assertEquals("Kept", text(feedback, R.id.messageField));
        assertFalse(((CheckBox) feedback.findViewById(R.id.emailCheckBox)).isChecked());
        // The restored non-empty message must re-enable submit, and the restored mode must hide
        // the bug button again.
        assertTrue(feedback.findViewById(R.id.submitButton).isEnabled());
        assertEquals(View.GONE, feedback.findViewById(R.id.bugButton).getVisibility());
    }
}
