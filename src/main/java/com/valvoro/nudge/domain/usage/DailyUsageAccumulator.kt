package com.valvoro.nudge.domain.usage

/**
 * Accumulates foreground spans into per-day, per-package foreground milliseconds.
 *
 * A span that crosses a day boundary is split at the boundary. The part of a span that
 * lies before the latest already-credited time is dropped, so overlapping spans are not
 * counted twice.
 *
 * Spans reach [addSpan] through [eventSink]. Read [buckets] for the result.
 */
class DailyUsageAccumulator(
    /**
     * Sorted ascending list of day start timestamps; each adjacent pair bounds one bucket.
     *
     * For example: [day0Start, day1Start, day2Start, day3Start]
     * yields 3 buckets: [day0, day1, day2].
     *
     * Time before the first or after the last boundary is not counted. Example:
     *
     * ```
     * boundaries = [midnightYesterday, midnightToday]
     * → buckets[0] = yesterday's spans [midnightYesterday, midnightToday)
     * ```
     */
    private val dayBoundariesMs: List<Long>,
) {
    init {
        // Two boundaries bound one bucket, so fewer leave buckets empty.
        require(dayBoundariesMs.size >= 2) {
            "need at least one day: a boundary list of ${dayBoundariesMs.size} describes no bucket"
        }
        for (i in 0 until dayBoundariesMs.size - 1) {
            // Equal boundaries would describe an empty bucket, and a descending pair would break
            // the early exit in addSpan.
            require(dayBoundariesMs[i] < dayBoundariesMs[i + 1]) {
                "day boundaries must be strictly ascending, got $dayBoundariesMs"
            }
        }
    }

    /**
     * Accumulated foreground milliseconds per day per package.
     * Bucket N corresponds to [day start, day end) where day start is [dayBoundariesMs][N]
     * and day end is [dayBoundariesMs][N+1].
     */
    val buckets: MutableList<MutableMap<String, Long>> =
        MutableList(dayBoundariesMs.size - 1) { mutableMapOf() }

    /**
     * Spans reported through this tracker go into addSpan and share its high water mark.
     */
    val eventSink = ForegroundSpanTracker(::addSpan)

    /**
     * High water mark: the latest timestamp credited so far. The part of any later span
     * that starts before this is trimmed so the same time is not counted twice.
     */
    private var lastSpanEndMs = Long.MIN_VALUE

    /**
     * Credits a closed foreground span to the day buckets it overlaps.
     *
     * @param packageName app that had foreground
     * @param startMs absolute timestamp, span start
     * @param endMs absolute timestamp, span end
     */
    fun addSpan(packageName: String, startMs: Long, endMs: Long) {
        // Clamp to day window
        var spanStart = maxOf(startMs, dayBoundariesMs.first())
        // Trim any part already credited (paused→resume dedup).
        spanStart = maxOf(spanStart, lastSpanEndMs)
        val spanEnd = minOf(endMs, dayBoundariesMs.last())
        // Nothing is credited and the mark is unchanged when the span is already credited, lies
        // outside the window, or is empty or inverted.
        if (spanStart >= spanEnd) return

        // Only a non-empty span raises the mark, and since spanEnd > spanStart >= the old mark, it
        // never moves backwards. The mark is shared by all packages, so another package's
        // overlapping span is trimmed as well.
        lastSpanEndMs = spanEnd

        // Find which buckets this span overlaps and allocate proportionally.
        for (bucketIdx in buckets.indices) {
            val boundaryStart = dayBoundariesMs[bucketIdx]
            // Breaking here is valid only because the init block guarantees ascending boundaries.
            if (boundaryStart >= spanEnd) break // span ends before this bucket
            val boundaryEnd = dayBoundariesMs[bucketIdx + 1]
            if (boundaryEnd <= spanStart) continue // span starts after this bucket

            // Example: boundaries [0, 100, 200] and span 80..150 credit 20 ms to bucket 0 and 50
            // ms to bucket 1.
            val bucketStart = maxOf(spanStart, boundaryStart)
            val bucketEnd = minOf(spanEnd, boundaryEnd)
            val contributeMs = bucketEnd - bucketStart
            if (contributeMs > 0) {
                buckets[bucketIdx][packageName] = (buckets[bucketIdx][packageName] ?: 0L) + contributeMs
            }
        }
    }
}
