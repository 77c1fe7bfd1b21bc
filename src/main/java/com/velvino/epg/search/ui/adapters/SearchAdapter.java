/*
 * Lists the search filters as rows, each row a horizontal carousel of that filter's options backed
 * by a SearchCategoryAdapter. On binding, a known filter (language, _type, searchdate or genre)
 * reports its first option to the FilterSelectionListener as the default. It then scrolls to a
 * copy of that option and checks it, and a posted task centers the first visible item. Taps inside
 * a carousel go to the ItemClickListener with the row position, and the tapped item is then
 * scrolled to the center.
 */
package com.velvino.epg.search.ui.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.ChoiceCapableAdapter;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.search.dto.Search;
import com.velvino.epg.search.dto.SearchItem;
import com.velvino.epg.search.ui.SearchFragment;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

	private final RecyclerViewBaseAdapter.ItemClickListener mItemClickListener;
	private final List<Search> mCategoryList;
	private final SearchFragment.FilterSelectionListener mFilterSelectionListener;

	public SearchAdapter(List<Search> categoryList, RecyclerViewBaseAdapter.ItemClickListener clickListener,
	                     SearchFragment.FilterSelectionListener filterSelectionListener) {
		mItemClickListener = clickListener;
		mCategoryList = categoryList;
		mFilterSelectionListener = filterSelectionListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final Search search = mCategoryList.get(position);
		// A new inner adapter and click listener are made on every bind, tied to this holder's
		// carousel and this row position.
		final ChoiceCapableAdapter<SearchCategoryAdapter.ViewHolder> adapter = new SearchCategoryAdapter(search.sections, new SearchCategoryAdapter.SearchFilterItemClickListener() {
			@Override
			public void onItemClick(int itemPosition, View view, int position) {
				// The row position goes to the outer listener, while the carousel position is used
				// to center the tapped item.
				mItemClickListener.onItemClick(position, view);
				scrollToCenter(view, itemPosition, holder.mCategoryRecyclerView);
			}
		}, holder.mCategoryRecyclerView, position);

		holder.mCategoryRecyclerView.setAdapter(adapter);
		switch (search.filter) {
			case "language":
				mFilterSelectionListener.onLanguageSelected(search.sections.get(0));
				// Position sections.size() holds option 0 again because the carousel maps
				// positions modulo the option count, e.g. 5 options scrolls to 5, which shows
				// option 0; sections.get(0) above needs at least one option.
				holder.mCategoryRecyclerView.scrollToPosition(search.sections.size());
				adapter.onChecked(search.sections.size(), true);
				break;
			case "_type":
				mFilterSelectionListener.onTypeSelected(search.sections.get(0));
				holder.mCategoryRecyclerView.scrollToPosition(search.sections.size());
				adapter.onChecked(search.sections.size(), true);
				break;
			case "searchdate":
				mFilterSelectionListener.onDateSelected(search.sections.get(0));
				// Checks and shows section 0 at the last multiple of size up to the position the
				// carousel starts at (see ViewHolder), e.g. 4 sections: MAX_VALUE / 2 - 3.
				int firstDay = Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % search.sections.size();
				holder.mCategoryRecyclerView.scrollToPosition(firstDay);
				adapter.onChecked(firstDay, true);
				break;
			case "genre":
				mFilterSelectionListener.onGenreSelected(search.sections.get(0));
				holder.mCategoryRecyclerView.scrollToPosition(search.sections.size());
				adapter.onChecked(search.sections.size(), true);
				break;
			default:
				break;
		}

		setDefaultSelectedItemInCenter(holder.mCategoryRecyclerView);
	}

	private int getAllIndex(List<SearchItem> sectionList) {
		for (SearchItem item : sectionList) {
			if ("all".equalsIgnoreCase(item.title)) {
				return sectionList.indexOf(item);
			}
		}
		return 0;
	}

	private void scrollToCenter(View v, int position, RecyclerView recyclerView) {
		// Offset that puts the item's center on the list's center, e.g. a 1000 px list and a 200
		// px item give 400, so the item spans 400 to 600.
		int halfItemWidth = v.getWidth() / 2;
		int halfListWidth = recyclerView.getWidth() / 2;
		int distance = halfListWidth - halfItemWidth;
		((LinearLayoutManager) recyclerView.getLayoutManager()).setSmoothScrollbarEnabled(true);
		((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, distance);
	}

	private void setDefaultSelectedItemInCenter(final RecyclerView recyclerView) {
		// Posted so it runs after the pending layout pass, when the carousel has children to
		// measure.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				// The width comes from the first child inside the first visible row layout; if
				// that child is null, nothing is centered.
				LinearLayout view = (LinearLayout) recyclerView.getChildAt(0);
				View childView = view.getChildAt(0);
				if (childView != null) {
					scrollToCenter(childView, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(), recyclerView);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mCategoryList.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private final RecyclerView mCategoryRecyclerView;

		public ViewHolder(View view) {
			super(view);
			mCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
			LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(view.getContext());
			horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mCategoryRecyclerView.setLayoutManager(horizontalLayoutManager);
			// Starting halfway along the endless carousel leaves room to scroll both ways;
			// onBindViewHolder then moves it to the default option.
			horizontalLayoutManager.scrollToPosition(Integer.MAX_VALUE / 2);
		}
	}
}
