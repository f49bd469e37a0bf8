package org.openhab.core.types;

/**
 * Stand-in for the host platform's {@link UnDefType}: a state that holds no value. Its toString is its name.
 */
public enum UnDefType implements State {
    /**
     * openHAB also has an UNDEF constant.
     */
    NULL
}
