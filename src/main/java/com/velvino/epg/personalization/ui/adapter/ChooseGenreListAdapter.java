/*
 * Binds a list of genre Personalization items to grid cells that each show a title, a faded
 * network image and a star badge, and marks each cell by the item's status. Cells are inflated in
 * onCreateViewHolder and filled in onBindViewHolder. A tap on a cell's text goes through
 * ItemViewHolder, which tags the view with its adapter position before passing it to the listener
 * given at construction, so that listener reads the tag to find the item. The list is held by
 * reference, and removePart and removePosition change it and then redraw every row.
 */
package com.velvino.epg.personalization.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.personalization.dto.Personalization;

import java.util.List;

public class ChooseGenreListAdapter extends RecyclerView.Adapter<ChooseGenreListAdapter.ItemViewHolder> {

    private final View.OnClickListener mOnClickListener;
    private List<com.velvino.epg.personalization.dto.Personalization> mGenreList;

    public ChooseGenreListAdapter(List<Personalization> genreList, View.OnClickListener onClickListener) {
        mGenreList = genreList;
        mOnClickListener = onClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_person_genre_list_item, parent, false);
        return new ItemViewHolder(view, mOnClickListener);
    }

    /**
     * Swaps in data as the backing list and redraws all rows; the loop runs once per item of the
     * current list, so when that list is empty neither the swap nor the redraw happens.
     */
    public void removePart(List<Personalization> data) {
        for (int i = 0; i < mGenreList.size(); i++) {
            this.mGenreList = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first element equal to personalization from the held list, which is the caller's
     * own list object; if none matches, the list is unchanged but the rows are still redrawn.
     */
    public void removePosition(Personalization personalization) {
        mGenreList.remove(personalization);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Personalization item = mGenreList.get(position);
        holder.textView.setText(item.title);
        holder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
        holder.imageView.setImageUrl(item.picture, VolleyHelper.getInstance(holder.imageView.getContext()).getImageLoader());
        // Status uses the LanguageListAdapter.Personalization codes: LIKE (1) shows the like star
        // with the activated state, and LOVE (2) shows the favorite star with the selected state.
        // Each branch sets both flags, so a recycled cell keeps no state from its previous item,
        // and any other value hides the badge.
        switch (item.status) {
            case LanguageListAdapter.Personalization.LIKE:
                holder.itemView.setSelected(false);
                holder.itemView.setActivated(true);
                holder.like.setImageResource(R.drawable.icn_like_star);
                holder.like.setVisibility(View.VISIBLE);
                break;
            case LanguageListAdapter.Personalization.LOVE:
                holder.itemView.setActivated(false);
                holder.itemView.setSelected(true);
                holder.like.setImageResource(R.drawable.icn_favorite_star);
                holder.like.setVisibility(View.VISIBLE);
                break;
            default:
                holder.itemView.setActivated(false);
                holder.itemView.setSelected(false);
                holder.like.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mGenreList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView textView;
        private final NetworkImageView imageView;
        private final ImageView like;
        private final View.OnClickListener mOnClickListener;

        public ItemViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            textView = (TextView) itemView.findViewById(R.id.text);
            imageView = (NetworkImageView) itemView.findViewById(R.id.image_view);
            // Every cell's image is dimmed to 30% opacity, whatever the item's status.
            imageView.setAlpha(0.30f);
            like = (ImageView) itemView.findViewById(R.id.like);
            textView.setOnClickListener(this);
            textView.setOnLongClickListener(this);
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, which can be NO_POSITION (-1)
            // while the adapter is being updated.
            v.setTag(getAdapterPosition());
            mOnClickListener.onClick(v);
        }

        @Override
        public boolean onLongClick(View v) {
            v.setTag(getAdapterPosition());
            // Returning true consumes the long press, so no plain click follows it; the shared
            // listener is not called.
            return true;
        }
    }

}
