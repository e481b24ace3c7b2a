package com.bradetec.empires;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
