package com.dradelor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
