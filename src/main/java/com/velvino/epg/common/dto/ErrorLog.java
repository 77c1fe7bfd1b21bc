/*
 * Plain holder for an error log entry, made of a message string and a file string.
 */
package com.velvino.epg.common.dto;

public class ErrorLog {
    public String message;
    public String file;
}
