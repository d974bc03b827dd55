package com.valdelix.yaohuo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
