/*
 * Checks two version values from h against fixed major, minor and micro numbers, one helper
 * comparing each part.
 */
package com.google.ads.mediation.bidmachine.common;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.VersionInfo;

import org.junit.Test;

public class HTest {
    @Test
    public void readsTheSdkAndAdapterVersions() {
        assertVersion(3, 7, 1, h.a());
        assertVersion(3, 7, 151, h.b());
    }

    /**
     * Each part is asserted on its own, expected first, so a failure names the first differing
     * part.
     */
    private static void assertVersion(int major, int minor, int micro, VersionInfo versionInfo) {
        assertEquals(major, versionInfo.getMajorVersion());
        assertEquals(minor, versionInfo.getMinorVersion());
        assertEquals(micro, versionInfo.getMicroVersion());
    }
}
