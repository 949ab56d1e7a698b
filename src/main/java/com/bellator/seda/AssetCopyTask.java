/*
 * Copies each background sound asset into the loader activity's internal files directory on a
 * background thread. doInBackground runs copyAssets, which goes through every BackgroundSound
 * except NONE. For each one it reads the packaged asset's length and copies the asset only when
 * the target file is missing or its length differs. An IOException on one asset is logged, and the
 * loop goes on to the next asset. The progress and post-execute hooks do nothing.
 */
package com.bellator.seda;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.ixneren.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A background task to copy assets to the internal storage */
final class AssetCopyTask extends AsyncTask {
    /**
     * Supplies both the files directory and the asset manager used by copyAssets.
     */
    private LoaderActivity loaderActivity;
    
    AssetCopyTask(LoaderActivity loaderActivity) {
        this.loaderActivity = loaderActivity;
    }
    
	/** No arguments */
	@Override
    protected final Object doInBackground(Object... params) {
        return copyAssets();
        }

	/** No progress */
    @Override
    protected final void onProgressUpdate(Object... progress) {
    }
    
	@Override
	protected final void onPostExecute(Object v) {
	}
	
	private Void copyAssets() {
	    File filesDir = loaderActivity.getFilesDir();
	    AssetManager assetManager = loaderActivity.getResources().getAssets();
	    for (BackgroundSound bg : BackgroundSound.values()) {
	        // NONE has a null asset name, so it is skipped.
	        if (bg != BackgroundSound.NONE) {
	            String asset = bg.getAssetFile();	            
	            File outFile = new File(filesDir.getAbsolutePath() + "/" + asset);
	            
	            try {
	                AssetFileDescriptor afd = assetManager.openFd(asset);
	                long assetSize = afd.getLength();
	                // Only the length is needed from the descriptor, so it is closed right away.
	                afd.close();
	                
	                // Copy only when missing or of a different size
	                if ((!outFile.exists()) || (outFile.length() != assetSize)) {	                    
	                    Log.d("_VC_LoadTask", "Copying file " + asset);
	                    InputStream in = assetManager.open(asset);
	                    FileUtils.copyStream(in, outFile);
	                }

	            } catch (IOException e) {
	                Log.e("_VC_LoadTask", "IOException on " + asset, e);
	            }
	        }    
	      
	    }
	    return null;
	}
}
