/*
 * Holds the views of one guide list row, found once by resource name so GuideListAdapter can fill
 * them on each bind without searching again.
 */
package com.fenrera.gameguide.service.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellebex.util.ResUtil;

public class GuideListHolder extends BaseHolder {
    
    /**
     * Package-private so the adapter in this package can set them directly.
     */
    TextView    mTVDate     = null;
    TextView    mTVTitle    = null;
    TextView    mTvDescrp = null;
    TextView    mTvAuth = null;
    ImageView   mIvThumb    = null;
    LinearLayout mLlShare     = null;
    LinearLayout mLlComment     = null;

    public GuideListHolder(View convertView) {
        super(convertView);
        // Each ID is resolved from its name at run time, with one variable reused for every
        // lookup; GuideListAdapter uses all seven views, so the inflated layout must define each
        // name.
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
     * Nothing is cleared here, since the adapter sets these views' content again on each bind.
     */
    @Override
    public void reset() {
        
    }

    @Override
    public void recycle() {
        
    }

}
