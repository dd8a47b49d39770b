/*
 * Binds Article items to list rows, using the same row layout as the guide list but with
 * SearchListHolder. Each bind fills the date, title, description, the article's author and the
 * thumbnail. The share and comment views get no click handlers here.
 */
package com.fenrera.gameguide.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellebex.common.AsyncTaskCompat;
import com.bellebex.core.entity.Article;
import com.bellebex.core.util.DateTimeUtil;
import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ResUtil;
import com.bellebex.widget.BaseListAdapter;
import com.fenrera.gameguide.service.task.ImageLoadTask;

import java.util.Date;

public class SearchListAdapter extends BaseListAdapter<Article> {

    public SearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Article article = getItem(position);
        SearchListHolder holder = null;
        // context and inflater are inherited from BaseListAdapter; a reused row's tag must hold a
        // SearchListHolder set when it was first inflated.
        if (convertView == null) {
            int layoutId = ResUtil.getLayoutResId(
                                    context, "item_game_guide_list");
            convertView = inflater.inflate(layoutId, null);
            holder = new SearchListHolder(convertView);        
            convertView.setTag(holder);
        }
        else {
            holder = (SearchListHolder)convertView.getTag();
        }
        Date date = article.getCreatedAt();
        // The date shows as two-digit month and day after the label, without the year.
        String strShow = "发布时间:" + DateTimeUtil.getFormatString(
                                                         date, "MM-dd");
        holder.mTVDate.setText(strShow);
        holder.mTVTitle.setText(article.getTitle());
        holder.mTvDescrp.setText(article.getDescr());
        // Unlike the guide list, the author name is taken from the article.
        String strAuth = "作者：" + article.getAuthor();
        holder.mTvAuth.setText(strAuth);
        String url = article.getThumbnailUrl();
        // Visibility is set in both branches because rows are reused and may carry the previous
        // item's state.
        if (StringUtil.isNotEmpty(url)) {
            holder.mIvThumb.setVisibility(View.VISIBLE);
            ImageLoadTask task = new ImageLoadTask(holder.mIvThumb, url);
            AsyncTaskCompat.execute(task);
        }
        else {
            holder.mIvThumb.setVisibility(View.GONE);
        }
        return convertView;
    }

}
