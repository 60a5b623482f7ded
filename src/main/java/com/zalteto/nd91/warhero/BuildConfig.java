package com.zalteto.nd91.warhero;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
