/*
 * Carries a single reminder id, posted inside a RemindersPost list.
 */
package com.velvino.epg.common.dto;

public class ReminderPost {
        public String id;
}
