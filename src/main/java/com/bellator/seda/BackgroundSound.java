package com.bellator.seda;

public enum BackgroundSound {
    /**
     * NONE has a null asset, so code that reads assets has to skip it, as AssetCopyTask does.
     */
    NONE(null, R.string.background_none, 0.0f),
    /**
     * Default volumes here run from 0.2 for RAIN to 0.4 for BATTLE, and NONE uses 0.
     */
    AIRPORT("bg_airport.wav", R.string.background_airport, 0.3f),
    BATTLE("bg_battle.wav", R.string.background_battle, 0.4f),
    CROWD ("bg_crowd.wav", R.string.background_crowd, 0.3f),
    RAIN ("bg_rain.wav", R.string.background_rain, 0.2f),
    STREET ("bg_street.wav", R.string.background_street, 0.3f),
    AIRPLANE ("bg_airplane.wav", R.string.background_airplane, 0.25f);
    
    /* name of asset resource */
    private String assetFile;
    
    /* name of the sound in the UI */
    private int nameResId;

    /* default volume level */
    private float volume;
    
    BackgroundSound(String assetFile, int nameResId, float volume) {
        this.assetFile = assetFile;
        this.nameResId = nameResId;
        this.volume = volume;
    }

    /** @returns the internal name of the asset file */
    public final String getAssetFile() {
        return assetFile;
    }

    /** @returns the string resource for the UI name of the sound */
    public final int getNameResId() {
        return nameResId;
    }

    /** @returns the default volume level */
    public final float getVolume() {
        return volume;
    }
}
