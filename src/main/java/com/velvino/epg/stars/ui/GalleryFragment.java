/*
 * Shows the photos from the "url" argument in a three-column grid and passes a tapped photo's url
 * to the host activity. The url is read once into mURL and used both as the request address and as
 * the request tag. A successful response appends to mPhotoList, which the GalleryAdapter is built
 * over, and empties it first during a refresh. A failure is handed to handleResponseError().
 */
package com.velvino.epg.stars.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.stars.StarConnectionManager;
import com.velvino.epg.stars.dto.Photo;
import com.velvino.epg.stars.dto.Photos;
import com.velvino.epg.stars.ui.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends RecyclerViewFragment {

    private BaseFragment.ItemClickListener mItemClickListener;
    private List<Photo> mPhotoList = new ArrayList<>();
    private String mURL;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ItemClickListener; otherwise attaching fails with a
        // RuntimeException naming the interface.
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString()
                    + " must implement "
                    + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before the adapter is set and the download starts, so downloadPhotoList() can use
        // it as both address and tag.
        mURL = getArguments().getString("url");
        mRecyclerView.setAdapter(new GalleryAdapter(mPhotoList, this));
        downloadPhotoList();
    }

    private void downloadPhotoList() {

        if (!Network.isAvailable(getActivity()))
            Utility.showNoNetworkAlert(getActivity());
        else {
            StarConnectionManager.downloadPhotoList(getActivity(), mURL, new Response.Listener<Photos>() {
                @Override
                public void onResponse(Photos response) {
                    if (getActivity() != null) {
                        hideProgressBar();
                        GalleryAdapter adapter = ((GalleryAdapter) mRecyclerView.getAdapter());
                        // A refresh drops old photos before appending, so the grid ends up with
                        // only the new set.
                        if (isRefreshing()) {
                            mPhotoList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        setRefreshing(false);
                        mPhotoList.addAll(response.sections);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null)
                        handleResponseError();
                }
            }, mURL);
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        // Only the photo's url is passed on, taken from mPhotoList at the tapped position.
        mItemClickListener.onGalleryItemClick(mPhotoList.get(position).url);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }
}
