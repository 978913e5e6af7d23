/*
 * Holds parallel lists of day start times and per-day maps of app to usage. The constructor
 * rejects lists of unequal length, dailyTotals sums each day's map, and perAppOn picks one day's
 * map by the nearest start time.
 */
package com.valvoro.nudge.domain.usage;

import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class WeeklyUsage {
    public final ArrayList dayStartsMs;
    public final ArrayList perDayPerApp;

    public WeeklyUsage(ArrayList dayStartsMs, ArrayList perDayPerApp) {
        this.dayStartsMs = dayStartsMs;
        this.perDayPerApp = perDayPerApp;
        if (dayStartsMs.size() != perDayPerApp.size()) {
            throw new IllegalArgumentException(dayStartsMs.size() + " day starts but " + perDayPerApp.size() + " day buckets");
        }
    }

    public final ArrayList dailyTotals() {
        // Yields one total per day in list order; an empty day map sums to 0.
        ArrayList totals = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.perDayPerApp, 10));
        for (int i = 0; i < this.perDayPerApp.size(); i++) {
            Map perApp = (Map) this.perDayPerApp.get(i);
            totals.add(Long.valueOf(CollectionsKt.sumOfLong((Iterable) perApp.values())));
        }
        return totals;
    }

    /** Per-app usage of the day whose start is nearest to dayMs, if within twelve hours. */
    public final Map<String, Long> perAppOn(long dayMs) {
        int nearestIndex = -1;
        long nearestDistance = Long.MAX_VALUE;
        for (int i = 0; i < this.dayStartsMs.size(); i++) {
            long distance = Math.abs(((Number) this.dayStartsMs.get(i)).longValue() - dayMs);
            // The strict less-than keeps the earliest index when two starts are equally near.
            if (distance < nearestDistance) {
                nearestIndex = i;
                nearestDistance = distance;
            }
        }
        // 43200000 ms is twelve hours, so a start 13 hours away yields -1 and an empty map. With
        // no days at all, the distance stays at Long.MAX_VALUE and the index is -1.
        int index = nearestDistance <= 43200000L ? nearestIndex : -1;
        if (index >= 0 && index < this.perDayPerApp.size()) {
            return (Map) this.perDayPerApp.get(index);
        }
        return MapsKt.emptyMap();
    }
}
