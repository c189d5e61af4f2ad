package com.evvotec.android.database.client;

/**
 * Marks the classes that serve the colour data (providers and their database helpers).
 */
public interface ColorProvider {
}
