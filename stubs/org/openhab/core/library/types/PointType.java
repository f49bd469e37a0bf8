package org.openhab.core.library.types;

import org.openhab.core.types.State;

/**
 * Stand-in for the host platform's {@link PointType}: a geographic location state (latitude, longitude,
 * altitude). Only what this library calls.
 */
public class PointType implements State {

    private final DecimalType latitude;
    private final DecimalType longitude;
    private final DecimalType altitude;

    /**
     * Keeps the coordinates as given, whereas openHAB's PointType brings latitude and longitude
     * into their ranges.
     */
    public PointType(DecimalType latitude, DecimalType longitude, DecimalType altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public DecimalType getLatitude() {
        return latitude;
    }

    public DecimalType getLongitude() {
        return longitude;
    }

    public DecimalType getAltitude() {
        return altitude;
    }
}
