package com.velvino.epg.language.dto;

/**
 * Request body carrying the new language id to post to the server
 */

public class LanguagePostBody
{
    /**
     * Gson serialises this as an object with a single language field holding the id.
     */
    public LanguagePostBody( String language){
    this.language = language;
}

    public String language;

}
