/*
 * Loads one news detail from the url argument and fills the header, image, subtitle and styled
 * description once the reply arrives. The host activity must implement ActionBar and
 * RelatedListener, which is checked in onAttach; the listener receives the reply's related section
 * so the host can show related news. The options menu is enabled only after a successful load, so
 * sharing always has a loaded detail to read. Requests carry the NEWS_DETAIL tag and are cancelled
 * on detach.
 */
package com.velvino.epg.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonSyntaxException;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.dto.ShareItem;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.ShareHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.news.NewsManager;
import com.velvino.epg.news.dto.NewsDetail;
import com.velvino.epg.profile.ui.LoginActivity;

public class NewsDetailFragment extends BaseFragment {

	/**
	 * Volley tag shared by the request and by the cancel in onDetach.
	 */
	private static final String NEWS_DETAIL = "news_detail";
	private ActionBar mActionBar;
	private ProgressBar mProgressBar;
	private RelatedListener mRelatedListener;
	private NewsDetail mNewsDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails fast with a descriptive RuntimeException when the host lacks either interface.
		try{
			mActionBar = (ActionBar)context;
			mRelatedListener = (RelatedListener) context;
		}catch(ClassCastException e){
			throw new RuntimeException(context.getClass().getName() + " must implement a " + ActionBar.class.getName() +
					" and " + RelatedListener.class.getName());
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Start time of this visit; onPause sends the click-stream event when the screen is left.
		AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
		mActionBar.setActionBar((Toolbar) view.findViewById(R.id.tool_bar));
		mActionBar.setDisplayHomeAsUpEnabled();
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
		// Returning true consumes every touch on this layout, so touches do not fall through to
		// views behind the fragment.
		coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		TextView emptyView = (TextView) view.findViewById(R.id.empty_view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When offline, only the alert is shown and no request is made.
		if (!Network.isAvailable(getActivity())) {
			Utility.showNoNetworkAlert(getActivity());
		} else {
		   downloadNewsDetail();
		}
	}

	private void downloadNewsDetail() {
		// The url argument comes from the activity, either from the launch extras or from a tapped
		// related item.
		NewsManager.downloadNewsDetail(getActivity(),
				getArguments().getString("url"),
				new Response.Listener<NewsDetail>() {
					@Override
					public void onResponse(NewsDetail newsDetail) {
						// The reply can arrive after the fragment has detached or its view has
						// been destroyed; both checks avoid touching a missing view.
						if (getActivity() != null && getView() != null) {
							mNewsDetail = newsDetail;
							AnalyticsManager.ID = ""+newsDetail.id;
							getView().findViewById(R.id.news_header).setVisibility(View.VISIBLE);
							// Enabled here rather than in onCreate, so the share action cannot run
							// before mNewsDetail is set.
							setHasOptionsMenu(true);
							mRelatedListener.addRelatedFragment(newsDetail.getRelatedSection());
							mProgressBar.setVisibility(View.GONE);
							NetworkImageView imageView = (NetworkImageView) getView().findViewById(R.id.image_view);
							imageView.setDefaultImageResId(R.drawable.img_place_holder_detail);
							// The placeholder shows while the logo URL loads through the shared
							// image loader.
							imageView.setImageUrl(newsDetail.logo, VolleyHelper.getInstance(getActivity()).getImageLoader());
							TextView title = (TextView) getView().findViewById(R.id.title);
							title.setText(newsDetail.title);
							TextView subTitleTextView = (TextView) getView().findViewById(R.id.sub_title);
							// The subtitle joins its non-empty parts with pipes: genre Sports,
							// reporter Desk and an empty date give Sports | Desk.
							String subTitle = newsDetail.genre;
							if (!TextUtils.isEmpty(newsDetail.reportBy)) {
								subTitle += " | " + newsDetail.reportBy;
							}
							if (!TextUtils.isEmpty(newsDetail.date)) {
								subTitle += " | " + newsDetail.date;
							}
							subTitleTextView.setText(subTitle);
							setDescription(newsDetail);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// The progress bar is hidden for every failure, but a toast appears only
						// for the kinds matched below; the plain VolleyError sent for an empty
						// reply matches none of them.
						if (getActivity() != null) {
							mProgressBar.setVisibility(View.GONE);
							// Timeouts need an exact class match; the other checks use instanceof
							// and so also accept subclasses.
							if (volleyError.getClass().equals(TimeoutError.class)) {
								Toast.makeText(getActivity(),"Time Out error", Toast.LENGTH_SHORT).show();
							} else if (volleyError instanceof NetworkError) {
								Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
							} else if (volleyError instanceof AuthFailureError) {
								Toast.makeText(getActivity(),"Authentcation Error", Toast.LENGTH_SHORT).show();
							} else if (volleyError instanceof ServerError) {
								Toast.makeText(getActivity(),"ServerError", Toast.LENGTH_SHORT).show();
							} else if (volleyError instanceof ParseError || volleyError.getCause() instanceof JsonSyntaxException) {
								Toast.makeText(getActivity(),"Parse Error", Toast.LENGTH_SHORT).show();
							}else if(volleyError.getCause() instanceof NullPointerException){
								Toast.makeText(getActivity(),"NullPointerException", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, NEWS_DETAIL);
	}

	/**
	 * Shows the place in bold white, followed by the description in light grey; place Delhi and
	 * description Rain give Delhi :  Rain. An empty place drops the prefix, and with both empty
	 * the view is cleared.
	 */
	private void setDescription(NewsDetail newsDetail) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(newsDetail.place)) {
			String place = newsDetail.place + " :  ";
			if (!TextUtils.isEmpty(place)) {
				SpannableString whiteSpannable = new SpannableString(place);
				whiteSpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, place.length(), 0);
				whiteSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, place.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(whiteSpannable);
			}
		}
		String description = newsDetail.description;
		if (!TextUtils.isEmpty(description)) {
		 SpannableString descriptionSpannable= new SpannableString(description);
		 descriptionSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F0F0F0")), 0, description.length(), 0);
			 builder.append(descriptionSpannable);
		}
		// Needs the view to exist; it is called only from the guarded success path.
		TextView descriptionTextView = (TextView) getView().findViewById(R.id.description);
		descriptionTextView.setText(builder, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		inflater.inflate(R.menu.menu_detail_screen, menu);
		MenuItem item = menu.findItem(R.id.action_favorite);
		// The favorite item from the detail menu is hidden on this screen.
		item.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean isItemSelected = true;
		switch (item.getItemId()){
            // Consumed without action; isItemSelected stays true.
            case R.id.action_favorite:
                   break;
			case R.id.action_share:
				// Sharing requires login; otherwise LoginActivity opens with is_from_detail_page
				// set, and nothing is shared now.
				if(Utility.isLoggedIn(getActivity())) {
					// Shares only the title, with an empty second field.
					ShareItem shareItem = new ShareItem.Builder(mNewsDetail.title, "").build();
					ShareHelper.INSTANCE.share(shareItem, getActivity());
				}else {
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					loginIntent.putExtra("is_from_detail_page", true);
					ActivityHelper.startActivity(getActivity(), loginIntent);
				}
			   break;
			default:
				// Unhandled items fall back to the base class for the returned result.
				isItemSelected = super.onOptionsItemSelected(item);
		}
		return isItemSelected;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sends the visit as a NEWS_DETAIL click-stream event with the current time, paired with
		// TIME_IN from onResume.
		AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.NEWS_DETAIL,
				Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false,
				AnalyticsManager.SECTION_LABEL, "", "");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels an in-flight detail request so its listeners are not run for a detached
		// fragment.
		VolleyHelper.getInstance(getActivity()).cancelRequest(NEWS_DETAIL);
	}

}
