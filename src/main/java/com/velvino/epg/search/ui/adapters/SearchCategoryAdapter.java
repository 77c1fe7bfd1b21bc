/*
 * Shows one filter's options as an endless horizontal carousel with single choice. getItemCount
 * reports Integer.MAX_VALUE, and getItem maps each position back onto the option list by modulo,
 * so the options repeat in both directions. Each holder keeps the adapter, the listener and the
 * parent row position, so a tap can check its own position and report it with the row it belongs
 * to.
 */
package com.velvino.epg.search.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.ChoiceCapableAdapter;
import com.velvino.epg.common.utils.SingleChoiceMode;
import com.velvino.epg.search.dto.SearchItem;

import java.util.List;

public class SearchCategoryAdapter extends ChoiceCapableAdapter<SearchCategoryAdapter.ViewHolder> {

	private final SearchFilterItemClickListener mItemClickListener;
	private final List<SearchItem> mSections;
	private final int mPosition;

	public SearchCategoryAdapter(List<SearchItem> sectionList, SearchFilterItemClickListener itemClickListener,
	                             RecyclerView listView, int position) {
		super(listView, new SingleChoiceMode());
		mItemClickListener = itemClickListener;
		mSections = sectionList;
		mPosition = position;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_category_item, parent, false);
		return new ViewHolder(view, mItemClickListener, this, mPosition);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final SearchItem section = getItem(position);

		// The background selector depends on the filter; unknown filter values leave the
		// background as it is.
		switch (section.filter) {
			case "searchdate":
				holder.itemView.setBackgroundResource(R.drawable.search_date_bg_selector);
				break;
			case "language":
				holder.itemView.setBackgroundResource(R.drawable.search_language_bg_selector);
				break;
			case "_type":
				holder.itemView.setBackgroundResource(R.drawable.search_type_bg_selector);
				break;
			case "genre":
				holder.itemView.setBackgroundResource(R.drawable.search_shows_bg_selector);
				break;
			default:
				break;
		}
		holder.itemView.setTag(section);
		holder.mTitle.setText(section.title.replace("_", " "));
		// Checked state is looked up by the raw carousel position, not by the option index.
		holder.setChecked(holder.adapter.isChecked(position));
	}

	public SearchItem getItem(int position) {
		// For example, 3 options and position 7 give option 1; an empty list makes the modulo
		// throw ArithmeticException.
		return mSections.get(position % mSections.size());
	}

	@Override
	public int getItemCount() {
		return Integer.MAX_VALUE;
	}

	public interface SearchFilterItemClickListener {
		/**
		 * position is the carousel position that was tapped; parentPosition is the filter row that
		 * owns the carousel.
		 */
		public void onItemClick(int position, View view, int parentPosition);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public final ChoiceCapableAdapter adapter;
		private final View row;
		private final SearchFilterItemClickListener mItemClickListener;
		public final TextView mTitle;
		private final int mPosition;

		public ViewHolder(View view, SearchFilterItemClickListener itemClickListener, ChoiceCapableAdapter adapter, int position) {
			super(view);
			row = view;
			mPosition = position;
			this.adapter = adapter;
			view.setOnClickListener(this);
			mItemClickListener = itemClickListener;
			mTitle = (TextView) view.findViewById(R.id.title);
		}

		@Override
		public void onClick(View v) {
			boolean isCheckedNow = adapter.isChecked(getAdapterPosition());
			// Tapping an option that is already checked does nothing, so a tap never clears the
			// selection or notifies the listener twice.
			if (!isCheckedNow) {
				adapter.onChecked(getAdapterPosition(), !isCheckedNow);
				row.setActivated(!isCheckedNow);
				mItemClickListener.onItemClick(getAdapterPosition(), v, mPosition);
			}
		}

		public void setChecked(boolean isChecked) {
			row.setActivated(isChecked);
		}
	}
}
