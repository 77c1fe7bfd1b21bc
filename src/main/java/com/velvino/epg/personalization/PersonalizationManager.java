/*
 * Process-wide singleton that holds the personalization catalog (languages, genres, stars) and the
 * current selection of each, keyed by the string form of the item id in insertion-ordered maps.
 * setPersonalization fills both the catalog and the selection from a server Personalizations
 * object, and callers then add or remove selections. isLanguageChangesMade compares the language
 * selection with the catalog. setPersonalizationFilter turns a selection into a query filter kept
 * in PreferenceHelper, which getPersonalizationFilter later reads back and joins onto a request
 * URL. The static download and search methods unwrap LanguageWrapper responses into Languages for
 * their callers.
 */
package com.velvino.epg.personalization;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.personalization.dto.LanguageWrapper;
import com.velvino.epg.personalization.dto.Languages;
import com.velvino.epg.personalization.dto.Personalization;
import com.velvino.epg.personalization.dto.Personalizations;
import com.velvino.epg.personalization.ui.PersonalizationBaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonalizationManager extends BaseManager {

    /**
     * Lazily created by the synchronized getInstance. clear() sets it to null, so the next
     * getInstance builds a new, empty manager; the maps themselves are not synchronized.
     */
    private static PersonalizationManager sInstance;
    private Personalizations mPersonalization;
    /**
     * Catalog maps keyed by "" + id, for example id 7 becomes "7". LinkedHashMap keeps
     * first-insertion order, so adding the same id again replaces the value but keeps its place in
     * the returned lists.
     */
    private Map<String, Personalization> mLanguageMap = new LinkedHashMap<>();
    private Map<String, Personalization> mGenreMap = new LinkedHashMap<>();
    private Map<String, Personalization> mStarMap = new LinkedHashMap<>();

    /**
     * Selection maps with the same keys as the catalog. When both maps hold the same instance for
     * an id, as setPersonalization puts them, isLanguageChangesMade sees no status difference for
     * that id.
     */
    private Map<String, Personalization> mSelectedLangMap = new LinkedHashMap<>();
    private Map<String, Personalization> mSelectedGenreMap = new LinkedHashMap<>();
    private Map<String, Personalization> mSelectedStarMap = new LinkedHashMap<>();

    public static synchronized PersonalizationManager getInstance() {
        if (sInstance == null) {
            sInstance = new PersonalizationManager();
        }
        return sInstance;
    }

    private PersonalizationManager() {
    }

    public void addLanguage(Personalization personalization) {
        mLanguageMap.put("" + personalization.id, personalization);
    }

    public void addGenre(Personalization personalization) {
        Log.i("GenreList", "mGenreList.get(j) " + personalization);

        mGenreMap.put("" + personalization.id, personalization);
    }

    public void addStar(Personalization personalization) {
        mStarMap.put("" + personalization.id, personalization);
    }

    /**
     * Returns a new list each time, so changing the list does not change the map. The
     * Personalization objects in it are still shared.
     */
    public List<Personalization> getLanguageList() {
        return new ArrayList<>(mLanguageMap.values());
    }

    public List<Personalization> getGenreList() {
        return new ArrayList<>(mGenreMap.values());
    }

    public List<Personalization> getStarList() {
        return new ArrayList<>(mStarMap.values());
    }

    // Langauge
    public void setSelectedLanguages(Map<String, Personalization> langMap) {
        // Replaces the map reference instead of copying it, so later add and remove calls change
        // the caller's map.
        mSelectedLangMap = langMap;
    }

    public void addSelectedLanguage(Personalization personalization) {
        mSelectedLangMap.put("" + personalization.id, personalization);
    }

    public List<Personalization> getSelectedLanguage() {
        return new ArrayList<>(mSelectedLangMap.values());
    }

    public void removeSelectedLanguage(Personalization personalization) {
        mSelectedLangMap.remove("" + personalization.id);
    }

    // Genre

    public void addSelectedGenre(Personalization personalization) {
        mSelectedGenreMap.put("" + personalization.id, personalization);
    }

    /**
     * Unlike getSelectedGenre, this returns the live map, and changes made by the caller go
     * straight into the selection.
     */
    public Map<String, Personalization> getSelectedGenreMap() {
        return mSelectedGenreMap;
    }

    public List<Personalization> getSelectedGenre() {
        return new ArrayList<>(mSelectedGenreMap.values());
    }

    public void removeSelectedGenre(Personalization personalization) {
        mSelectedGenreMap.remove("" + personalization.id);
    }

    // Stars
    public void addSelectedStar(Personalization personalization) {
        mSelectedStarMap.put("" + personalization.id, personalization);
    }

    public List<Personalization> getSelectedStar() {
        return new ArrayList<>(mSelectedStarMap.values());
    }

    public void removeSelectedStar(Personalization personalization) {
        mSelectedStarMap.remove("" + personalization.id);
    }


    /**
     * True when no language is selected, or when any selected entry is missing from the catalog or
     * its status differs from the catalog entry with the same id.
     */
    public boolean isLanguageChangesMade() {
        // An empty selection counts as a change, so the method returns true before any comparison
        // is made.
        if (mSelectedLangMap.size() != 0) {
            Iterator it = mSelectedLangMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Personalization> pair = (Map.Entry) it.next();
                Personalization pn = mSelectedLangMap.get(pair.getKey());
                if (pn != null) {
                    // Example: selected {"3": status 1} against catalog {"3": status 0} returns
                    // true, and so does a catalog with no "3" at all. Only when every selected id
                    // matches a catalog entry with an equal status does the loop end and return
                    // false.
                    if(mLanguageMap.get(pair.getKey()) == null || pn.status != mLanguageMap.get(pair.getKey()).status){
                        return true;
                    }
                }else {
                    return true;
                }

            }

        } else {
            return true;
        }
        return false;
    }

    /**
     * Empties only the catalog maps; the selections and mPersonalization stay as they were.
     */
    public void clearPersonalization() {
        mLanguageMap.clear();
        mGenreMap.clear();
        mStarMap.clear();
    }

    public static void clear() {
        sInstance = null;
    }


    public static void downloadPersonalizationList(Context context, String requestUrl, final Response.Listener<Languages> successListener, final Response.ErrorListener errorListener, String requestTag, int startIndex) {
        // Adapts the connection-level listeners: a LanguageWrapper response is reduced to
        // getLanguages(), and errors pass through unchanged.
        PersonalizationConnectionManager.downloadPersonalizationList(context, requestUrl, new Response.Listener<LanguageWrapper>() {
                    @Override
                    public void onResponse(LanguageWrapper response) {
                        successListener.onResponse(response.getLanguages());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorListener.onErrorResponse(error);
                    }
                }, requestTag,
                startIndex);

    }


    public static void searchPersonalisation(Context context, String requestUrl, final Response.Listener<Languages> successListener, final Response.ErrorListener errorListener, String requestTag, int startIndex) {

        // The same unwrapping as downloadPersonalizationList, but over the searchStarList request.
        PersonalizationConnectionManager.searchStarList(context, requestUrl, new Response.Listener<LanguageWrapper>() {
                    @Override
                    public void onResponse(LanguageWrapper response) {
                        successListener.onResponse(response.getLanguages());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorListener.onErrorResponse(error);
                    }
                }, requestTag,
                startIndex);
    }

    /**
     * Adds entries without clearing first, so a second call merges with the first, and items with
     * the same id replace the earlier ones. The languages, genres and stars lists must be
     * non-null. Items are added through getInstance() rather than this, so they go to whichever
     * instance is current.
     */
    public void setPersonalization(@NonNull Personalizations personalization){
        mPersonalization = personalization;
        for (int i=0;i<mPersonalization.getLanguages().size();i++){
            PersonalizationManager.getInstance().addLanguage(mPersonalization.getLanguages().get(i));
            PersonalizationManager.getInstance().addSelectedLanguage(mPersonalization.getLanguages().get(i));
        }

        for (int i=0;i<mPersonalization.getGenres().size();i++){
            PersonalizationManager.getInstance().addGenre(mPersonalization.getGenres().get(i));
            PersonalizationManager.getInstance().addSelectedGenre(mPersonalization.getGenres().get(i));
        }

        for (int i=0;i<mPersonalization.getStars().size();i++){
            PersonalizationManager.getInstance().addStar(mPersonalization.getStars().get(i));
            PersonalizationManager.getInstance().addSelectedStar(mPersonalization.getStars().get(i));
        }
    }

    @Nullable
    public Personalizations getPersonalization(){
        return mPersonalization;
    }

    public String getPersonalizationFilter(String url, Context context, PersonalizationBaseFragment.PersonalizationScreen type) {
        String filter="";
        // The STAR type and any other type read the stored language filter, the same one as
        // LANGUAGE.
        switch (type) {
            case LANGUAGE:
                filter=PreferenceHelper.getInstance(context).getPersonalizationLanguageFilter();
                break;
            case GENRE:
                filter=PreferenceHelper.getInstance(context).getPersonalizationGenreFilter();
                break;
            case STAR:
                filter=PreferenceHelper.getInstance(context).getPersonalizationLanguageFilter();
                break;
            default:
                filter=PreferenceHelper.getInstance(context).getPersonalizationLanguageFilter();
                break;
        }
        // A null or empty stored filter means no filtering, so the URL is left as it is.
        if (TextUtils.isEmpty(filter)) {
            return "";
        }
        // When the URL already has a q= query, the stored "q=(...)" is split on "=" and only the
        // part after the first "=" is kept and ANDed on. For example,
        // "q=(searchlanguage:a%20OR%20searchlanguage:b)" gives
        // "%20AND%20(searchlanguage:a%20OR%20searchlanguage:b)". Any text after a further "=" is
        // dropped.
        if(url.contains("q=")){
            String queryString = filter;
            if (queryString != null) {
                String arr[] = queryString.split("=");
                if (arr.length > 1) queryString = arr[1];
                else{
                    queryString="";
                }
            } else {
                queryString="";
            }
            return "%20AND%20"+queryString;
        }else {
            // Otherwise the whole "q=(...)" is returned with "&" in front if the URL already has a
            // query string, or "?" in front if it does not. For example, ".../list?page=1" gets
            // "&q=(...)".
            if(url.contains("?")){
                filter="&"+filter;
            }else{
                filter="?"+filter;
            }
            return filter;
        }

    }

    /**
     * Builds the filter from the current selection and stores it for getPersonalizationFilter to
     * use. An empty selection stores "", which later turns filtering off. The STAR type stores
     * nothing.
     */
    public void setPersonalizationFilter(Context context, PersonalizationBaseFragment.PersonalizationScreen type) {
        String filter="";
        switch (type) {
            case LANGUAGE:
                filter=getFilter(getSelectedLanguage(),"searchlanguage:");
                if (!TextUtils.isEmpty(filter)) {
                    filter = "q=" + filter;
                }
                PreferenceHelper.getInstance(context).setPersonalizationLanguageFilter(filter);
                break;
            case GENRE:
                filter=getFilter(getSelectedGenre(),"genre:");
                if (!TextUtils.isEmpty(filter)) {
                    filter = "q=" + filter;
                }
                PreferenceHelper.getInstance(context).setPersonalizationGenreFilter(filter);
                break;
            case STAR:
                break;
        }
    }


    /**
     * Joins the prefix and value of each item with %20OR%20 inside parentheses. For example,
     * values a and b with "genre:" give "(genre:a%20OR%20genre:b)", and an empty list gives "".
     * Values are put in as they are, without URL encoding.
     */
    private String  getFilter(List<Personalization> list,String keyFilter){
        String filter="";
        if (list.size()== 0) {
            return "";
        }
        for (int i=0;i<list.size();i++){
            filter=filter+keyFilter+list.get(i).value;
            if(i!=list.size()-1){
                filter=filter+"%20OR%20";
            }
        }
        filter = "("+filter+")";

        return filter;

    }
    /**
     * The same language clause that setPersonalizationFilter stores, but without the "q=" prefix
     * and without saving it.
     */
    public String getLanguageFilter(){
        return getFilter(getSelectedLanguage(),"searchlanguage:");
    }
}
