/*
 * Holds the icon, title, content and date views of one video row, found once by name, and can put
 * a placeholder image back into the icon.
 */
package com.fenrera.gameguide.service.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellebex.util.ResUtil;

public class VideoListHolder extends BaseHolder {
    
    ImageView   mIvIcon     = null;
    TextView    mTvTitle    = null;
    TextView    mTvContent  = null;
    TextView    mTvDate     = null;

    public VideoListHolder(View convertView) {
        super(convertView);
        // VideoListAdapter sets all four views, so the row layout must define each of these names.
        int idResId = ResUtil.getIdResId(context, "ivIcon");
        mIvIcon     = (ImageView)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "tvTitle");
        mTvTitle    = (TextView)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "tvContent");
        mTvContent  = (TextView)convertView.findViewById(idResId);
        idResId     = ResUtil.getIdResId(context, "tvDate");
        mTvDate     = (TextView)convertView.findViewById(idResId);
    }
    
    @Override
    public void reset() {
        // Replaces whatever image the icon shows with the drawable found under this name.
        String resName  = "ic_no_preview"; 
        Drawable drawable = ResUtil.getDrawable(context, resName);
        mIvIcon.setImageDrawable(drawable);
    }

    @Override
    public void recycle() {
        
    }

}
