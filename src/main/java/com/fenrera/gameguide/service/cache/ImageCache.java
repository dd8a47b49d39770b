/*
 * Holds one process-wide map from CachedImageKey to CachedImage; getInstance creates it lazily
 * under the class lock and ignores its Context argument, and the other methods pass straight
 * through to a ConcurrentHashMap.
 */
package com.fenrera.gameguide.service.cache;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide thumbnail cache; the bitmaps themselves are held softly or weakly by CachedImage.
 */
public class ImageCache {
    private static ImageCache instance;
    private Map<CachedImageKey, CachedImage> images = new ConcurrentHashMap<CachedImageKey, CachedImage>();

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public boolean containsKey(CachedImageKey key) {
        return images.containsKey(key);
    }

    public CachedImage get(CachedImageKey key) {
        return images.get(key);
    }

    /**
     * A null key or image throws NullPointerException, as ConcurrentHashMap forbids nulls; an
     * equal key replaces the earlier entry.
     */
    public void put(CachedImageKey key, CachedImage image) {
        images.put(key, image);
    }
}
