/*
 * Wraps a list of Notification entries under the key notifications.
 */
package com.velvino.epg.common.dto;

import java.util.List;

public class Notifications {
    public List<Notification> notifications;
}
