/*
 * Request body posted by AnalyticsManager.postShowsClickStream. It has the click-stream fields
 * plus applanguage, channel, title and type, and Gson turns the field names into the JSON keys.
 * Its label field receives the bookmark status rather than the screen label.
 */
package com.velvino.epg.analytics.dto;

public class ShowsClickStreamBody {
    /**
     * page : 1
     * prevpage : 1
     * id : string
     * acttype : 1
     * section : 1
     * label : string
     * intime : string
     * outtime : string
     * text : string
     */
    private int page;
    private int prevpage;
    private String id;
    private int acttype;
    private int section;
    private String label;
    private String intime;
    private String outtime;
    private String text;
    private String fs1;
    private String fs2;
    private String fs3;
    private String fs4;
    private String sectionlabel;
    private String genre;
    private String language;
    /**
     * The JSON key is applanguage, while the constructor parameter is named app_language.
     */
    private String applanguage;
    private String channel;
    private String title;
    private String type;

    /**
     * Arguments are stored unchanged in the order of the declared fields, so callers must keep the
     * positional order, especially the many adjacent String parameters.
     */
    public ShowsClickStreamBody(int page, int prevpage, String id, int acttype, int section, String label, String intime, String outtime, String text, String fs1, String fs2, String fs3, String fs4, String sectionlabel, String genre, String language, String app_language, String channel, String title, String type) {
        this.page = page;
        this.prevpage = prevpage;
        this.id = id;
        this.acttype = acttype;
        this.section = section;
        this.label = label;
        this.intime = intime;
        this.outtime = outtime;
        this.text = text;
        this.fs1 = fs1;
        this.fs2 = fs2;
        this.fs3 = fs3;
        this.fs4 = fs4;
        this.sectionlabel = sectionlabel;
        this.genre = genre;
        this.language = language;
        this.applanguage = app_language;
        this.channel = channel;
        this.title = title;
        this.type = type;
    }
}
