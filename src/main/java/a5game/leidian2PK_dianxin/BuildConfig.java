package a5game.leidian2PK_dianxin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
