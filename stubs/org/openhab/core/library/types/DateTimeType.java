package org.openhab.core.library.types;

import java.time.ZonedDateTime;

import org.openhab.core.types.State;

/**
 * Stand-in for the host platform's {@link DateTimeType}: a date-time state. Only what this library calls.
 */
public class DateTimeType implements State {

    private final ZonedDateTime zonedDateTime;

    public DateTimeType(ZonedDateTime zonedDateTime) {
        this.zonedDateTime = zonedDateTime;
    }

    public ZonedDateTime getZonedDateTime() {
        return zonedDateTime;
    }
}
