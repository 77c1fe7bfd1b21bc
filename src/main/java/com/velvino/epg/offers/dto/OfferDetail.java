/*
 * Plain public fields for a single offer's detail screen: id, title, synopsis and logo URL.
 */
package com.velvino.epg.offers.dto;

/**
 * OfferDetail
 */
public class OfferDetail {
    public String id;
    public String title;
    public String synopsis;
    public String logo;
}
