/*
 * Holds one row's views, looked up once by name from the guide row layout, so SearchListAdapter
 * can refill them on each bind.
 */
package com.fenrera.gameguide.service.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellebex.util.ResUtil;

public class SearchListHolder extends BaseHolder {
    
    /**
     * Package-private so SearchListAdapter in this package can reach them directly.
     */
    TextView    mTVDate     = null;
    TextView    mTVTitle    = null;
    TextView    mTvDescrp = null;
    TextView    mTvAuth = null;
    ImageView   mIvThumb    = null;
    LinearLayout mLlShare     = null;
    LinearLayout mLlComment     = null;

    public SearchListHolder(View convertView) {
        super(convertView);
        // IDs come from names at run time. SearchListAdapter sets text on the date, title,
        // description and author views and sets the thumbnail's visibility, so those names must
        // exist in the inflated layout.
        int idResId = ResUtil.getIdResId(context, "tvDate");
        mTVDate     = (TextView)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "tvTitle");
        mTVTitle    = (TextView)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "tvDescrp");
        mTvDescrp   = (TextView)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "tvAuth");
        mTvAuth     = (TextView)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "ivThumb");
        mIvThumb    = (ImageView)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "llShare");
        mLlShare    = (LinearLayout)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "llComment");
        mLlComment    = (LinearLayout)convertView.findViewById(idResId);
    }

    /**
     * No row state is cleared; every bind sets the views it uses again.
     */
    @Override
    public void reset() {
        
    }

    @Override
    public void recycle() {
        
    }

}
