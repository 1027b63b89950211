// Stand-in for Firebase Remote Config, which no registry here serves: only the members called.
package com.google.firebase.remoteconfig;

/** Developer mode is off: fetches honour the cache expiration. */
public class FirebaseRemoteConfigSettings {

    /**
     * Always false here; Firebase returns the value set through its settings builder.
     */
    public boolean isDeveloperModeEnabled() {
        return false;
    }
}
