/*
 * Shares the row-type plumbing of the list adapters. getItemViewType maps each entry to a ViewType
 * value, and onCreateViewHolder turns FOOTER and NO_CONTENT back into ready-made holders, while
 * subclasses handle ITEM. Positions index the caller's list directly, so placeholder rows are
 * ordinary list entries marked by their viewType, not extra slots added by the adapter. A null
 * list counts as empty.
 */
package com.velvino.epg.common.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvino.epg.R;
import com.velvino.epg.common.dto.BaseItem;

import java.util.List;

/**
 * Base of the list adapters. It keeps the caller's list itself (fragments change it and then
 * notify), reads each row's type from the item's {@link BaseItem#viewType}, and builds the rows
 * that are not content: the loading row shown at the end of a list while its next page downloads
 * (FOOTER) and the "no data" row (NO_CONTENT). Subclasses build the ITEM rows and hand every other
 * type to {@link #onCreateViewHolder(ViewGroup, int)} of this class.
 *
 * @param <T> type of the list entries; any type, BaseItem subclasses carry their own row type
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types. The int value is what {@link #getItemViewType(int)} reports to the RecyclerView.
     */
    public enum ViewType {
        ITEM(0),
        FOOTER(1),
        NO_CONTENT(2);

        /**
         * RecyclerView pools holders by this number, so each type's value must differ from the
         * others.
         */
        private final int mValue;

        ViewType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Returns the type whose {@link #getValue()} is the given value.
         *
         * @throws IllegalArgumentException for a value no type has
         */
        public static ViewType valueOf(int value) {
            // Overloads the generated valueOf(String), which looks up by name; this one looks up
            // by number, so valueOf(2) gives NO_CONTENT.
            for (ViewType type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("No view type with value " + value);
        }
    }

    /**
     * Receives a tap on a row with the row's adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Not copied, so edits the caller makes show up once it notifies the adapter.
     */
    private final List<T> mList;

    public RecyclerViewBaseAdapter(List<T> list) {
        mList = list;
    }

    public T getItemAtPosition(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The type of a BaseItem entry is its own viewType; entries of other types, and BaseItems
     * whose viewType is null (e.g. filled by a parser that skipped the constructor), are ITEM rows.
     */
    @Override
    public int getItemViewType(int position) {
        T item = getItemAtPosition(position);
        if (item instanceof BaseItem && ((BaseItem) item).viewType != null) {
            return ((BaseItem) item).viewType.getValue();
        }
        return ViewType.ITEM.getValue();
    }

    /**
     * Builds the non-content rows: a progress row for FOOTER and a message row for NO_CONTENT.
     * ITEM rows have no generic form, so a subclass that does not build them itself gets an
     * IllegalStateException.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // An int that no ViewType has throws IllegalArgumentException from valueOf before reaching
        // the switch.
        switch (ViewType.valueOf(viewType)) {
            case FOOTER:
                view = inflater.inflate(R.layout.adapter_list_footer, parent, false);
                break;
            case NO_CONTENT:
                view = inflater.inflate(R.layout.adapter_list_no_content, parent, false);
                break;
            default:
                // ITEM lands here; for example, a subclass that passes viewType 0 to super fails
                // with a message naming its class and ITEM.
                throw new IllegalStateException(getClass().getName() + " must create the holder for " + ViewType.valueOf(viewType));
        }
        // The rows span the list's width; in a horizontal list they sit at its end instead, as
        // wide as their content and as tall as the list.
        RecyclerView.LayoutManager layoutManager = parent instanceof RecyclerView
                ? ((RecyclerView) parent).getLayoutManager() : null;
        // inflate was given the parent, so the view already has layout params to change here.
        if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
        // Both placeholder kinds share one holder type because nothing is bound to them.
        return new FooterViewHolder(view);
    }

    /**
     * Holder of a content row. The whole row listens for taps; subclasses override
     * {@link #onClick(View)}, call super and pass the position on to their listener.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // Registering in the constructor makes every content row clickable, even before a
            // subclass adds its own handling.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing is shared by every row's tap; the subclass reports it to its listener.
        }
    }

    /**
     * Holder of the loading and no-content rows; they are not clickable.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
