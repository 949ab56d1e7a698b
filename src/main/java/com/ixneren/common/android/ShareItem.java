package com.ixneren.common.android;

import android.content.pm.ResolveInfo;

/**
 * One row of the share chooser: an app that sends text, or a link target.
 */
final class ShareItem {
	private final String label;
	private final ShareTargetType type;
	private final ResolveInfo resolveInfo;
	private final ShareLinks target;

	ShareItem(String label, ResolveInfo resolveInfo) {
		this.label = label;
		this.type = ShareTargetType.SYSTEM_ACTION;
		this.resolveInfo = resolveInfo;
		this.target = null;
	}

	ShareItem(ShareLinks target) {
		this.label = target.label;
		this.type = ShareTargetType.LINK;
		this.resolveInfo = null;
		this.target = target;
	}

	final ShareTargetType getType() {
		return type;
	}

	final ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	final ShareLinks getTarget() {
		return target;
	}

	/** The row's text */
	@Override
	public final String toString() {
		return label;
	}
}
