/*
 * Per-program status made of optional favourite, reminder and like parts. Every query treats a
 * missing part as off, zero or null. A flag counts as set only when it equals 1, so a status of 2
 * reads as not set.
 */
package com.velvino.epg.common.dto;

public class ProgramStatus {
    private String id;
    private Favourites favorites;
    private Reminders reminder;
    private Likes likes;

    public int getLikeCount(){
        // With no likes part this returns 0 rather than failing.
        return likes != null ? likes.count : 0;
    }

    public boolean isLiked(){
        return likes != null && likes.isLiked();
    }

    public boolean isFavourite(){
        return favorites != null && favorites.status == 1;
    }

    public boolean isSeriesReminder(){
        return reminder != null && reminder.series == 1;
    }

    public String getAirtime(){
        return reminder != null ? reminder.airtime : null;
    }

    public boolean hasReminder(){
        return reminder != null && reminder.status == 1;
    }

    /**
     * Does nothing when no reminder part was received; otherwise setStatus(1) makes hasReminder()
     * return true and setStatus(0) makes it return false.
     */
    public void setStatus(int status){
        if(reminder != null){
            reminder.status = status;
        }
    }

    private class Favourites{
        int status;
    }

    private class Reminders{
        int status;
        int series;
        String airtime;
    }

    public class Likes{
        int count;
        int status;

        public boolean isLiked(){
            return status == 1;
        }
    }
}
