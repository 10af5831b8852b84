// Stand-in for the Facebook audience network's AdSettings: test devices mean nothing here.
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing, unlike the real SDK, which records the hash as a test device.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
