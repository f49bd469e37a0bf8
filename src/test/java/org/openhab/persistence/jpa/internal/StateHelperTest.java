/*
 * Checks the string StateHelper.toString stores for each kind of state: a date-time as epoch
 * milliseconds, a decimal as its plain number, UnDefType.NULL as its name, and a point as three
 * six-place numbers split by semicolons.
 */
package org.openhab.persistence.jpa.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.openhab.core.library.types.DateTimeType;
import org.openhab.core.library.types.DecimalType;
import org.openhab.core.library.types.PointType;
import org.openhab.core.types.UnDefType;

class StateHelperTest {

    @Test
    void eachKindOfStateBecomesItsStoredString() throws Exception {
        ZonedDateTime dateTime = ZonedDateTime.of(2024, 3, 1, 12, 0, 0, 0, ZoneOffset.UTC);
        // 2024-03-01T12:00Z is 1709294400 seconds after the epoch, times 1000 to give
        // milliseconds.
        assertEquals("1709294400000", StateHelper.toString(new DateTimeType(dateTime)));
        assertEquals("21.5", StateHelper.toString(new DecimalType(new BigDecimal("21.5"))));
        assertEquals("NULL", StateHelper.toString(UnDefType.NULL));
    }

    @Test
    void pointKeepsDotsUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, so this shows the point text ignores the
        // default locale. The finally block restores the default so other tests in the same JVM
        // are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            PointType point = new PointType(new DecimalType(new BigDecimal("52.5")),
                    new DecimalType(new BigDecimal("13.25")), new DecimalType(new BigDecimal("-3")));
            assertEquals("52.500000;13.250000;-3.000000", StateHelper.toString(point));
        } finally {
            Locale.setDefault(before);
        }
    }
}
