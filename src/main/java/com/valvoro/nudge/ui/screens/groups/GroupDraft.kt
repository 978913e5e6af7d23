package com.valvoro.nudge.ui.screens.groups

/** Editable state of a group: its name, members and rule form. */
data class GroupDraft(
  val name: String,
  val members: GroupMembersDraft,
  val form: GroupRuleForm,
)
