// Stand-in for the Google Play services GoogleApiClient (play-services-base): the real one can't be
// had here at the version the code is written for; only the members the app calls (its Builder and
// callbacks). It connects the one local identity of /social-identity.properties.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * A client of Google Play services. connect() answers on the main thread, as the real client
 * does: onConnected while an account is signed in, or onConnectionFailed with
 * {@link ConnectionResult#SIGN_IN_REQUIRED} once the account has been cleared.
 */
public class GoogleApiClient {

    /**
     * Told when the client is connected or its connection is suspended.
     */
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Told when connecting fails.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Builds a client with its callbacks.
     */
    public static class Builder {
        private ConnectionCallbacks mConnectionCallbacks;
        private OnConnectionFailedListener mConnectionFailedListener;

        /**
         * The context is not needed: the stand-in keeps no connection to a service.
         */
        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mConnectionFailedListener = listener;
            return this;
        }

        /**
         * Every API of the stand-ins is always available, so the name is only accepted.
         */
        public Builder addApi(String api) {
            // This stub takes the API as a String name and checks nothing; the Play services
            // Builder takes an Api object.
            return this;
        }

        /**
         * The local identity grants every scope, so the scope is only accepted.
         */
        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mConnectionCallbacks, mConnectionFailedListener);
        }
    }

    private final ConnectionCallbacks mConnectionCallbacks;
    private final OnConnectionFailedListener mConnectionFailedListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;
    private boolean mAccountCleared;

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        mConnectionCallbacks = callbacks;
        mConnectionFailedListener = listener;
    }

    /**
     * Starts connecting; the result comes later on the main thread. Does nothing while connected.
     */
    public void connect() {
        if (mConnected) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnected) {
                    return;
                }
                if (mAccountCleared) {
                    if (mConnectionFailedListener != null) {
                        // In this stub the failure carries no resolution intent, so hasResolution
                        // is false, and mAccountCleared is never reset, so every later connect
                        // fails; the Play services SIGN_IN_REQUIRED result carries an intent that
                        // lets the user pick an account.
                        mConnectionFailedListener.onConnectionFailed(
                                new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                    }
                } else {
                    mConnected = true;
                    if (mConnectionCallbacks != null) {
                        mConnectionCallbacks.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Forgets the signed-in account, as Plus.AccountApi.clearDefaultAccount does; later connects
     * fail with SIGN_IN_REQUIRED.
     */
    public void clearAccount() {
        // The Play services GoogleApiClient has no such method; in this stub
        // Plus.AccountApi.clearDefaultAccount calls it.
        mAccountCleared = true;
    }
}
