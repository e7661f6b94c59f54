package com.zalrorix.portals_package2925;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
