/*
 * Collects feedback over a few screens, with mode 0 for the three choice buttons, mode 1 for the
 * step container, and modes 2 and 3 for the bug and idea forms. A subclass passes its
 * FeedbackResources to initActivity from its own onCreate. initActivity lays out the screen and
 * restores the mode that onSaveInstanceState saved, jumping straight to that screen without
 * animation. The animated methods set the mode and slide views in, and the slide's animation
 * listener takes over when it is attached. initForm wires the submit button, the text watcher and
 * the account checkbox, and submitFeedback sends the feedback and closes the activity.
 */
package com.ixneren.common.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Activity used to collect user feedback (bug reports and ideas).
 *
 */
public class FeedbackActivityBase extends Activity {

	/**
	 * Keys under which onSaveInstanceState writes the screen state and initActivity reads it back.
	 */
	private static final String KEY_MODE = "m";
	private static final String KEY_MESSAGE = "t";
	private static final String KEY_EMAIL_CHECKED = "e";


	private Button bugButton, ideaButton;
	Button questionButton, submitButton;
	EditText messageField;
	CheckBox emailCheckBox;	
	/**
	 * Current screen: 0 for the choice buttons, 1 for the step container, 2 for the bug form and 3
	 * for the idea form.
	 */
	int mode;
	/**
	 * Name of the first com.google account found by initForm, or null. It is sent only when the
	 * checkbox is checked.
	 */
	String account;
	FeedbackType feedbackType;
	FeedbackResources resources;
	private TitleBarHelper titleBarHelper;
	
	/**
	 * Call this instead of super.onCreate, because it calls super.onCreate itself.
	 * requestWindowFeature must run before setContentView, so keep these steps in this order.
	 */
	public final void initActivity(FeedbackResources resources, Bundle savedInstanceState) {		
		
		this.resources = resources; 
        super.onCreate(savedInstanceState);
        
        if (resources.titleBarLayoutId != null) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        setContentView(resources.layoutId);
        
        if (resources.titleBarLayoutId != null) {        
        	titleBarHelper = new TitleBarHelper(resources.titleBarLayoutId, this);
        }        

        setTitle(resources.title);
		
		bugButton = (Button) findViewById(resources.bugButtonId);		
		ideaButton = (Button) findViewById(resources.ideaButtonId);
		questionButton = (Button) findViewById(resources.questionButtonId);
		
		account = null;
		mode = 0;
		
		// Without saved state the mode stays 0, so a fresh start shows the three choice buttons.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt(KEY_MODE, 0);
		}
		
		// Restore the previous state of this activity
		switch (mode) {
		// Only mode 0 gives the choice buttons listeners. The restored screens hide the buttons,
		// through hideButtons in showStep and in the unanimated showForm.
		case 0:
			// init buttons
			bugButton.setOnClickListener(new BugClickListener(this));
			ideaButton.setOnClickListener(new IdeaClickListener(this));
			questionButton.setOnClickListener(new QuestionClickListener(this));
			break;
		case 1:
			showStep();
			break;
		case 2:
			mode = 2;
			// Restored forms appear without animation, which calls initForm at once, so
			// messageField and emailCheckBox exist for the restore below.
			showForm(true, false);
			break;
		case 3:
			mode = 3;
			showForm(false, false);
			break;
		}
		
		// Restore message and email checkbox when in a form
		if (savedInstanceState != null &&
				(mode == 2 || mode == 3)) {
			// This runs after the switch so the form views are already set up. The submit button
			// follows the restored text, so an empty restored message leaves it disabled.
			messageField.setText(savedInstanceState.getString(KEY_MESSAGE));
			emailCheckBox.setChecked(savedInstanceState.getBoolean(KEY_EMAIL_CHECKED, true));
			submitButton.setEnabled(messageField.getText().length() > 0);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the mode is always saved. The message and checkbox are saved only in modes 2 and 3,
		// where initForm has created those views.
		outState.putInt(KEY_MODE, mode);
		
		if (mode == 2 || mode == 3) {
			outState.putString(KEY_MESSAGE, messageField.getText().toString());
			outState.putBoolean(KEY_EMAIL_CHECKED, emailCheckBox.isChecked());
		}
	}
	
	final void hideButtons() {
		bugButton.setVisibility(View.GONE);
		ideaButton.setVisibility(View.GONE);
		questionButton.setVisibility(View.GONE);		
	}
	
	/**
	 * Moves the buttons away and slides in the step container.
	 */
	final void showStepAnimated() {
		// Slides the buttons right by 1.6, 1.3 and 1.0 window widths, then slides the step
		// container up from below. The mode is not changed here.
		animateButtons(1.6f, 1.3f, 1.0f);
		
		int height = getWindow().getDecorView().getHeight();
		int bottom = questionButton.getBottom();
		
		ViewGroup container = (ViewGroup) findViewById(resources.stepContainerId);
		
		container.setVisibility(View.VISIBLE);
		
		// The slide starts one window height down and ends raised by the question button's bottom.
		// For example, a height of 800 and a bottom of 300 moves the container from +800 to -300
		// px relative to its layout position.
		TranslateAnimation an = new TranslateAnimation(0, 0, height, -bottom);
		an.setDuration(500);
		container.startAnimation(an);
		an.setAnimationListener(new StepAnimationListener(this));
	}
	
	/**
	 * Switches to the step screen without animation, sets mode 1 and attaches listeners to the two
	 * form-choice buttons.
	 */
	final void showStep() {
		this.mode = 1;
		
		hideButtons();
		
		setTitle(resources.stepTitle);
		
		((ViewGroup) findViewById(resources.stepContainerId)).setVisibility(View.VISIBLE);
		
		((Button) findViewById(resources.bugFormButtonId)).setOnClickListener(new ShowBugFormListener(this));
		((Button) findViewById(resources.ideaFormButtonId)).setOnClickListener(new ShowIdeaFormListener(this));
		
	}
	
	final void showBugFormAnimated() {
		// The mode is set before the slide starts, so a state save during the animation restores
		// the bug form.
		mode = 2;
		animateButtons(1.0f, 1.5f, 1.0f);
		showForm(true, true);
	}
	
	final void showIdeaFormAnimated() {
		mode = 3;
		animateButtons(1.0f, 1.3f, 1.6f);
		showForm(false, true);
	}
	
	/**
	 * Each factor is multiplied by the window width, so 1.0 moves a button exactly one width to
	 * the right over 500 ms.
	 */
	final void animateButtons(float bugXDelta, float ideaXDelta, float qDelta) {
		int dx = getWindow().getDecorView().getWidth();
		TranslateAnimation an = new TranslateAnimation(0, dx * bugXDelta, 0, 0);
		an.setDuration(500);
		bugButton.startAnimation(an);
		an = new TranslateAnimation(0, dx * ideaXDelta, 0, 0);
		an.setDuration(500);
		ideaButton.startAnimation(an);
		an = new TranslateAnimation(0, dx * qDelta, 0, 0);
		an.setDuration(500);
		questionButton.startAnimation(an);				
	}
	
	/**
	 * Sets the headline and feedback type and shows the form container. When animated, it slides
	 * the container in with a FormAnimationListener. Otherwise it hides the buttons, sets the
	 * title and runs initForm right away.
	 */
	private void showForm(boolean bug, boolean animate) {
		
		((TextView) findViewById(resources.headlineId)).setText(
				(bug)? resources.bugHeadline : resources.ideaHeadline);
		
		feedbackType = (bug)? FeedbackType.BUG : FeedbackType.IDEA;

		int height = getWindow().getDecorView().getHeight();
		int bottom = questionButton.getBottom();
		
		ViewGroup container = (ViewGroup) findViewById(resources.formContainerId);
		
		container.setVisibility(View.VISIBLE);

		TranslateAnimation an = new TranslateAnimation(0, 0, height, -bottom);
		
		if (animate) {
			an.setDuration(500);
			container.startAnimation(an);
			an.setAnimationListener(new FormAnimationListener(this, bug));
		} else {
			hideButtons();
			setTitle((bug)? resources.bugTitle : resources.ideaTitle);
			initForm();
		}
	}
	
	
	final void initForm() {
		submitButton = (Button) findViewById(resources.submitButtonId);
		// Submit starts out disabled.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		messageField = (EditText) findViewById(resources.messageFieldId);
		messageField.requestFocus();
		messageField.addTextChangedListener(new FeedbackTextWatcher(this));
		
		emailCheckBox = (CheckBox) findViewById(resources.emailCheckBoxId);
		
		// Any exception from the account lookup is swallowed, which leaves account at its earlier
		// value (null after initActivity), so the checkbox is hidden.
		try {
			Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
			int length = accounts.length;
			// With no accounts the array stays null and account becomes null. Otherwise only the
			// first name is used.
			String[] accountsArray = length > 0 ? new String[length] : null;
			if (accountsArray != null) {
				for (int i=0; i<length; i++) {
					accountsArray[i] = accounts[i].name;
				}
			}
			account = (accountsArray != null) ? accountsArray[0] : null;
		} catch (Exception e) {
			// ignore
		}
		
		if (account == null) {
			emailCheckBox.setVisibility(View.GONE);
		} else {
			// emailNoticeFormat is a format resource that receives the account name, and the box
			// starts out checked.
			emailCheckBox.setText(getString(resources.emailNoticeFormat, account));
			emailCheckBox.setChecked(true);
		}
	}
	
	/**
	 * Sends the entered feedback, optionally with the account e-mail, and closes the activity.
	 */
	final void submitFeedback() {
		String message = messageField.getText().toString();
		FeedbackType type = feedbackType;
		// When no account was found, account is null, so email is null whatever state the hidden
		// checkbox is in.
		String email = emailCheckBox.isChecked() ? account : null;
		FeedbackSender.send(getPackageName(), type, message, email);
		Toast.makeText(this, resources.feedbackSentMessage, Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * Shows the title in the custom title bar when one is used.
	 */
	@Override
	public void setTitle(int id) {
		// titleBarHelper exists only when a custom title bar layout was given. Without one, the
		// standard window title is used.
		if (titleBarHelper != null) {
			titleBarHelper.setTitle(id);
		} else {
			super.setTitle(id);
		}
	}	
}
