// Stand-in for the Google Play services Plus Person (play-services-plus): the real one can't be had
// here (the Plus API is no longer served); only the members the app calls.
package com.google.android.gms.plus.model.people;

/**
 * A Google+ profile: id, display name, gender, birthday and picture.
 */
public class Person {

    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_OTHER = 2;

    /**
     * The profile picture.
     */
    public static class Image {
        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public boolean hasUrl() {
            return mUrl != null && mUrl.length() > 0;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    private final String mId;
    private final String mDisplayName;
    private final int mGender;
    private final String mBirthday;
    private final Image mImage;

    /**
     * In Play services Person is an interface that the library fills in; this class and its public
     * constructor exist only in this stub.
     */
    public Person(String id, String displayName, int gender, String birthday, Image image) {
        mId = id;
        mDisplayName = displayName;
        mGender = gender;
        mBirthday = birthday;
        mImage = image;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * One of GENDER_MALE, GENDER_FEMALE, GENDER_OTHER.
     */
    public int getGender() {
        return mGender;
    }

    /**
     * The birthday as yyyy-MM-dd.
     */
    public String getBirthday() {
        return mBirthday;
    }

    public Image getImage() {
        return mImage;
    }
}
