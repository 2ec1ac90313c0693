package com.calvelio.mna.base;

/**
 * Told when the ad manager's start has finished, or why it failed.
 */
public interface InitializeListener {
    void OnInitialized();

    /**
     * The error is readable text, e.g. "ad server answered 500" or "invalid ad config".
     */
    void OnInitializedError(String error);
}
