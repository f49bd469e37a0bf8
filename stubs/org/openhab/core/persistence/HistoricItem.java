/*
 * This stub lacks the getName method of openHAB's HistoricItem.
 */
package org.openhab.core.persistence;

import java.time.ZonedDateTime;

import org.openhab.core.types.State;

/**
 * Stand-in for the host platform's {@link HistoricItem}: an item's state at a point in time. Only what this
 * library calls.
 */
public interface HistoricItem {

    ZonedDateTime getTimestamp();

    State getState();
}
