package com.valvoro.nudge.domain.surfaces;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.collections.MapsKt__MapsKt;

/**
 * Singleton of Instagram resource ids and text labels that its NodeLocator entries match against.
 */
public final class InstagramSurfaces implements PlatformSurfaces {
    public static final InstagramSurfaces INSTANCE;
    public static final Map vanishableTabs;
    public static final NodeLocator titleLocator;
    public static final SteerRecipe followingSteer;

    static {
        InstagramSurfaces instagramSurfaces = new InstagramSurfaces();
        INSTANCE = instagramSurfaces;
        List players = CollectionsKt__CollectionsKt.listOf("com.instagram.android:id/clips_tab");
        int i = 10;
        // Key REELS names the one vanishable tab; looking up any other name returns null.
        vanishableTabs = MapsKt__MapsKt.mapOf(new Pair("REELS", new NodeLocator(players, CollectionsKt__CollectionsKt.listOf("Reels"), i)));
        titleLocator = new NodeLocator(CollectionsKt__CollectionsKt.listOf("com.instagram.android:id/action_bar_title"), null, 14);
        // Recipe order: title view, then context menu item, then the label reading Following.
        followingSteer = new SteerRecipe(new NodeLocator(CollectionsKt__CollectionsKt.listOf("com.instagram.android:id/action_bar_title_view"), null, 14), new NodeLocator(CollectionsKt__CollectionsKt.listOf("com.instagram.android:id/context_menu_item"), null, 14), new NodeLocator(CollectionsKt__CollectionsKt.listOf("com.instagram.android:id/context_menu_item_label"), CollectionsKt__CollectionsKt.listOf("Following"), CollectionsKt__CollectionsKt.listOf("Following"), true));
    }
}
