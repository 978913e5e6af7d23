package com.valvoro.nudge.domain.groups;

import com.valvoro.nudge.domain.packages.AppCategory;

import java.util.List;

import kotlin.collections.CollectionsKt__CollectionsKt;

public abstract class GroupDefinitionKt {
    /**
     * listOf keeps this order, so iteration yields SOCIAL first and PRODUCTIVITY last.
     */
    public static final List<AppCategory> OFFERED_CATEGORIES = CollectionsKt__CollectionsKt.listOf(new AppCategory[]{AppCategory.SOCIAL, AppCategory.VIDEO, AppCategory.GAME, AppCategory.NEWS, AppCategory.AUDIO, AppCategory.IMAGE, AppCategory.MAPS, AppCategory.PRODUCTIVITY});
}
