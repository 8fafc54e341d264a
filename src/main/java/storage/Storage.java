/*
 * Holds no state of its own apart from the public static instance slot, which stays null until
 * some code assigns it.
 */
package storage;

/**
 * The shared store that TokenExpiryChecker.getInstance creates once and hands to the checker.
 */
public final class Storage {
    public static Storage instance;

    public Storage() {
    }
}
