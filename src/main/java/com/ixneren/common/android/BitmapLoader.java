/*
 * Wraps BitmapFactory.decodeResource, which returns null when the resource cannot be decoded.
 */
package com.ixneren.common.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmaps from resources.
 */
final class BitmapLoader {
	static Bitmap load(Resources resources, int id) {
		return BitmapFactory.decodeResource(resources, id);
	}
}
