package com.brinorio.android.essentials.media;

import android.location.Location;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Extension of the stock framework Exif reader/writer
 * that helps support writing GPS location tags.
 */
public class ExifInterface extends android.media.ExifInterface
{

    public ExifInterface(File file) throws IOException
    {
        super(file.getAbsolutePath());
    }

    public Location getLocation()
    {
        float[] latlon = new float[2];
        Location loc = null;
        // Returns null when the file has no readable latitude/longitude tags.
        if (this.getLatLong(latlon)) {
            loc = new Location("gps");
            loc.setLatitude(latlon[0]);
            loc.setLongitude(latlon[1]);
        }
        return loc;
    }

    public void setLocation(Location location)
    {
        this.setLatitude(location.getLatitude());
        this.setLongitude(location.getLongitude());
        if (location.hasAltitude()) {
            this.setAltitude(location.getAltitude());
        }
        // The GPS date and time tags hold UTC, the time in whole seconds. Tags are only held in
        // memory until saveAttributes() is called.
        Date date = new Date(location.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateStr = dateFormat.format(date);
        String timeStr = timeFormat.format(date);
        this.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, dateStr);
        this.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, timeStr);
    }

    public void setAltitude(double alt)
    {
        // "0" means above sea level; the stored altitude is always non-negative, written as the
        // rational the tag takes (a plain decimal is dropped), in millimetres.
        this.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, (alt > 0) ? "0" : "1");
        this.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, Math.round(Math.abs(alt) * 1000) + "/1000");
    }

    public void setLatitude(double lat)
    {
        int latDeg = (int)Math.abs(lat);
        // Java's % keeps the sign of lat, so abs() is needed. Seconds are truncated: -33.8688
        // gives 33°, 52', 7" as "33/1,52/1,7/1" with ref "S".
        int latMin = (int)Math.abs(((lat % 1.0) * 60.0));
        int latSec = (int)Math.abs(((((lat % 1.0) * 60.0) % 1.0) * 60.0));

        String latitude = String.format("%d/1,%d/1,%d/1", latDeg, latMin, latSec);

        this.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
        this.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, (lat > 0) ? "N" : "S");
    }

    public void setLongitude(double lon)
    {
        int lonDeg = (int)Math.abs(lon);
        int lonMin = (int)Math.abs(((lon % 1.0) * 60.0));
        int lonSec = (int)Math.abs(((((lon % 1.0) * 60.0) % 1.0) * 60.0));

        String longitude = String.format("%d/1,%d/1,%d/1", lonDeg, lonMin, lonSec);

        this.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
        this.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, (lon > 0) ? "E" : "W");
    }

}
