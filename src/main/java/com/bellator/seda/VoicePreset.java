/*
 * Lists the voice presets offered to the user, each pairing a VoiceEffect with the string resource
 * of its UI name. applyTo passes the preset's effect and the given source to VoiceEffect.apply and
 * returns its result unchanged.
 */
package com.bellator.seda;

import com.ixneren.common.android.audio.AudioSource;
import com.ixneren.common.android.audio.VoiceEffect;

public enum VoicePreset {
	UNCHANGED(VoiceEffect.UNCHANGED, R.string.voice_source), 
	SLOWER(VoiceEffect.SLOWER, R.string.voice_slower),
	FASTER(VoiceEffect.FASTER, R.string.voice_faster),
	CHIPMUNK(VoiceEffect.CHIPMUNK, R.string.voice_chipmunk),
	CAT(VoiceEffect.CAT, R.string.voice_cat),
	ROBOT(VoiceEffect.ROBOT, R.string.voice_robot),
	CHILD(VoiceEffect.CHILD, R.string.voice_child),
    JOHN(VoiceEffect.JOHN, R.string.voice_john), 
	NANCY(VoiceEffect.NANCY, R.string.voice_nancy),
	MEGAPHONE(VoiceEffect.MEGAPHONE, R.string.voice_megaphone),
    ROGER(VoiceEffect.ROGER, R.string.voice_roger),
    TINA(VoiceEffect.TINA, R.string.voice_tina);

	private VoiceEffect effect;
	private int nameResId;
	
	VoicePreset(VoiceEffect effect, int nameResId) {
		this.effect = effect;
		this.nameResId = nameResId;
	}
	
	/**
	 * What comes back, a new source or the same one, depends entirely on VoiceEffect.apply.
	 */
	public final AudioSource applyTo(AudioSource audioSource) {
		return VoiceEffect.apply(effect, audioSource);
	}
	
	public final int getNameResId() {
		return nameResId;
	}
}
