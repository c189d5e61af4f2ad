/*
 * Empty bean class with no fields or methods.
 */
package com.evvotec.android.screens.pinpoint_dominant.observers.bean;

public class DominantAttributes {
}
