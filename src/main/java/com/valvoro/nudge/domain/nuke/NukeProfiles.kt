package com.valvoro.nudge.domain.nuke

/**
 * Pure rules for the up-to-10 Profile slots.
 *
 * Android-free so it stays unit-testable.
 */
object NukeProfiles {

    /** Strip blanks and trim; a slot with no session packages is meaningless. */
    fun cleanPackages(packages: Set<String>): Set<String> = packages
        .map { it.trim() }
        .filterTo(linkedSetOf()) { it.isNotEmpty() }

    /** Collapse internal whitespace and trim, so "Deep  work " is one slot. */
    fun normalizeName(raw: String): String = raw.trim().replace(Regex("\\s+"), " ")

    /**
     * The 30-char limit applies after normalizing, so leading, trailing or repeated spaces do not
     * count toward it.
     */
    fun nameProblem(name: String): Refusal? {
        val normalized = normalizeName(name)

        return when {
            normalized.isEmpty() -> Refusal.BLANK_NAME
            normalized.length > 30 -> Refusal.NAME_TOO_LONG
            else -> null
        }
    }

    /** Case-insensitive, so "Deep work" and "deep work" can never both exist. */
    fun find(profiles: List<NukeProfile>, name: String): NukeProfile? {
        val normalized = normalizeName(name)

        return profiles.firstOrNull { it.name.equals(normalized, ignoreCase = true) }
    }

    /**
     * Drops profiles with a bad name, no packages or a duplicate name, normalizes
     * the names and keeps at most 10 profiles.
     */
    fun sanitize(profiles: List<NukeProfile>): List<NukeProfile> {
        val seen = mutableListOf<NukeProfile>()

        for (profile in profiles) {
            val name = profile.name

            // Name is checked before packages, so a bad name drops the profile whatever its
            // packages.
            if (nameProblem(name) != null) continue

            val packages = cleanPackages(profile.packages)

            if (packages.isEmpty()) continue
            // Compared against profiles already kept, so among case-insensitive duplicates the
            // first valid one wins and later ones are dropped.
            if (find(seen, name) != null) continue

            seen += NukeProfile(name = normalizeName(name), packages = packages)

            // Stops after 10 kept profiles, so later valid profiles are lost, not earlier ones.
            if (seen.size == 10) break
        }

        return seen
    }

    /** Why an edit of the profiles was refused. */
    enum class Refusal {
        BLANK_NAME,
        NAME_TOO_LONG,
        NOT_FOUND,
        NAME_TAKEN,
    }

    sealed interface Edit {
        data class Done(val profiles: List<NukeProfile>) : Edit
        data class Refused(val reason: Refusal) : Edit
    }
}

/** Makes the profile called [name] the first, the active one; refused when there is none. */
fun List<NukeProfile>.withActive(name: String): NukeProfiles.Edit {
    val profile = NukeProfiles.find(this, name) ?: return NukeProfiles.Edit.Refused(NukeProfiles.Refusal.NOT_FOUND)
    return NukeProfiles.Edit.Done(listOf(profile) + (this - profile))
}
