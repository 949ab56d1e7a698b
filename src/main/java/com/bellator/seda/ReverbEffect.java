/*
 * Lists the reverb choices, each paired with the string resource for its UI name.
 */
package com.bellator.seda;

public enum ReverbEffect {
	NONE(R.string.effect_none)
	, ECHO(R.string.effect_echo)
	, CHORUS(R.string.effect_chorus);
	
	private int nameResId;
	
	ReverbEffect(int nameResId) {
		this.nameResId = nameResId;
	}
	
	public final int getNameResId() {
		return nameResId;
	}
}
