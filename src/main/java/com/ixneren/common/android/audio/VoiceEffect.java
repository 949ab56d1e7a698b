/*
 * Lists the voice effects and builds each by wrapping the input in a chain of tempo, pitch,
 * vibrato or distortion stages; apply returns the outermost stage, which pulls samples through the
 * inner ones when read.
 */
package com.ixneren.common.android.audio;

/**
 * Audio processing effects.
 */
public enum VoiceEffect {
    UNCHANGED,
    SLOWER, // Slowed down
    FASTER, // Sped up
    CHIPMUNK,
    CAT,
    CHILD,
    ROBOT,
    JOHN,
    NANCY,
    MEGAPHONE,
    ROGER,
    TINA;

    /**
     * A null effect throws NullPointerException at the switch.
     */
    public static AudioSource apply(VoiceEffect effect, AudioSource input) {
        AudioSource result;
        switch (effect) {
            case UNCHANGED:
                result = input;
                break;
            case SLOWER:
                result = new TempoStream(input, 0.75f);
                break;
            case FASTER:
                result = new TempoStream(input, 1.5f);
                break;
            case CHIPMUNK:
                result = new PitchShifter(input, 2.f);
                break;
            case CAT:
                result = new PitchShifter(input, 1.7f);
                break;
            case CHILD:
                // The pitch stage wraps the tempo stage, so pitch shifting acts on the slowed
                // stream.
                result = new PitchShifter(new TempoStream(input, 0.8f), 1.25f);
                break;
            case ROBOT:
                float delay = 4.f;
                float mix = .9f;
                result = new VibratoSource(input, delay, delay * 2.f, mix, 0.8f);
                break;
            case JOHN:
                // JOHN pairs tempo 1.3 with pitch 1/1.3, about 0.77, so one factor is the
                // reciprocal of the other; NANCY below does the same with 0.9 and about 1.11.
                input = new TempoStream(input, 1.3f);
                result = new PitchShifter(input, 1 / 1.3f);
                break;
            case NANCY:
                input = new TempoStream(input, 0.9f);
                result = new PitchShifter(input, 1 / 0.9f);
                break;
            case MEGAPHONE:
                result = new DistortionFilter(new VibratoSource(input, 20.f, 14.f, 0.6f, 0.6f));
                break;
            case ROGER:
                result = new PitchShifter(new VibratoSource(input, 4.0f, 8.0f, 0.6f, 0.6f), 0.7f);
                break;
            case TINA:
                result = new PitchShifter(new TempoStream(input, 0.6f), 1.5f);
                break;
            // Not reached by the constants listed; a constant added without a case lands here and
            // passes the input through.
            default:
                result = input;
        }

        return result;
    }
}
