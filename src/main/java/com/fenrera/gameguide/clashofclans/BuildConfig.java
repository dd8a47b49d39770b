package com.fenrera.gameguide.clashofclans;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
