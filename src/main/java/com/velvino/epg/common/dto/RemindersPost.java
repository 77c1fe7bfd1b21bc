/*
 * Wraps ReminderPost ids under the key reminders.
 */
package com.velvino.epg.common.dto;

import java.util.List;

public class RemindersPost {
    public List<ReminderPost> reminders;
}
