package cn.jalvetix.app.ncov;

public final class BuildConfig {
}
