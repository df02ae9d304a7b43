package org.fenrovik.eurolineslovakia;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
