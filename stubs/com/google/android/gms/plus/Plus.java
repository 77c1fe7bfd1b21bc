// Stand-in for the Google Play services Plus entry point (play-services-plus): the real one can't
// be had here (the Plus API is no longer served); only the members the app calls. The signed-in
// person is the local identity of /social-identity.properties (keys google.*).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Google+ API: its name and scope for GoogleApiClient.Builder, the signed-in person
 * (PeopleApi) and account (AccountApi).
 */
public final class Plus {

    /** Name of the API, for GoogleApiClient.Builder.addApi. */
    public static final String API = "Plus.API";

    /** Scope of the Google+ sign-in. */
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    public static final People PeopleApi = new People();

    public static final Account AccountApi = new Account();

    private Plus() {
    }

    /**
     * People of Google+: here only the signed-in one.
     */
    public static final class People {
        private People() {
        }

        /**
         * The signed-in person, or null when the client is not connected.
         */
        public Person getCurrentPerson(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                return null;
            }
            Properties identity = readIdentity();
            // In this stub the person is read from the properties file at each call, and a
            // non-numeric google.gender throws NumberFormatException; Play services returns the
            // profile it loaded while connecting.
            return new Person(identity.getProperty("google.id"),
                    identity.getProperty("google.name"),
                    Integer.parseInt(identity.getProperty("google.gender", String.valueOf(Person.GENDER_OTHER))),
                    identity.getProperty("google.birthday"),
                    new Person.Image(identity.getProperty("google.picture")));
        }
    }

    /**
     * The account the client is signed in with.
     */
    public static final class Account {
        private Account() {
        }

        /**
         * The account's email address; throws IllegalStateException when not connected, as the
         * real call does.
         */
        public String getAccountName(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            // In this stub the address comes from the properties file and is null when
            // google.email is absent; Play services returns the signed-in account's name.
            return readIdentity().getProperty("google.email");
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearAccount();
        }
    }

    private static Properties readIdentity() {
        Properties identity = new Properties();
        InputStream in = Plus.class.getResourceAsStream("/social-identity.properties");
        if (in != null) {
            try {
                identity.load(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return identity;
    }
}
