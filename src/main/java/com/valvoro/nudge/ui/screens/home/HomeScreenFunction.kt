/*
 * Routes a single untyped UI callback argument to one of three view models, picked by the integer
 * id fixed at construction. HomeViewModel gets the nuke code and scan events,
 * UnifiedAppConfigViewModel gets per-app blocking settings, and GroupEditorViewModel gets the
 * group name, category toggles and member picker results. Each branch casts both the receiver and
 * the argument to the types it expects, so an id paired with the wrong receiver or argument type
 * throws ClassCastException. Some branches call view model methods, while others replace the state
 * snapshot directly with a copied value.
 */
package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.groups.OFFERED_CATEGORIES
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.packages.AppCategory
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigState
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel
import com.valvoro.nudge.ui.screens.groups.GroupEditorState
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import kotlinx.coroutines.flow.update

// Single-argument UI callback that forwards to a screen view model, selected by [id].
internal class HomeScreenFunction(private val id: Int, private val receiver: Any) : Function1<Any?, Any> {
  /**
   * Ids 0 to 28 have their own branches; any other id, including a negative one, falls through to
   * the else branch and is treated as a scan result.
   */
  public override fun invoke(p1: Any?): Any {
    when (id) {
      0 -> {
        (receiver as HomeViewModel).onNukeCodeEntered(p1 as String)
      }
      1 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(tabVanish = p1 as Boolean)
      }
      2 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(followingSteer = p1 as Boolean)
      }
      3 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(scheduledOverrideEnabled = p1 as Boolean)
        // The hints are recomputed after the new override flag is stored, so they read the updated
        // state; swapping these two steps would refresh them against the old value.
        viewModel.refreshFirstUnlockHints()
      }
      4 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(dailyLimitEnabled = p1 as Boolean)
      }
      5 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(dailyLimitMinutes = p1 as Int)
      }
      6 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(showTimeRemaining = p1 as Boolean)
      }
      7 -> {
        @Suppress("UNCHECKED_CAST")
        (receiver as UnifiedAppConfigViewModel).setScheduleDays(p1 as Set<Int>)
      }
      8 -> {
        (receiver as UnifiedAppConfigViewModel).setScheduledMode(p1 as BlockMode)
      }
      9 -> {
        (receiver as UnifiedAppConfigViewModel).setScheduledDelaySeconds(p1 as Int)
      }
      10 -> {
        (receiver as UnifiedAppConfigViewModel).setScheduledMode(p1 as BlockMode)
      }
      11 -> {
        (receiver as UnifiedAppConfigViewModel).setScheduledDelaySeconds(p1 as Int)
      }
      12 -> {
        @Suppress("UNCHECKED_CAST")
        (receiver as UnifiedAppConfigViewModel).setScheduleDays(p1 as Set<Int>)
      }
      13 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(firstUnlockMinutes = p1 as Int)
      }
      14 -> {
        (receiver as UnifiedAppConfigViewModel).setDayStartMinute(p1 as Int)
      }
      15 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(showCounter = p1 as Boolean)
      }
      16 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        val enabled = p1 as Boolean
        val state = viewModel._uiState.value
        // Prefill happens only when turning the option on while the domain text is blank, and
        // whitespace counts as blank. If the package has no default entry, the text becomes empty.
        // Turning the option off keeps whatever domains were typed.
        if (enabled && state.webDomains.isBlank()) {
          // Prefill the known domains for this app when none were entered yet
          viewModel._uiState.value = state.copy(
            webDomainEnabled = true,
            webDomains = UnifiedAppConfigState.DEFAULT_WEB_DOMAINS[viewModel.packageName] ?: "")
        } else {
          viewModel._uiState.value = state.copy(webDomainEnabled = enabled)
        }
      }
      17 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(webDomains = p1 as String)
      }
      18 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        val mode = p1 as BlockMode
        // A NONE choice is dropped, so webBlockMode only ever receives a blocking mode through
        // this branch.
        if (mode != BlockMode.NONE) {
          viewModel._uiState.value = viewModel._uiState.value.copy(webBlockMode = mode)
        }
      }
      19 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        val mode = p1 as BlockMode
        val state = viewModel._uiState.value
        // defaultMode always takes the new mode, but NONE leaves the last real mode in place. For
        // example, if both webBlockMode and lastBlockingMode are X and the user picks NONE,
        // defaultMode becomes NONE while both stay X.
        viewModel._uiState.value = state.copy(
          webBlockMode = if (mode == BlockMode.NONE) state.webBlockMode else mode,
          defaultMode = mode,
          lastBlockingMode = if (mode == BlockMode.NONE) state.lastBlockingMode else mode)
      }
      20 -> {
        val viewModel = receiver as UnifiedAppConfigViewModel
        viewModel._uiState.value = viewModel._uiState.value.copy(defaultDelaySeconds = p1 as Int)
      }
      21 -> {
        val name = p1 as String
        (receiver as GroupEditorViewModel)._state.update { state -> state.copy(name = name) }
      }
      22 -> {
        val category = p1 as AppCategory
        (receiver as GroupEditorViewModel)._state.update { state ->
          var draft = state.membersDraft
          // Categories outside OFFERED_CATEGORIES leave the draft unchanged. An offered category
          // is toggled, so picking it twice removes it again.
          if (OFFERED_CATEGORIES.contains(category)) {
            draft = draft.copy(
              categories = if (category in draft.categories) draft.categories - category
              else draft.categories + category)
          }
          state.copy(membersDraft = draft)
        }
      }
      23 -> {
        // Un-excludes the package; removing a name that is not excluded leaves the set as it was.
        val packageName = p1 as String
        (receiver as GroupEditorViewModel)._state.update { state ->
          state.copy(membersDraft = state.membersDraft.copy(excludes = state.membersDraft.excludes - packageName))
        }
      }
      24 -> {
        @Suppress("UNCHECKED_CAST")
        (receiver as GroupEditorViewModel).updateForm(p1 as (GroupEditorState) -> GroupEditorState)
      }
      25 -> {
        (receiver as GroupEditorViewModel).setDayStartMinute(p1 as Int)
      }
      26 -> {
        (receiver as GroupEditorViewModel).loadGroup(p1 as String)
      }
      27 -> {
        @Suppress("UNCHECKED_CAST")
        val selected = p1 as Set<String>
        (receiver as GroupEditorViewModel)._state.update { state ->
          val pickerPackages = HashSet<String>()
          for (app in state.pickerApps) {
            pickerPackages.add(app.packageName)
          }
          var draft = state.membersDraft
          val installed = state.installed
          val browsers = state.browsers
          // Membership is resolved once from the draft as it stood before the loop, so edits made
          // inside the loop do not change which packages count as members.
          val members = GroupMembershipResolver.membersOf(
            GroupDefinition(0L, draft.categories, draft.includes, draft.excludes),
            installed, state.essentials, browsers)
          // Only packages shown in the picker are reconciled; selected names outside pickerApps
          // are ignored.
          for (packageName in pickerPackages) {
            val category = installed[packageName]
            val isBrowser = browsers.contains(packageName)
            // A newly selected non-member loses any exclusion. It also gets an explicit include
            // unless a selected category already covers it. For example, an app whose category C
            // is in draft.categories needs no include, but a browser with category C is still
            // included explicitly.
            if (selected.contains(packageName) && !members.contains(packageName)) {
              draft = draft.copy(excludes = draft.excludes - packageName)
              // Apps already covered by a selected category need no explicit include
              if (isBrowser || category == null || category == AppCategory.UNDEFINED ||
                !draft.categories.contains(category)) {
                draft = draft.copy(includes = draft.includes + packageName)
              }
            } else if (!selected.contains(packageName) && members.contains(packageName)) {
              // A deselected app that currently counts as a member is removed through the draft,
              // which is given its category and browser flag.
              draft = draft.remove(packageName, category, isBrowser)
            }
          }
          // The picker closes in the same atomic update that stores the reconciled draft.
          state.copy(membersDraft = draft, showAppPicker = false)
        }
      }
      28 -> {
        (receiver as HomeViewModel).onNukeScanning(p1 as String)
      }
      else -> {
        (receiver as HomeViewModel).onNukeScanned(p1 as String)
      }
    }
    // Function1 requires a return value, and every branch ends here with Unit.
    return Unit
  }
}
