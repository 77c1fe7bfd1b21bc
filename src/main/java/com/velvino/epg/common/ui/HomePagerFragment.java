/*
 * Shows a swipeable pager of pages downloaded from the "url" argument, with a page indicator when
 * there is more than one page. The download starts in onActivityCreated. Success refills mPageList
 * and binds the adapter; failure shows the empty view and forwards network errors to the listener
 * set through setNetworkErrorListener. The host context must implement ItemClickListener, which is
 * passed to the adapter for page clicks.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.SectionManager;
import com.velvino.epg.common.dto.Page;
import com.velvino.epg.common.dto.Pager;
import com.velvino.epg.common.ui.adapters.HomePagerAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomePagerFragment extends BaseFragment {

	private static final String HOME_PAGER_TAG = "home_pager_tag";
	private ItemClickListener mItemClickListener;
	/**
	 * Final and shared with the adapter; its contents are replaced in place so the adapter keeps
	 * the same reference.
	 */
	private final List<Page> mPageList = new ArrayList<Page>();
	private HomePagerAdapter mAdapter = null;
	/**
	 * Must be set before a network error can arrive; HomeFragment sets it when it adds the pager.
	 */
	private CustomNetworkError mNetworkErrorListener;
	private ProgressBar mProgressBar;
	private TextView mEmptyView;
	private ViewPager mViewPager;

	public HomePagerFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_pager, container, false);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
		mViewPager = (ViewPager) rootView.findViewById(R.id.home_view_pager);
		return rootView;
	}

	public void setNetworkErrorListener(CustomNetworkError networkErrorListener){
		mNetworkErrorListener = networkErrorListener;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mItemClickListener = (ItemClickListener) context;
		} catch (ClassCastException e) {
			throw new RuntimeException(context.toString() + " must implement a " + ItemClickListener.class.getName());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		downloadPagerList();
	}

	private void downloadPagerList() {
		// Passes the whole arguments bundle along with the tag used for cancelling in onDetach.
		SectionManager.downloadPagerList(getActivity(), getArguments().getString("url"), new Response.Listener<Pager>() {
			@Override
			public void onResponse(Pager pager) {
				// Skips the update when the response arrives after the fragment has left its
				// activity.
				if (getActivity() == null) {
					return;
				}

				hideProgressbar();
				mPageList.clear();
				mPageList.addAll(pager.sections);
				// The adapter is built on the first response and reused for later ones with the
				// refilled list.
				if(mAdapter==null){
					mAdapter = new HomePagerAdapter(getActivity(), mPageList, mItemClickListener);
				}
				mViewPager.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				CirclePageIndicator circlePageIndicator = (CirclePageIndicator) getView().findViewById(R.id.home_pager_indicator);
				circlePageIndicator.setSquareShaped(true);
				// The indicator shows only for two or more pages; with one page it is hidden,
				// since there is nothing to swipe to.
				if (mPageList.size() > 1) {
					circlePageIndicator.setVisibility(View.VISIBLE);
					circlePageIndicator.setViewPager(mViewPager);
				} else {
					circlePageIndicator.setVisibility(View.GONE);
				}

				setEmptyView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}

				setEmptyView();
				hideProgressbar();
				// Only Volley's NetworkError is forwarded to the listener; other failures just
				// leave the empty view when there are no pages.
				if (error instanceof NetworkError) {
					mNetworkErrorListener.onNetworkError();
				} else {
					if(mPageList.size() == 0 || mPageList == null){
						setEmptyView();
					}

				}
			}
		}, HOME_PAGER_TAG, getArguments());

	}

	private void hideProgressbar() {
		mProgressBar.setVisibility(View.GONE);
	}

	private void setEmptyView() {
		// Only ever makes the empty view visible; nothing in this class hides it again.
		if (mPageList == null || mPageList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels the pending pager request so its callbacks no longer run after detach.
		VolleyHelper.getInstance(getActivity()).cancelRequest(HOME_PAGER_TAG);
	}
}
