/*
 * Recharge reply holding a message, a url and a status, all as strings.
 */
package com.velvino.epg.common.dto;

public class RechargeResponse {
    public String message;
    public String url;
    public String status;
}
