package com.dalrevex.cloud;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
