package com.ss.android.uilib.config;

/**
 * Shared drawing settings that a list adapter hands to each of its row holders.
 */
public interface ItemConfig {
    /** Frees what the settings hold; called when the list goes away. */
    void release();
}
