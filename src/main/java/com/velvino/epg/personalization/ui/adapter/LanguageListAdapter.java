/*
 * Shows a list of language Personalization items as text rows, where the activated state marks a
 * liked language. Rows are inflated and bound through the RecyclerView adapter callbacks. A tap on
 * a row's text reaches the listener given at construction, with the view tagged by its adapter
 * position. The nested Personalization interface holds the status codes that this adapter and
 * ChooseGenreListAdapter compare against each item's status.
 */
package com.velvino.epg.personalization.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvino.epg.R;

import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.ItemViewHolder> {

    private final View.OnClickListener mOnClickListener;
    private List<com.velvino.epg.personalization.dto.Personalization> mLanguages;

    public LanguageListAdapter(List<com.velvino.epg.personalization.dto.Personalization> languages, View.OnClickListener onClickListener) {
        mLanguages = languages;
        mOnClickListener = onClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language_list_item, parent, false);
        return new ItemViewHolder(view, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        com.velvino.epg.personalization.dto.Personalization item = mLanguages.get(position);
        holder.textView.setText(item.title);
        // LIKE activates the row, and any value other than LIKE or LOVE clears the activated
        // state.
        switch (item.status) {
            case Personalization.LIKE:
                holder.itemView.setActivated(true);
                break;
            case Personalization.LOVE: break;
            default:
                holder.itemView.setActivated(false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mLanguages.size();
    }


    /**
     * Status codes held in the dto's status field: 0 default, 1 like, 2 love. Inside this class
     * the simple name Personalization means this interface, so the dto type is written with its
     * full package name.
     */
    public interface Personalization {
        short DEFAULT = 0;
        short LIKE = 1;
        short LOVE = 2;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textView;
        private final View.OnClickListener mOnClickListener;

        public ItemViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            textView = (TextView) itemView.findViewById(R.id.text);
            textView.setOnClickListener(this);
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            // The position tag is how the shared listener tells which row was tapped.
            v.setTag(getAdapterPosition());
            mOnClickListener.onClick(v);
        }
    }

}
