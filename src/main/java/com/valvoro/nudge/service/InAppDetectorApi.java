/*
 * Maps a package name and its accessibility node tree to an InAppDetector.Feature.
 */
package com.valvoro.nudge.service;

import android.view.accessibility.AccessibilityNodeInfo;

public interface InAppDetectorApi {
    InAppDetector.Feature detectFeature(String packageName, AccessibilityNodeInfo rootNode);
}
