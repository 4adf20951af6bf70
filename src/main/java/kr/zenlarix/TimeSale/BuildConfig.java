package kr.zenlarix.TimeSale;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
