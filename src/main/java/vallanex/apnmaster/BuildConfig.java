package vallanex.apnmaster;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
