/*
 * Keeps a bitmap through a reference the garbage collector may clear: weak for large images, soft
 * for small ones.
 */
package com.fenrera.gameguide.service.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class CachedImage {
    // Bitmaps with more pixels than this are held weakly, smaller ones softly
    private static final int REFERENCE_DIVIDER_SIZE = 14400;
    private Reference<Bitmap> ref;
    
    public CachedImage(Bitmap bitmap){
        setBitmap(bitmap);
    }
    
    public Bitmap getBitmap() {
        // Null when no bitmap was ever set or the collector has cleared it.
        return ref == null ? null : ref.get();
    }
    
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap leaves any earlier reference in place.
        if (bitmap != null) {
            int size = bitmap.getWidth() * bitmap.getHeight();
            
            // For example, 120 by 120 is 14400 pixels and is held softly, while 121 by 120 is
            // 14520 pixels and is held weakly.
            if (size > REFERENCE_DIVIDER_SIZE) {
                ref = new WeakReference<Bitmap>(bitmap);
            }
            else{
                ref = new SoftReference<Bitmap>(bitmap);    
            }
        }
    }
    
    

}
