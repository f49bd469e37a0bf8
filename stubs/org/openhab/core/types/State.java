package org.openhab.core.types;

/**
 * Stand-in for the host platform's {@link State}: the state of an item. Only what this library calls.
 */
public interface State {
}
