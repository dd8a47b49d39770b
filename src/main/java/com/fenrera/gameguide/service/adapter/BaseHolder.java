/*
 * Base for list-row holders, keeping the row view and its context for subclasses that look up
 * child views.
 */
package com.fenrera.gameguide.service.adapter;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder {
    protected Context   context     = null;
    protected View      convertView = null;
    
    public BaseHolder(View convertView) {
        // Rejected early, because the context is read from this view.
        if (convertView == null) {
            throw new IllegalArgumentException("convertView is null!");
        }
        this.convertView    = convertView;
        this.context        = convertView.getContext();
    }
    
    public abstract void reset();
    public abstract void recycle();

}
