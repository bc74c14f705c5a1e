package com.elvalia.hdr;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
