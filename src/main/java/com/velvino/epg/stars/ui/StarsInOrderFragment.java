/*
 * Builds one row for each URL entry of a star section: the section at "star_section_position" is
 * read from StarManager's shared instance, so it must have been stored there first. Entries are
 * copied into a TreeMap so the rows appear sorted by key. Each row gets the key as its title, a
 * See all button and a horizontal StarListingFragment that loads that entry's URL. The host
 * activity must implement HomeFragment.ViewAllListener for See all to work.
 */
package com.velvino.epg.stars.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.HomeFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.stars.StarManager;
import com.velvino.epg.stars.dto.StarSections;

import java.util.Map;
import java.util.TreeMap;

public class StarsInOrderFragment extends BaseFragment {
    private LinearLayout mContainer;
    private LayoutInflater mInflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stars_in_order, container, false);
        mInflater = inflater;
        mContainer = (LinearLayout) rootView.findViewById(R.id.stars_container);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The network check applies only in vertical mode; otherwise rows are built without it.
        if (getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL && !Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            int position = getArguments().getInt("star_section_position");
            StarSections.StarSection section = StarManager.getInstance().getSection(position);
            // A TreeMap orders keys in natural String order, so "A" comes before "B" however the
            // section's map was ordered.
            Map<String, String> sectionUrls = new TreeMap<>(section.url);
            for (Map.Entry<String, String> entry : sectionUrls.entrySet()) {
                // Add title in content.
                View alphabetContentView = mInflater.inflate(R.layout.layout_alphabet_stars, null, false);
                TextView title = (TextView) alphabetContentView.findViewById(R.id.title);
                title.setText(entry.getKey());
                View seeAllBtn = alphabetContentView.findViewById(R.id.see_all);
                seeAllBtn.setTag(entry.getValue());
                // For a section titled "Actors" and key "A" this gives "Actors A", captured for
                // the click handler.
                final String rowTitle = section.title + " " + entry.getKey();
                seeAllBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Section all = new Section();
                        all.layout = Constants.LayoutType.STARS;
                        // The URL comes from the tag set above, so each button opens its own
                        // entry.
                        all.seeall = (String) v.getTag();
                        all.title = rowTitle;
                        ((HomeFragment.ViewAllListener) getActivity()).onViewAll(all, null);
                    }
                });
                FrameLayout frameLayout = (FrameLayout) alphabetContentView.findViewById(R.id.fragment_container);
                // Every inflated row shares the same container id; a fresh id keeps each fragment
                // in its own row rather than all landing in the first match.
                frameLayout.setId(Utility.generateViewId());
                Fragment fragment = new StarListingFragment();
                Bundle bundle = new Bundle();
                // Horizontal mode gives a single scrolling row, with no swipe-to-refresh.
                bundle.putInt("list_orientation", LinearLayoutManager.HORIZONTAL);
                bundle.putString("url", entry.getValue());
                fragment.setArguments(bundle);
                FragmentHelper.addFragment(getActivity(), fragment, frameLayout.getId(), "");
                mContainer.addView(alphabetContentView);
            }
        }
    }
}
