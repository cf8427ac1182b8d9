package com.zalrabex.note2text;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
