/*
 * Holds the languages that LanguageWrapper.getLanguages copies out of the hits, in hit order.
 */
package com.velvino.epg.language.dto;

import java.util.List;

public class LanguagesApp {
    public List<Language> language;
}
