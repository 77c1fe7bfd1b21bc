/*
 * Shows language logos in a RecyclerView. onCreateViewHolder inflates a row half the parent's
 * height for ITEM views and hands other view types to the base adapter. onBindViewHolder loads
 * each Language's logo URL through the shared Volley image loader, and each holder passes clicks
 * to the adapter's ItemClickListener along with its adapter position. The list and the view-type
 * decisions come from RecyclerViewBaseAdapter, which this class extends.
 */
package com.velvino.epg.language.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.language.dto.Language;

import java.util.List;

public class ChangeLanguageListAdapter extends RecyclerViewBaseAdapter<Language> {

    /**
     * Set by the constructor, set again by every holder's constructor, and read when a holder is
     * clicked.
     */
    private ItemClickListener mItemClickListener;

    public ChangeLanguageListAdapter(List<Language> list, ItemClickListener itemClickListener) {
        super(list);
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (RecyclerViewBaseAdapter.ViewType.valueOf(viewType)) {
            case ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_language_list_item, parent, false);
                // Each row takes half the parent's height, so two rows fill it; a 900 px tall
                // parent gives 450 px rows.
                view.getLayoutParams().height = parent.getHeight() / 2;
                viewHolder = new ChangeLanguageListHolder(view, mItemClickListener);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (RecyclerViewBaseAdapter.ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                Language item = getItemAtPosition(position);
                ChangeLanguageListHolder languageListHolder = (ChangeLanguageListHolder) holder;
                // Placeholders are set again on every bind because holders are recycled, so the
                // placeholder shows while the logo loads and when it fails.
                languageListHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_detail);
                languageListHolder.imageView.setErrorImageResId(R.drawable.img_place_holder_detail);
                languageListHolder.imageView.setImageUrl(item.logo, VolleyHelper.getInstance(languageListHolder.imageView.getContext())
                        .getImageLoader());
                break;
            default:
                break;
        }
    }

    public class ChangeLanguageListHolder extends RecyclerViewHolder {

        NetworkImageView imageView;

        public ChangeLanguageListHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            imageView = (NetworkImageView) itemView.findViewById(R.id.imageView);
            imageView.setDefaultImageResId(R.drawable.img_place_holder_detail);
            imageView.setErrorImageResId(R.drawable.img_place_holder_detail);
            // The holder declares no listener field, so this writes the enclosing adapter's
            // mItemClickListener.
            mItemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // getAdapterPosition gives the row's current position in the adapter data, and the
            // listener receives it together with the clicked view.
            mItemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
