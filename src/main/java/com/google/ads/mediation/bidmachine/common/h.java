/*
 * Builds Google Mobile Ads VersionInfo values from two fixed version strings, splitting each on
 * dots through one private helper reached via the singleton field.
 */
package com.google.ads.mediation.bidmachine.common;

import com.google.android.gms.ads.VersionInfo;

import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public final class h {

    /**
     * Single instance, created in the static block, that lets the static methods call the private
     * splitVersion.
     */
    public static final h a;

    static {
        a = new h();
    }

    private h() {
    }

    // Splits a version string on dots, dropping trailing empty parts
    private final List<String> splitVersion(String str) {
        // Kotlin split with limit 0 keeps trailing empty parts; the backward scan finds the last
        // non-empty one and keeps everything up to it, so "1.2." gives ["1","2"] and "." gives an
        // empty list.
        List<String> parts = new Regex("\\.").split(str, 0);
        if (!parts.isEmpty()) {
            ListIterator<String> iterator = parts.listIterator(parts.size());
            while (iterator.hasPrevious()) {
                if (iterator.previous().length() != 0) {
                    return CollectionsKt.take(parts, iterator.nextIndex() + 1);
                }
            }
        }
        return CollectionsKt.emptyList();
    }

    public static final VersionInfo a() {
        List<String> versionParts = a.splitVersion("3.7.1");
        // Needs at least three numeric parts; fewer throw IndexOutOfBoundsException and non-digits
        // throw NumberFormatException.
        int major = Integer.parseInt(versionParts.get(0));
        int minor = Integer.parseInt(versionParts.get(1));
        int micro = Integer.parseInt(versionParts.get(2));
        return new VersionInfo(major, minor, micro);
    }

    public static final VersionInfo b() {
        List<String> versionParts = a.splitVersion("3.7.1.51");
        int major = Integer.parseInt(versionParts.get(0));
        int minor = Integer.parseInt(versionParts.get(1));
        int micro = Integer.parseInt(versionParts.get(2)) * 100 + Integer.parseInt(versionParts.get(3));
        return new VersionInfo(major, minor, micro);
    }
}
