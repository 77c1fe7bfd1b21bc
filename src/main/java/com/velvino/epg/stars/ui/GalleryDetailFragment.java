/*
 * Shows one gallery's photos in two linked views over the same mPhotoList: a horizontal thumbnail
 * strip and a full-size ViewPager. onActivityCreated sets the strip adapter and starts the
 * download only when the network is up. The response fills the list, marks the first photo
 * selected and only then gives the pager its adapter. Tapping a thumbnail moves the pager, and
 * changing page selects and scrolls to the matching thumbnail. The close button finishes the
 * hosting activity, and the request tagged photo_list is cancelled on detach.
 */
package com.velvino.epg.stars.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.stars.StarConnectionManager;
import com.velvino.epg.stars.dto.Photo;
import com.velvino.epg.stars.dto.Photos;
import com.velvino.epg.stars.ui.adapter.GalleryDetailAdapter;
import com.velvino.epg.stars.ui.adapter.GalleryPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryDetailFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String PHOTO_LIST_REQUEST_TAG = "photo_list";
    private RecyclerView mRecyclerView;
    private List<Photo> mPhotoList = new ArrayList<>();
    private TextView mEmptyView;
    private ProgressBar mProgressBar;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_detail, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.HORIZONTAL);

        mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mViewPager = (ViewPager) rootView.findViewById(R.id.gallery_view_pager);
        // The fragment listens for page changes itself so it can keep the thumbnail strip in step
        // with the pager.
        mViewPager.addOnPageChangeListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!Network.isAvailable(getActivity()))
            Utility.showNoNetworkAlert(getActivity());
        else {
            // Without network the strip gets no adapter at all, which is the case the null check
            // in setEmptyView() covers.
            mRecyclerView.setAdapter(new GalleryDetailAdapter(mPhotoList, new RecyclerViewBaseAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Thumbnail positions line up with pager pages because both adapters are built
                    // over the same mPhotoList.
                    mViewPager.setCurrentItem(position, true);
                }
            }));
            downloadPhotoList();
        }
    }


    private void downloadPhotoList() {

        StarConnectionManager.downloadPhotoList(getActivity(), getArguments().getString("url"), new Response.Listener<Photos>() {
            @Override
            public void onResponse(Photos response) {
                if (getActivity() != null) {
                    hideProgressBar();
                    mPhotoList.addAll(response.sections);
                    // The first photo starts selected to match the pager, which opens on page 0;
                    // an empty response marks nothing.
                    if (mPhotoList.size() > 0)
                        mPhotoList.get(0).selected = true;

                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // Shows the not-available text only if the strip now has zero items. For
                    // example, a response with no sections leaves the list empty and the message
                    // appears.
                    setEmptyView(getString(R.string.data_not_available));
                    // The pager adapter is created only after the list is filled, so
                    // onPageSelected can fire only once the strip adapter exists.
                    mViewPager.setAdapter(new GalleryPagerAdapter(getActivity(), mPhotoList));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if(getActivity() != null) {

                    // Unlike the success path, the spinner is hidden before any toast, so it never
                    // stays up after a failure.
                    hideProgressBar();
                    // Timeouts need an exact class match, while the following branches use
                    // instanceof and also catch subclasses; only the first matching branch runs.
                    if (error.getClass().equals(TimeoutError.class)) {
                        // Show timeout error message
                        Toast.makeText(getActivity(),
                                "Oops. Timeout error!",
                                Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getActivity(),
                                "networ Error",
                                Toast.LENGTH_SHORT).show();
                        // Network Error
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(getActivity(),
                                "Authentcation Error",
                                Toast.LENGTH_SHORT).show();
                        //Error indicating that there was an Authentication Failure while performing the request.
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getActivity(),
                                "ServerError",
                                Toast.LENGTH_SHORT).show();
                        //Indicates that the server responded with an error response
                    } else if (error instanceof ParseError ||
                            (error.getCause() instanceof JsonSyntaxException)) {

                        Toast.makeText(getActivity(),
                                "ServerError",
                                Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof NullPointerException) {

                        Toast.makeText(getActivity(),
                                "NullPointerException",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Errors outside the listed types show the not-available text, and only
                        // when no photos have been loaded.
                        if(mPhotoList == null || mPhotoList.size() == 0)
                            setEmptyView(getString(R.string.data_not_available));
                    }
                }
            }
        }, PHOTO_LIST_REQUEST_TAG);
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void setEmptyView(String message) {
        // Both conditions are needed: the adapter is null when there was no network, and once
        // items are present the message stays hidden.
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() == 0) {
            mEmptyView.setText(message);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VolleyHelper.getInstance(getActivity()).cancelRequest(PHOTO_LIST_REQUEST_TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Ends the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((GalleryDetailAdapter) mRecyclerView.getAdapter()).setSelection(position);
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
