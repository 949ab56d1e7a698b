/*
 * Bundles every layout, view id and string id that FeedbackActivityBase needs, so an app can hand
 * over its own R values as one object. Each field is final and package-private, and the
 * constructor sets each one from the parameter of the same name.
 */
package com.ixneren.common.android;

/**
 * The app's layout, view ids and strings that {@link FeedbackActivityBase} shows. A null title bar
 * layout keeps the window's own title.
 */
public final class FeedbackResources {
	/**
	 * Integer rather than int, so that null can mean there is no title bar layout.
	 */
	final Integer titleBarLayoutId;
	final int layoutId;
	/**
	 * After the two layout ids, names ending in Id hold view ids and the rest hold string ids,
	 * matching how FeedbackActivity passes them.
	 */
	final int title;
	final int bugButtonId;
	final int ideaButtonId;
	final int questionButtonId;
	final int stepContainerId;
	final int stepTitle;
	final int bugFormButtonId;
	final int ideaFormButtonId;
	final int formContainerId;
	final int headlineId;
	final int bugHeadline;
	final int ideaHeadline;
	final int bugTitle;
	final int ideaTitle;
	final int messageFieldId;
	final int emailCheckBoxId;
	final int emailNoticeFormat;
	final int submitButtonId;
	final int feedbackSentMessage;

	/**
	 * Every argument after the first is a plain int, so the compiler cannot catch arguments passed
	 * in the wrong order.
	 */
	public FeedbackResources(Integer titleBarLayoutId, int layoutId, int title,
			int bugButtonId, int ideaButtonId, int questionButtonId,
			int stepContainerId, int stepTitle, int bugFormButtonId, int ideaFormButtonId,
			int formContainerId, int headlineId, int bugHeadline, int ideaHeadline,
			int bugTitle, int ideaTitle, int messageFieldId, int emailCheckBoxId,
			int emailNoticeFormat, int submitButtonId, int feedbackSentMessage) {
		this.titleBarLayoutId = titleBarLayoutId;
		this.layoutId = layoutId;
		this.title = title;
		this.bugButtonId = bugButtonId;
		this.ideaButtonId = ideaButtonId;
		this.questionButtonId = questionButtonId;
		this.stepContainerId = stepContainerId;
		this.stepTitle = stepTitle;
		this.bugFormButtonId = bugFormButtonId;
		this.ideaFormButtonId = ideaFormButtonId;
		this.formContainerId = formContainerId;
		this.headlineId = headlineId;
		this.bugHeadline = bugHeadline;
		this.ideaHeadline = ideaHeadline;
		this.bugTitle = bugTitle;
		this.ideaTitle = ideaTitle;
		this.messageFieldId = messageFieldId;
		this.emailCheckBoxId = emailCheckBoxId;
		this.emailNoticeFormat = emailNoticeFormat;
		this.submitButtonId = submitButtonId;
		this.feedbackSentMessage = feedbackSentMessage;
	}
}
