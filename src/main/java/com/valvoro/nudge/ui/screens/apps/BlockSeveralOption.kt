package com.valvoro.nudge.ui.screens.apps

/** What "Block several apps" can make. The sheet picks each option's icon by its position. */
enum class BlockSeveralOption(val title: String, val subtitle: String) {
    GROUP("A group of apps", "Pick apps or categories and give them one rule"),
    ALL_APPS("All apps except a few", "Block everything but the apps you allow"),
}
