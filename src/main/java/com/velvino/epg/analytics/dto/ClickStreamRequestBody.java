/*
 * Request body for a click-stream event, built only from constructor arguments and turned into
 * JSON by Gson in AnalyticsManager. Each field name becomes a JSON key as written, so renaming a
 * field changes the sent payload. It has no getters; the object exists only to be serialized.
 */
package com.velvino.epg.analytics.dto;

public class ClickStreamRequestBody {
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
    /**
     * prevpage is filled from AnalyticsManager.PREV_PAGE, the page code of the last non-tab event.
     */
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
    /**
     * Empty for tab events and filled for page events; genre shows the reverse pattern.
     */
    private String sectionlabel;
    private String genre;
    private String language;

    /**
     * Arguments are stored unchanged; null strings are left out of the JSON by Gson's default
     * settings.
     */
    public ClickStreamRequestBody(int page, int prevpage, String id, int acttype, int section, String label, String intime, String outtime, String text, String fs1, String fs2, String fs3, String fs4, String sectionlabel, String genre, String language) {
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
    }
}
