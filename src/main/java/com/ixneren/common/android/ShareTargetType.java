package com.ixneren.common.android;

/**
 * Where a share goes: an installed app that sends text, or a link to open.
 */
enum ShareTargetType {
	SYSTEM_ACTION,
	LINK
}
