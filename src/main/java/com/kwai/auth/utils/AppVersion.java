/*
 * Holds an immutable four-part version number major.minor.bugfix.build, created only through the
 * static of factories, which return null rather than throwing on empty text, fewer than two
 * dot-separated parts or any negative part. The string factory splits on dots, parses each part
 * leniently and passes the numbers to the four-int factory for validation. Ordering, equality and
 * hashing use all four parts.
 */
package com.kwai.auth.utils;

import android.text.TextUtils;

/**
 * 用来表示一个App版本号，支持四段式版本号 ${major}.${minor}.${bugfix}.${build}。
 */
class AppVersion implements Comparable<AppVersion> {
    //主要版本号
    private final int major;
    //次要版本号
    private final int minor;
    //修复版本号
    private final int bugfix;
    //自增版本号
    private final int build;

    /**
     * Private, so every instance has passed the non-negative checks in the four-int factory.
     */
    private AppVersion(
            int major,
            int minor,
            int bugfix,
            int build
    ) {
        this.major = major;
        this.minor = minor;
        this.bugfix = bugfix;
        this.build = build;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static int compare(AppVersion av1, AppVersion av2) {
        int res;
        if ((res = Integer.compare(av1.major, av2.major)) != 0) {
            return res;
        }
        if ((res = Integer.compare(av1.minor, av2.minor)) != 0) {
            return res;
        }
        if ((res = Integer.compare(av1.bugfix, av2.bugfix)) != 0) {
            return res;
        }
        if ((res = Integer.compare(av1.build, av2.build)) != 0) {
            return res;
        }
        return 0;
    }

    /**
     * Fills bugfix and build with zero, so of(2, 1) equals of(2, 1, 0, 0).
     */
    public static AppVersion of(int major, int minor) {
        return AppVersion.of(major, minor, 0, 0);
    }

    public static AppVersion of(
            int major,
            int minor,
            int bugfix,
            int build
    ) {
        // checkArgument throws on the first negative part, and catching that turns any negative
        // input into a null result.
        try {
            checkArgument(major >= 0);
            checkArgument(minor >= 0);
            checkArgument(bugfix >= 0);
            checkArgument(build >= 0);
        } catch (Throwable ignore) {
            return null;
        }
        return new AppVersion(major, minor, bugfix, build);
    }

    public static AppVersion of(String appVersion) {
        if (TextUtils.isEmpty(appVersion)) {
            return null;
        }
        // split drops trailing empty strings, so "3." gives one part and returns null, while "3.x"
        // gives major 3 and minor 0.
        String[] versionNumberParts = appVersion.split("\\.");
        if (versionNumberParts.length < 2) {
            return null;
        }

        int major = AppVersion.safelyParseInt(versionNumberParts[0], 0);
        int minor = AppVersion.safelyParseInt(versionNumberParts[1], 0);
        // A missing third or fourth part defaults to zero, and any part after the fourth is
        // ignored.
        int bugfix = versionNumberParts.length >= 3 ? AppVersion.safelyParseInt(versionNumberParts[2], 0) : 0;
        int build = versionNumberParts.length >= 4 ? AppVersion.safelyParseInt(versionNumberParts[3], 0) : 0;
        return AppVersion.of(major, minor, bugfix, build);
    }

    /**
     * Returns the default for empty text or text that is not a plain int, such as "1a" or a value
     * past the int range; "-2" still parses, and of then rejects it.
     */
    public static int safelyParseInt(String s, int defaultValue) {
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ignore) {
            ignore.printStackTrace();
            return defaultValue;
        }
    }

    @Override
    public int compareTo(AppVersion another) {
        return AppVersion.compare(this, another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof AppVersion)) {
            return false;
        }
        AppVersion version = (AppVersion) o;
        if (bugfix != version.bugfix) {
            return false;
        }
        if (build != version.build) {
            return false;
        }
        if (major != version.major) {
            return false;
        }
        if (minor != version.minor) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + bugfix;
        result = 31 * result + build;
        result = 31 * result + major;
        result = 31 * result + minor;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(major);
        sb.append('.').append(minor).append('.').append(bugfix);
        if (build > 0) {
            sb.append('.').append(build);
        }
        return sb.toString();
    }
}
