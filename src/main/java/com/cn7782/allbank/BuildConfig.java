package com.cn7782.allbank;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
