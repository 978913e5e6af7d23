/*
 * Turns today's per-app block counts into the rows the top-blocked widget draws.
 */
package com.valvoro.nudge.ui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WidgetSnapshotMapper {
    public static final WidgetSnapshotMapper INSTANCE = new WidgetSnapshotMapper();

    /** The widget has room for this many rows. */
    public static final int TOP_COUNT = 3;

    /**
     * Keeps the TOP_COUNT most blocked apps, most first (ties in package order). The first bar is
     * full and the others are sized against it; labels fall back to the package name.
     */
    public WidgetSnapshot.TopBlocked topBlocked(Map<String, Integer> counts, Map<String, String> labels) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> {
            int byCount = Integer.compare(b.getValue(), a.getValue());
            return byCount != 0 ? byCount : a.getKey().compareTo(b.getKey());
        });
        List<WidgetSnapshot.BlockedApp> apps = new ArrayList<>();
        int max = entries.isEmpty() ? 0 : entries.get(0).getValue();
        for (Map.Entry<String, Integer> entry : entries) {
            if (apps.size() >= TOP_COUNT || entry.getValue() <= 0) {
                break;
            }
            String label = labels.get(entry.getKey());
            apps.add(new WidgetSnapshot.BlockedApp(
                    entry.getKey(),
                    label != null ? label : entry.getKey(),
                    entry.getValue(),
                    entry.getValue() * 100 / max));
        }
        return new WidgetSnapshot.TopBlocked(apps);
    }
}
