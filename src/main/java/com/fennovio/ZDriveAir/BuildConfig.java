package com.fennovio.ZDriveAir;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
