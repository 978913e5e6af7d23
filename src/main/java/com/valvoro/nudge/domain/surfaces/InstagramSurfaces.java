/*
 * Describes Instagram's screen surfaces as node locators, all built once in the static block
 * behind the INSTANCE singleton: one hideable tab, the action bar title, and a steer recipe made
 * of three locators.
 */
package com.valvoro.nudge.domain.surfaces;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class InstagramSurfaces implements PlatformSurfaces {
    public static final InstagramSurfaces INSTANCE;
    public static final Map vanishableTabs;
    public static final NodeLocator titleLocator;
    public static final SteerRecipe followingSteer;

    @Override
    public String getPackageName() {
        return "com.instagram.android";
    }

    static {
        InstagramSurfaces instagramSurfaces = new InstagramSurfaces();
        INSTANCE = instagramSurfaces;
        List players = CollectionsKt.listOf("com.instagram.android:id/clips_tab");
        // The map has a single entry, REELS, whose locator carries the clips tab view id and the
        // string "Reels" and leaves its second list empty.
        vanishableTabs = MapsKt.mapOf(new Pair("REELS", new NodeLocator(players, CollectionsKt.emptyList(), CollectionsKt.listOf("Reels"), false)));
        titleLocator = new NodeLocator(CollectionsKt.listOf("com.instagram.android:id/action_bar_title"), CollectionsKt.emptyList(), CollectionsKt.emptyList(), false);
        // Of the three locators, only the last fills its second and third lists, both with
        // "Following", and sets the final flag to true; the first two carry just a view id (title
        // view, then context menu item).
        followingSteer = new SteerRecipe(new NodeLocator(CollectionsKt.listOf("com.instagram.android:id/action_bar_title_view"), CollectionsKt.emptyList(), CollectionsKt.emptyList(), false), new NodeLocator(CollectionsKt.listOf("com.instagram.android:id/context_menu_item"), CollectionsKt.emptyList(), CollectionsKt.emptyList(), false), new NodeLocator(CollectionsKt.listOf("com.instagram.android:id/context_menu_item_label"), CollectionsKt.listOf("Following"), CollectionsKt.listOf("Following"), true));
    }
}
