// Stand-in for the Facebook SDK CallbackManager (facebook-core): the real one can't be had here;
// only the members the app calls.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Routes activity results to the Facebook operation that started the activity, by request code.
 * The host passes every onActivityResult here.
 */
public class CallbackManager {

    /**
     * Creates callback managers.
     */
    public static class Factory {
        /**
         * The Facebook SDK's CallbackManager is an interface, and its Factory.create returns an
         * implementation class; this stub returns the class itself.
         */
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * The handler of one request code.
     */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<Callback> mCallbacks = new SparseArray<>();

    CallbackManager() {
    }

    public void registerCallback(int requestCode, Callback callback) {
        mCallbacks.put(requestCode, callback);
    }

    /**
     * Hands the result to the callback registered for requestCode.
     *
     * @return false when no callback is registered for it
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = mCallbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
