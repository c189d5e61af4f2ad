/*
 * Declares an empty class with no fields or methods.
 */
package com.evvotec.android.Utils;

public class Logging {
}
