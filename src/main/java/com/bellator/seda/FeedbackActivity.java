/*
 * Hands the app's own layout, view ids and strings to FeedbackActivityBase, which builds and runs
 * the feedback screen. The first argument, null, leaves the window's own title in place of a
 * custom title bar.
 */
package com.bellator.seda;

import android.os.Bundle;

import com.ixneren.common.android.FeedbackActivityBase;
import com.ixneren.common.android.FeedbackResources;

/**
 * The feedback screen, with the app's layout, ids and strings.
 */
public final class FeedbackActivity extends FeedbackActivityBase {

    /**
     * The arguments follow the FeedbackResources constructor order, and all but the first are
     * ints, so two swapped ids would still compile but bind the wrong view or string.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // initActivity makes the super.onCreate call itself.
        initActivity(new FeedbackResources(null, R.layout.feedback, R.string.feedback_title,
                R.id.bugButton, R.id.ideaButton, R.id.questionButton,
                R.id.stepContainer, R.string.step_title, R.id.bugFormButton, R.id.ideaFormButton,
                R.id.formContainer, R.id.headline, R.string.bug_headline, R.string.idea_headline,
                R.string.bug_title, R.string.idea_title, R.id.messageField, R.id.emailCheckBox,
                R.string.email_notice, R.id.submitButton, R.string.feedback_sent),
                savedInstanceState);
    }
}
