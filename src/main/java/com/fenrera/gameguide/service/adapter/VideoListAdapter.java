/*
 * Binds Video items to rows of the item_video_list layout, reusing each row's view and
 * VideoListHolder. Each bind sets the title, description and a date line. It starts an image load
 * for the icon only when the video has a thumbnail URL.
 */
package com.fenrera.gameguide.service.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.bellebex.common.AsyncTaskCompat;
import com.bellebex.core.entity.Video;
import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ResUtil;
import com.bellebex.widget.BaseListAdapter;
import com.fenrera.gameguide.service.task.ImageLoadTask;

public class VideoListAdapter extends BaseListAdapter<Video> {

    private Context mContext = null;
    public VideoListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Video video = getItem(position);
        VideoListHolder holder = null;
        // A reused row's tag must hold a VideoListHolder, set when the row was first inflated.
        if (convertView == null) {
            int layoutId = ResUtil.getLayoutResId(
                    mContext, "item_video_list");
            convertView = inflater.inflate(layoutId, null);
            holder = new VideoListHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (VideoListHolder)convertView.getTag();
        }
        holder.mTvTitle.setText(video.getTitle());
        holder.mTvContent.setText(video.getDescr());
        // The date line is the label_video_date string, a space, then the date as four-digit year,
        // month and day.
        String strUpdate = mContext.getString(
                ResUtil.getStringResId(mContext, "label_video_date"))
                + " " + DateFormat.format("yyyy-MM-dd",video.getCreatedAt());
        holder.mTvDate.setText(strUpdate);
        String url = video.getThumbnailPictureUrl();
        if(StringUtil.isNotEmpty(url)) {
            ImageLoadTask task = new ImageLoadTask(holder.mIvIcon, url);
            // Unlike the article adapters, this task is flagged with setBackground(true) before it
            // runs.
            task.setBackground(true);
            AsyncTaskCompat.execute(task);
        }

        return convertView;
    }

}
