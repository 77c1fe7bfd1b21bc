/*
 * Base for the app's content fragments. It declares the callback interfaces that host activities
 * implement for item clicks, related sections, app-bar resets and network errors.
 * getPersonalizationFilters loads a raw request template from string resources and fills its
 * @language, @genre and @star placeholders from PersonalizationManager's selections, or with empty
 * text when a feature flag is off. onAttach casts the host context to AppBarResetListener, so
 * every host must implement that interface.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvino.epg.R;
import com.velvino.epg.channels.dto.Channel;
import com.velvino.epg.common.dto.Page;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.episodes.dto.Episode;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.news.dto.NewsItem;
import com.velvino.epg.offers.dto.Offer;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.dto.Personalization;
import com.velvino.epg.shows.dto.Cast;
import com.velvino.epg.shows.dto.Show;
import com.velvino.epg.stars.dto.Star;

import java.util.List;

public abstract class BaseFragment extends Fragment implements Constants.BundleKeys, Constants.PostParamKeys {

    public interface RelatedListener {
        void addRelatedFragment(Section section);
    }

    public interface ItemClickListener {
        public void onNewsItemClick(NewsItem item);

        public void onChannelsItemClick(Channel channel);

        public void onShowsItemClick(Show show);

        public void onPremieresItemClick(Movie premiere);

        public void onEpisodesItemClick(Episode episode);

        public void onMoviesItemClick(Movie movie);

        public void onTrailersItemClick(Movie trailer);

        public void onOffersItemClick(Offer offer);

        public void onVideoClick();

        public void onPagerItemClick(Page page);

        public void onCastItemClick(Cast cast);

        public void onGalleryItemClick(String link);

        public void onStarItemClick(Star star);

    }

    public interface AppBarResetListener {
        public void onResetAppBar();
    }

    /**
     * The cast throws ClassCastException when the host does not implement AppBarResetListener; the
     * listener is only kept in a local variable.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppBarResetListener listener = (AppBarResetListener) context;
    }

    public interface CustomNetworkError{
        void onNetworkError();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each flag turns its placeholder on only when it equals 1; 0 or any other value blanks it.
     * Needs an attached activity, because the templates come from getActivity().getResources().
     */
    protected String getPersonalizationFilters(int isLanguageEnabled, int isGenreEnabled, int isStarEnabled, int itemType) {
        String query;
        // Section type 9 uses the star-specific request template
        if(itemType == Constants.LayoutType.STARS)
            query = getActivity().getResources().getString(R.string.personalization_stars_raw_request);
        else
            query = getActivity().getResources().getString(R.string.personalization_raw_request);
        // String.replace swaps every occurrence, so a template may use the same placeholder
        // several times.
        if (isLanguageEnabled == 1){
            query = query.replace("@language", getFilterArray(PersonalizationManager.getInstance().getSelectedLanguage()));
        }else{
            query = query.replace("@language", "");
        }
        if(isGenreEnabled == 1){
            query = query.replace("@genre", getFilterArray(PersonalizationManager.getInstance().getSelectedGenre()));
        }else{
            query = query.replace("@genre", "");
        }
        if(isStarEnabled == 1){
            query = query.replace("@star", getStarFilterArray(PersonalizationManager.getInstance().getSelectedStar()));
        }else{
            query = query.replace("@star", "");
        }
        return query;
    }

    /**
     * Builds a quoted, comma-separated list with no brackets. For example, values Hindi and
     * English give "hindi","english", and an empty list gives an empty string. Values are
     * lowercased, so a null value throws.
     */
    private String getFilterArray(List<Personalization> personalizations) {
        String filter = "";
        for (int i = 0; i < personalizations.size(); i++){
            filter += "\"" + personalizations.get(i).value.toLowerCase() + "\"";
            if(i < personalizations.size() -1){
                filter = filter + ",";
            }
        }
        return filter;
    }

    /**
     * Same shape as getFilterArray, but it uses each item's id without lowercasing, so ids 12 and
     * 40 give "12","40".
     */
    private String getStarFilterArray(List<Personalization> personalizations) {
        String filter = "";
        for (int i = 0; i < personalizations.size(); i++){
            filter += "\"" + personalizations.get(i).id + "\"";
            if(i < personalizations.size() -1){
                filter = filter + ",";
            }
        }
        return filter;
    }
}
