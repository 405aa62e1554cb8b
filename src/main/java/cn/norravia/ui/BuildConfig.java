package cn.norravia.ui;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
