/*
 * Binds Article items to guide list rows, reusing each row's view and its GuideListHolder when the
 * list passes one back. Each bind fills the date, title, description, author and thumbnail. It
 * then attaches share and comment handlers that read the article from the view's tag. Sharing goes
 * through the fragment given by setFragment, so share taps do nothing until it is called; the
 * comment handler starts GuideDetailActivity with the article.
 */
package com.fenrera.gameguide.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bellebex.common.AsyncTaskCompat;
import com.bellebex.core.entity.Article;
import com.bellebex.core.util.DateTimeUtil;
import com.bellebex.core.util.StringUtil;
import com.bellebex.util.ResUtil;
import com.bellebex.widget.BaseListAdapter;
import com.fenrera.gameguide.activity.GuideDetailActivity;
import com.fenrera.gameguide.activity.GuideListFragment;
import com.fenrera.gameguide.service.task.ImageLoadTask;

import java.util.Date;

public class GuideListAdapter extends BaseListAdapter<Article> {

    private Context mContext = null;
    private GuideListFragment mFragment = null;

    public GuideListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }
    
    public void setFragment(GuideListFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Article article = getItem(position);
        GuideListHolder holder = null;
        // A new row is inflated and its holder kept as the view's tag; a reused row gets its
        // holder back from that tag, so it must have been made by this adapter.
        if (convertView == null) {
            int layoutId = ResUtil.getLayoutResId(
                                    mContext, "item_game_guide_list");
            convertView = inflater.inflate(layoutId, null);
            holder = new GuideListHolder(convertView);        
            convertView.setTag(holder);
        }
        else {
            holder = (GuideListHolder)convertView.getTag();
        }
        Date date = article.getCreatedAt();
        // Only month and day, two digits each, follow the label, so the year is not shown.
        String strShow = "发布时间:" + DateTimeUtil.getFormatString(
                                                         date, "MM-dd");
        holder.mTVDate.setText(strShow);
        holder.mTVTitle.setText(article.getTitle());
        holder.mTvDescrp.setText(article.getDescr());
        // The author text is fixed and does not come from the article.
        String strAuth = "作者：匿名";
        holder.mTvAuth.setText(strAuth);
        String url = article.getThumbnailUrl();
        // Rows are reused, so the thumbnail is made visible or hidden on every bind rather than
        // only when it changes; an empty URL hides it.
        if (StringUtil.isNotEmpty(url)) {
            holder.mIvThumb.setVisibility(View.VISIBLE);
            ImageLoadTask task = new ImageLoadTask(holder.mIvThumb, url);
            AsyncTaskCompat.execute(task);
        }
        else {
            holder.mIvThumb.setVisibility(View.GONE);
        }
        // The listener takes the article from this tag, which is set again on each bind, so a
        // reused row acts on its current item.
        holder.mLlShare.setTag(article);
        holder.mLlShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Without a fragment from setFragment, a share tap does nothing.
                if (mFragment != null) {
                    Article article = (Article)v.getTag();
                    String content = article.getTitle();
                	String url = article.getUrl();
                    mFragment.startPlaySomethingShare(content,url);
                }
                
            }
        });
        holder.mLlComment.setTag(article);
        holder.mLlComment.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Article article = (Article)v.getTag();
                Intent intent = new Intent();
                intent.setClass(v.getContext(), GuideDetailActivity.class);
                intent.putExtra("GUIDE_ARTICLE", article);
                v.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

}
