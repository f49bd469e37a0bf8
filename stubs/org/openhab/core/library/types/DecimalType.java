/*
 * Unlike openHAB's DecimalType, this stub has no toString that prints the number.
 */
package org.openhab.core.library.types;

import java.math.BigDecimal;

import org.openhab.core.types.State;

/**
 * Stand-in for the host platform's {@link DecimalType}: a decimal number state. Only what this library calls.
 */
public class DecimalType implements State {

    private final BigDecimal value;

    public DecimalType(BigDecimal value) {
        this.value = value;
    }

    public double doubleValue() {
        return value.doubleValue();
    }
}
