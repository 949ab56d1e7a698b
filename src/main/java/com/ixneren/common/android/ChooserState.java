package com.ixneren.common.android;

/**
 * Whether the share chooser is still showing its list or has started the chosen target.
 */
enum ChooserState {
	CHOOSING,
	STARTED
}
