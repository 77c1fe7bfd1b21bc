/*
 * Program guide model: a date, genre, language and total plus a list of Channel entries. Each
 * channel holds its Program entries and its Operators. Channel and Program are Parcelable, but
 * only some of their fields travel through a Parcel. Program extends BaseItem so it can carry a
 * RecyclerView view type, and two programs compare equal when their airtimes match ignoring case.
 */
package com.velvino.epg.common.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

import java.util.List;

/**
 * EPG model class
 *
 */
public class EPG {
    public String date;
    public String genre;
    public String language;
    public int total;
    public List<Channel> sections;
    /**
     * Channel as found in each search hit's _source, which EPGWrapper collects into sections.
     */
    public static class Channel implements Parcelable {
        public String id;
        public String title;
        public String channel_no;
        public String logo;
        public List<Program> sections;
        public List<Operators> operators;
        public String genre;
        public String genreid;
        public String language;
        public String languageid;
        public String trp;
        public String picture;
        public String url;
        public boolean isFavorite;
        /**
         * Being transient, this index is left out of Java serialization and out of Gson's default
         * mapping, and writeToParcel does not write it either.
         */
        public transient int liveProgramPosition;

        /**
         * Reads id, title, channel_no and logo in the same order writeToParcel writes them, so any
         * change to one side must be mirrored on the other. The programs, operators, genre,
         * picture, url and favourite flag come back as null or false.
         */
        public static Creator<Channel> CREATOR = new Creator<Channel>() {
            @Override
            public Channel createFromParcel(Parcel source) {
                Channel channel = new Channel();
                channel.id = source.readString();
                channel.title = source.readString();
                channel.channel_no = source.readString();
                channel.logo = source.readString();
                return channel;
            }

            @Override
            public Channel[] newArray(int size) {
                return new Channel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(channel_no);
            dest.writeString(logo);
        }
    }
    public static class Program extends BaseItem implements Parcelable {
        public String id;
        public String title;
        public String channel_no;
        public String channel;
        public String airtime;
        public String killtime;
        public int duration;
        public int width;
        public String date;
        public String time;
        public String logo;
        public String type;
        public int series;
        public String url;
        public boolean isFavorite;
        public boolean isDummy;
        public boolean hasReminder;
        public String language;

        public Program(RecyclerViewBaseAdapter.ViewType viewType) {
            super(viewType);
        }

        /**
         * Implicitly calls BaseItem(), so the view type defaults to ITEM.
         */
        public Program() {
        }

        /**
         * The read order must match writeToParcel exactly: id, title, channel_no, channel,
         * airtime, date, logo, url, type, killtime. Numeric and boolean fields such as duration,
         * series, isFavorite and hasReminder are not parcelled, and the view type comes back as
         * ITEM through the no-arg constructor.
         */
        public static Creator<Program> CREATOR = new Creator<Program>() {
            @Override
            public Program createFromParcel(Parcel source) {
                Program program = new Program();
                program.id = source.readString();
                program.title = source.readString();
                program.channel_no = source.readString();
                program.channel = source.readString();
                program.airtime = source.readString();
                program.date = source.readString();
                program.logo = source.readString();
                program.url = source.readString();
                program.type = source.readString();
                program.killtime = source.readString();
                return program;
            }

            @Override
            public Program[] newArray(int size) {
                return new Program[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(channel_no);
            dest.writeString(channel);
            dest.writeString(airtime);
            dest.writeString(date);
            dest.writeString(logo);
            dest.writeString(url);
            dest.writeString(type);
            dest.writeString(killtime);
        }

        @Override
        public boolean equals(Object o) {
            // Matches on airtime alone, ignoring case, which replaces BaseItem's view-type
            // comparison. As a result, indexOf and contains over program lists find the program
            // with the same airtime.
            return airtime.equalsIgnoreCase(((EPG.Program) o).airtime);
        }
    }

    public static class Operators {
        public int id;
        public String title;
        public int channel_no;
    }
}
