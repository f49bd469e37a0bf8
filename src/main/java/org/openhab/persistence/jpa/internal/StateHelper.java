/*
 * Turns an openHAB State into the text form stored as a value. It picks a numeric or coordinate
 * form by the state's runtime type, and falls back to the state's own toString for every other
 * type.
 */
package org.openhab.persistence.jpa.internal;

import java.util.Locale;

import org.openhab.core.library.types.DateTimeType;
import org.openhab.core.library.types.DecimalType;
import org.openhab.core.library.types.PointType;
import org.openhab.core.types.State;

/**
 * A {@link StateHelper} is used to convert OpenHAB values into their string representation.
 *
 */
public class StateHelper {
    public static String toString(State state) throws Exception {
        if (state instanceof DateTimeType) {
            // Date-times become epoch milliseconds, so the zone is dropped; for example,
            // 1970-01-01T00:00:01Z gives "1000".
            return String.valueOf(((DateTimeType) state).getZonedDateTime().toInstant().toEpochMilli());
        } else if (state instanceof DecimalType) {
            return String.valueOf(((DecimalType) state).doubleValue());
        } else if (state instanceof PointType) {
            PointType pType = (PointType) state;
            // Locale.ENGLISH keeps the decimal separator a period whatever the default locale is,
            // so the three numbers stay distinct from the ';' separators.
            return String.format(Locale.ENGLISH, "%f;%f;%f", pType.getLatitude().doubleValue(),
                    pType.getLongitude().doubleValue(), pType.getAltitude().doubleValue());
        } else {
            return state.toString();
        }
    }
}
