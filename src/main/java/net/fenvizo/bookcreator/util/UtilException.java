package net.fenvizo.bookcreator.util;

/**
 * Checked exception with an optional message.
 */
public class UtilException extends Exception {

    /**
     * The no-argument form leaves the message null.
     */
    public UtilException() { }

    public UtilException(String message) {
        super(message);
    }

}
