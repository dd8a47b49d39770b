/*
 * Key for ImageCache entries: two keys are equal when their types match and their URLs are equal
 * or both null, and hashCode mixes the same two fields so equal keys hash alike.
 */
package com.fenrera.gameguide.service.cache;

import com.bellebex.core.util.HashCodeHelper;

public class CachedImageKey {
    private String url;
    private int type;

    public CachedImageKey(String url, int type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CachedImageKey other = (CachedImageKey) obj;
        // A null url equals only another key whose url is also null.
        return type == other.type && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public int hashCode() {
        HashCodeHelper helper = HashCodeHelper.getInstance();
        helper.appendObj(url).appendInt(type);
        return helper.getHashCode();
    }
}
