package com.quadaren.luoyeclient;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
