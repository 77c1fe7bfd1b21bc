/*
 * Reminder list along with the total count from the response.
 */
package com.velvino.epg.common.dto;

import java.util.List;

public class Reminders {
    public int total;
    public List<Reminder> reminders;
}
