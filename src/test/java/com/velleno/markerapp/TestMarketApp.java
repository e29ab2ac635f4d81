package com.velleno.markerapp;

import com.facebook.soloader.SoLoader;

/**
 * The host's part of the start: Robolectric gives the application no nativeLibraryDir, so SoLoader
 * (under Fresco) is put in test mode before MarketApp.onCreate. Robolectric picks this class by its
 * Test + name convention; it adds nothing else.
 */
public class TestMarketApp extends MarketApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
