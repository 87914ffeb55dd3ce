// Stand-in for the ads SDK's AdRequest, which no registry here serves: it lets the app build its
// request so that its code compiles and runs. Nothing is requested from any ad service.
package com.google.android.gms.ads;

/**
 * Builder discards test device IDs, which the SDK records.
 */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
