/*
 * Lists related news in a RecyclerView, using a layout for related items but the same binding as
 * the main news list. Each item's own viewType decides its row. ITEM rows show image, title and
 * time and forward clicks to the listener given at construction. Other types fall back to the base
 * adapter's holders and are left unbound. The type int goes out through getValue and comes back
 * through ViewType.valueOf in both create and bind.
 */
package com.velvino.epg.news.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.news.dto.NewsItem;

import java.util.List;

/**
 * Related news list adapter
 */
public class RelatedNewsAdapter extends RecyclerViewBaseAdapter<NewsItem> {


    /**
     * The same click listener is shared by every ITEM holder that onCreateViewHolder makes.
     */
    private final ItemClickListener mClickListener;


    /**
     * Ctor
     *
     * @param newsList
     */
    public RelatedNewsAdapter(List<NewsItem> newsList, ItemClickListener itemClickListener) {
        super(newsList);
        mClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem news = getItemAtPosition(position);
        // Reading viewType through BaseItem lets one related list carry non-news rows beside the
        // news items.
        return news.viewType.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The int here is the value getItemViewType produced, turned back into the enum.
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                // create a new view
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_related_news_list_item, parent, false);
                holder = new NewsViewHolder(view, mClickListener);
                break;
            default:
                // Any non-ITEM type gets the holder the base adapter provides.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the position, so binding follows the item currently at that
        // index.
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                NewsItem news = getItemAtPosition(position);
                NewsViewHolder newsHolder = (NewsViewHolder) viewHolder;
                newsHolder.title.setText(news.title);
                newsHolder.time.setText(news.date);
                // A placeholder is set first so a recycled row never shows the previous item's
                // picture while the new one loads, or when logo is null.
                newsHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_news_item);
                // Images load through the ImageLoader that VolleyHelper hands out for the view's
                // context.
                newsHolder.imageView.setImageUrl(news.logo, VolleyHelper.getInstance(newsHolder.imageView.getContext()).getImageLoader());
                break;
            default:
                // no default
                break;
        }
    }

    /**
     * News item
     */
    private static class NewsViewHolder extends RecyclerViewHolder {
        public final NetworkImageView imageView;
        public final TextView title;
        public final TextView time;

        /**
         * Not final because it is assigned after the delegating this(view) call; it stays null
         * when the one-argument constructor is used.
         */
        private ItemClickListener itemClickListener;

        /**
         * @param view
         */
        public NewsViewHolder(View view, ItemClickListener itemClickListener) {
            this(view);
            this.itemClickListener = itemClickListener;
        }

        /**
         * @param view
         */
        public NewsViewHolder(View view) {
            super(view);
            // The casts fail at holder creation if the inflated layout's views have other types.
            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // The position passed on may be NO_POSITION (-1) if the item was removed before layout
            // caught up.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
