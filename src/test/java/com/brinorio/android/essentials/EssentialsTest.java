/*
 * Tests the essentials library under Robolectric. One test writes GPS data into a real JPEG and
 * reads it back. Another checks the version helpers against the running SDK level, and a third
 * checks that Reachability follows the active network set on the shadow ConnectivityManager.
 */
package com.brinorio.android.essentials;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;


import com.brinorio.android.essentials.media.ExifInterface;
import com.brinorio.android.essentials.networking.Reachability;
import com.brinorio.android.essentials.util.System;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EssentialsTest {

    @Test
    public void exifLocationRoundTripsThroughAJpeg() throws Exception {
        File jpeg = File.createTempFile("photo", ".jpg");
        // An 8 by 8 black image written by ImageIO is just a valid JPEG that can carry EXIF data.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Location location = new Location("gps");
        location.setLatitude(-33.8688);
        // The negative longitude and altitude test the EXIF reference tags, since EXIF stores
        // magnitudes and keeps the sign in a separate reference.
        location.setLongitude(-151.2093);
        location.setAltitude(-12.5);
        location.setTime(1367489096789L); // 2013-05-02 10:04:56.789 UTC

        TimeZone zone = TimeZone.getDefault();
        // The write happens under a default time zone other than UTC, while the assertions expect
        // the UTC time, so a writer that used the local zone would fail.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            ExifInterface exif = new ExifInterface(jpeg);
            exif.setLocation(location);
            exif.saveAttributes();
        } finally {
            // Restores the zone so later tests see the original default.
            TimeZone.setDefault(zone);
        }

        ExifInterface read = new ExifInterface(jpeg);
        Location back = read.getLocation();
        // A tolerance of one arc second (1/3600 of a degree), which allows for rounding when
        // degrees are stored as degrees, minutes and seconds.
        assertEquals(-33.8688, back.getLatitude(), 1 / 3600.0);
        assertEquals(-151.2093, back.getLongitude(), 1 / 3600.0);
        // The 0 argument is the value returned when no altitude is stored.
        assertEquals(-12.5, read.getAltitude(0), 0.001);
        assertEquals("2013:05:02", read.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
        assertEquals("10:04:56", read.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
    }

    @Test
    public void isVersionPassesAtAndBelowTheRunningLevelOnly() {
        int level = Build.VERSION.SDK_INT;
        assertTrue(System.isVersion(level));
        assertTrue(System.isVersion(level - 1));
        // Only the level above the running one must fail, so the check is "at or below" rather
        // than "equal".
        assertFalse(System.isVersion(level + 1));
        assertTrue(System.isJellyBean());
    }

    @Test
    public void reachabilityFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric starts with a connected active network.
        assertTrue(Reachability.isNetworkingAvailable(context));
        // With no active network the answer must become false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Reachability.isNetworkingAvailable(context));
    }
}
