/*
 * Defines two function objects meant to be passed where lambdas are expected. NukeCardLambda
 * writes a single spoken description, built from a title and a subtitle, into a semantics
 * configuration. ProfileRename validates a rename against a profile list and returns either Done
 * with the updated list or Refused with a reason.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import com.valvoro.nudge.domain.nuke.NukeProfile
import com.valvoro.nudge.domain.nuke.NukeProfiles
import com.valvoro.nudge.domain.nuke.NukeProfiles.Edit.Done
import com.valvoro.nudge.domain.nuke.NukeProfiles.Edit.Refused
import com.valvoro.nudge.domain.nuke.NukeProfiles.Refusal

class NukeCardLambda(
    private val title: String,
    private val subtitle: String,
) : (SemanticsConfiguration) -> Unit {
    override fun invoke(config: SemanticsConfiguration) {
        val spokenName = subtitle
        // For example, title "Nuke" and subtitle "Work" produce "Nuke. Work.".
        config.contentDescription = "$title. $spokenName."
    }
}

class ProfileRename(
    private val oldName: String,
    private val newName: String,
) : (List<NukeProfile>) -> NukeProfiles.Edit {
    override fun invoke(profiles: List<NukeProfile>): NukeProfiles.Edit {
        // The checks run in order (old name missing, then invalid new name, then name held by
        // another profile), and the first failure is returned.
        val profile = NukeProfiles.find(oldName, profiles) ?: return Refused(Refusal.NOT_FOUND)
        val problem = NukeProfiles.nameProblem(newName)
        if (problem != null) {
            return Refused(problem)
        }
        val existing = NukeProfiles.find(newName, profiles)
        // A name already held by the same profile doesn't count as taken.
        if (existing != null && existing !== profile) {
            return Refused(Refusal.NAME_TAKEN)
        }
        val renamed = profile.copy(NukeProfiles.normalizeName(newName))
        // The identity match replaces only the found instance, so list order and the other entries
        // stay unchanged.
        return Done(profiles.map { if (it === profile) renamed else it })
    }
}
