package com.valvoro.nudge.domain.packages

/**
 * The facts about a package that NUDGE cares about: its [category], whether it is [launchable] and
 * whether it declares a [homeScreen]. [NOT_INSTALLED] stands for a package that is not present.
 */
data class PackageFact(
    val category: AppCategory,
    val launchable: Boolean,
    val homeScreen: Boolean,
) {
    companion object {
        /**
         * A missing package has UNDEFINED category and is neither launchable nor a home screen.
         */
        val NOT_INSTALLED = PackageFact(AppCategory.UNDEFINED, false, false)
    }
}
