package com.apps.radio.online.Interfaces;

import com.apps.radio.online.Classes.Radio;

/**
 * Receives the stream title that StreamDataRetriever read for a radio; result is null when the
 * stream sent none.
 */
public interface StreamDataReceiver {
    /**
     * The radio is passed back so the receiver can tell which station the title was read for.
     */
    void getTitle(String result, Radio radio);
}
