// Replacement for SecureStorageLibrary (not served): the values are kept in the platform's
// SharedPreferences, unencrypted. Only the members the app calls.
package de.adorsys.android.securestoragelibrary;

public class SecureStorageException extends Exception {
    public SecureStorageException(String message) { super(message); }
}
