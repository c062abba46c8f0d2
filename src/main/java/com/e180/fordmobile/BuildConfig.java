package com.e180.fordmobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
