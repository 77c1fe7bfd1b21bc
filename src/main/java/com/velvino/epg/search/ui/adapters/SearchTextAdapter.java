/*
 * Supplies rows for a search-suggestion list, drawing header, view-all and item rows according to
 * each suggestion's type. Item rows choose their subtitle from the nearest header above them,
 * which getView keeps in the shared mHeader field. The filter returns the current list unchanged,
 * so the rows shown are whatever mList holds when the filter publishes.
 */
package com.velvino.epg.search.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.search.dto.Suggestion;
import com.velvino.epg.search.ui.SearchActivity;

import java.util.List;

public class SearchTextAdapter extends ArrayAdapter<Suggestion> implements Filterable {

	/**
	 * Counts and items are read from this field rather than from ArrayAdapter's own storage, and
	 * the filter may replace it.
	 */
	private List<Suggestion> mList = null;
	private final Context mContext;
	private String mHeader;

	public SearchTextAdapter(Context context, List<Suggestion> textSuggestionList) {
		super(context, -1, textSuggestionList);
		mList = textSuggestionList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Suggestion getItem(int index) {
		return mList.get(index);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A new view is inflated on every call and convertView is not reused, so the holder
			// only groups the row's views locally.
			ViewHolder holder = new ViewHolder();
			// The context must be a SearchActivity; otherwise the cast throws, the exception is
			// printed and convertView is returned as it was passed in.
			LayoutInflater inflater = ((SearchActivity) mContext).getLayoutInflater();
			switch (mList.get(position).type) {
                case "header":
                    convertView = inflater.inflate(R.layout.adapter_suggestion_header, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.title.setText(mList.get(position).title);
                    setHeader(mList.get(position).title);
                    break;
                case "view_all":
                    convertView = inflater.inflate(R.layout.adapter_suggession_view_all, parent, false);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.adapter_search_text_listitem, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
                    holder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
                    holder.title.setText(mList.get(position).title);
                    // Item rows read the title of the nearest header above them, whatever order
                    // the rows are drawn in.
                    for (int i = position; i >= 0; i--) {
                        if ("header".equals(mList.get(i).type)) {
                            setHeader(mList.get(i).title);
                            break;
                        }
                    }
                    // Celebrity rows show starCast; other rows show date and channel only when
                    // both are non-null, and fall back to starCast otherwise.
                    if (mHeader.contentEquals("Celebrities")){
                        holder.subTitle.setText(mList.get(position).starCast);
                    }
                    else if(!mHeader.contentEquals("Celebrities")){
                        if((mList.get(position).date) != null && (mList.get(position).channel) != null){
                            holder.subTitle.setText(mList.get(position).date + " "
                                    + holder.title.getContext().getString(R.string.on_in_suggestions) + " "
                                    + mList.get(position).channel + " "
                                    + holder.title.getContext().getString(R.string.per_in_suggestions));
                        }

                        else {
                            holder.subTitle.setText(mList.get(position).starCast);
                        }
                    }
                    holder.icon.setDefaultImageResId(R.drawable.img_place_holder_movies_item);
                    // The placeholder is set first so it shows until the logo loads.
                    holder.icon.setImageUrl(mList.get(position).logo, VolleyHelper.getInstance(holder.icon.getContext()).getImageLoader());
                    break;
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected; all other types use ArrayAdapter's default, which
		// enables them.
		switch (mList.get(position).type) {
			case "header":
				return false;
		}
		return super.isEnabled(position);
	}


	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				filterResults.values = mList;
				filterResults.count = mList.size();
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null) {
					// Null results keep the current list, and the adapter is told to refresh
					// either way.
					mList = (List<Suggestion>) results.values;
				}
				notifyDataSetChanged();
			}
		};
	}

	private void setHeader(String headerData) {
			mHeader = headerData;
	}

	private static class ViewHolder {

		private NetworkImageView icon;
		private TextView title;
		private TextView subTitle;
	}

}
