package com.valvoro.nudge.ui.screens.settings

import androidx.compose.ui.graphics.vector.ImageVector

/** The text of a user list editor: its title, icon, subtitle and the line shown while it is empty. */
data class UserListCopy(
    val title: String,
    val icon: ImageVector,
    val subtitle: String,
    val empty: String,
)

/** What typed text turns into: an entry to add (maybe behind the unlock challenge) or a message. */
sealed interface UserListSubmit {
    data class Add(val entry: String, val needsUnlock: Boolean) : UserListSubmit

    data class Rejected(val message: String) : UserListSubmit
}
