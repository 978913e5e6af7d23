/*
 * Draws one of two column-scoped card bodies, picked by a variant that the constructor fixes. The
 * label-first constructor gives variant 0: a clickable card with a top row holding a leading icon
 * and a trailing arrow, then a title and supporting text below. The footnote-first constructor
 * gives variant 1: a monospace text row with an icon button and an optional footnote. Both
 * branches emit layout nodes in the same order: start a reusable node, create or reuse it, then
 * set the measure policy, composition locals, key hash and modifier, and close it with end(true).
 * The Any-typed fields are cast back inside invoke, so a wrong type fails only when the card is
 * composed.
 */
package com.valvoro.nudge.ui.screens.stats

import android.content.Context
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.SystemFontFamily
import com.valvoro.nudge.ui.screens.settings.BounceCheckInRowKtExternalSyntheticLambda3
import com.valvoro.nudge.ui.screens.settings.ComposableSingletonsGrayscaleGuideScreenKt
import kotlin.math.MathKt
import kotlinx.coroutines.internal.ContextScope

/**
 * Card content. Variant 0 draws the clickable insight entry card; variant 1 draws a
 * monospace text row with an icon button and an optional footnote.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class StatsScreenKtInsightEntryCard1 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Fixed by the constructor that ran; invoke draws the entry card for 0 and the text row for
     * any other value.
     */
    @JvmField val variant: Int
    /**
     * Variant 0 passes this to clickable as the click label. Variant 1 treats it as a footnote and
     * draws it under the row only when it is non-null.
     */
    @JvmField val openLabel: String?
    @JvmField val title: String?

    // Variant 0: supporting text; variant 1: Context.
    @JvmField val supporting: Any?

    // Variant 0: click callback; variant 1: coroutine scope.
    @JvmField val onClick: Any?

    // Variant 0: ImageVector; variant 1: SnackbarHostState.
    @JvmField val icon: Any?

    constructor(
        footnote: String?,
        text: String?,
        context: Context?,
        scope: ContextScope?,
        snackbarHostState: SnackbarHostState?,
    ) {
        // Maps the text-row arguments onto the shared fields: footnote goes to openLabel and text
        // goes to title. The context, scope and snackbar host state fill the three Any-typed slots
        // that invoke casts back.
        variant = 1
        openLabel = footnote
        title = text
        supporting = context
        onClick = scope
        icon = snackbarHostState
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (variant) {
            0 -> {
                p1 as ColumnScopeInstance
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                // Skips the body when the masked flags equal 16 and the composer allows skipping.
                // For example, changed 0x10 masks to 16 and may skip, while 0x11 masks to 17 and
                // always recomposes.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val companion = Modifier.Companion
                    val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val role = Role(0)
                    val clickAction = onClick as Function0<*>
                    // Click handling wraps the full-width modifier before semantics and padding
                    // are added, so the padded area lies inside the clickable region.
                    val clickableModifier = ImageKt.`clickable_XHw0xAI$default`(
                        modifier, false, openLabel, role, clickAction, 1
                    )
                    // Keeps the empty semantics block in its own replace group, so the same lambda
                    // instance is reused across recompositions; end(false) below closes this
                    // group.
                    composer.startReplaceGroup(1401115579)
                    var mergeSemantics = composer.rememberedValue()
                    if (mergeSemantics == Composer.Empty) {
                        // Merges the card's children into one accessibility node.
                        mergeSemantics = { _: SemanticsPropertyReceiver -> }
                        composer.updateRememberedValue(mergeSemantics)
                    }
                    val semanticsBlock = mergeSemantics as (SemanticsPropertyReceiver) -> Unit
                    composer.end(false)
                    // Passing true makes the semantics merge descendants, and the 16 padding is
                    // applied inside that clickable, merged area.
                    val columnModifier = OffsetKt.padding_3ABfNKs(
                        SemanticsModifierKt.semantics(clickableModifier, true, semanticsBlock), 16f
                    )
                    // The column places its children 6 apart and aligns them to the start.
                    val spacing = Arrangement.spacedBy_0680j_4(6f)
                    val supportingText = supporting as String?
                    val iconVector = icon as ImageVector?
                    val columnPolicy = ColumnKt.columnMeasurePolicy(spacing, Alignment.Start, composer, 6)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val columnMaterialized = Modifier_jvmKt.materializeModifier(composer, columnModifier)
                    val constructor = ComposeUiNode.Constructor
                    // Opens the column node. On the first composition (inserting) a new node is
                    // created, otherwise the existing one is reused, and the setters below update
                    // it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, localMap, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written to the node only when inserting or when it differs
                    // from the remembered value; the same step stores it for the next comparison.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composer, columnMaterialized, setModifier)
                    val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val vertical = Alignment.CenterVertically
                    // SpaceBetween places the leading icon at the start and the arrow at the far
                    // end of the full-width row, with both centred vertically.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, vertical, composer, 54)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocalMap = composer.currentCompositionLocalScope()
                    val rowMaterialized = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, rowLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        composer.updateRememberedValue(rowKeyHash)
                        composer.apply(rowKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowMaterialized, setModifier)
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    val primary = (composer.consume(colorSchemeLocal) as ColorScheme).primary
                    // Both icons pass a null content description. The leading icon is 24 in
                    // primary and the trailing arrow is 20 in onSurfaceVariant.
                    IconKt.Icon_ww6aTOc(iconVector, null, SizeKt.size_3ABfNKs(companion, 24f), primary, composer, 432, 0)
                    val keyboardArrowRight = MathKt.getKeyboardArrowRight()
                    val onSurfaceVariant = (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant
                    IconKt.Icon_ww6aTOc(
                        keyboardArrowRight, null, SizeKt.size_3ABfNKs(companion, 20f),
                        onSurfaceVariant, composer, 432, 0
                    )
                    // Closes the row node before the texts are emitted, so the title and
                    // supporting text become column children under the row rather than row
                    // children.
                    composer.end(true)
                    val typographyLocal = TypographyKt.LocalTypography
                    val titleSmall = (composer.consume(typographyLocal) as Typography).titleSmall
                    val weight = FontWeight.Medium
                    val onSurface = (composer.consume(colorSchemeLocal) as ColorScheme).onSurface
                    TextKt.Text__4IGK_g(
                        title, null, onSurface, 0L, weight, 0L, null, 0L, 0, false, 0, 2,
                        titleSmall, composer, 196608, 24576, 49114
                    )
                    val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall
                    TextKt.Text__4IGK_g(
                        supportingText, null, (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant,
                        0L, null, 0L, null, 0L, 0, false, 0, 3, bodySmall, composer, 0, 24576, 49146
                    )
                    // Closes the column node; each startReusableNode needs exactly one matching
                    // end(true), in nesting order.
                    composer.end(true)
                }
                return Unit
            }
            else -> {
                p1 as ColumnScopeInstance
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val companion = Modifier.Companion
                    val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val startPadding = 12f
                    val verticalPadding = 8f
                    // Padding is given as start, top, end, bottom: 12 at the start, 8 above and
                    // below, and only 4 at the end, which leaves the icon button 4 from the end
                    // edge.
                    val rowModifier = OffsetKt.padding_qDBjuR0(modifier, startPadding, verticalPadding, 4f, verticalPadding)
                    val vertical = Alignment.CenterVertically
                    val arrangement = Arrangement.SpaceBetween
                    val context = supporting as Context?
                    val scope = onClick as ContextScope?
                    val snackbarHostState = icon as SnackbarHostState?
                    val rowPolicy = RowKt.rowMeasurePolicy(arrangement, vertical, composer, 54)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val rowMaterialized = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowMaterialized, ComposeUiNode.SetModifier)
                    val typographyLocal = TypographyKt.LocalTypography
                    // Copies bodySmall with the system monospace font family.
                    val monospaceStyle = TextStyle.`copy_p1EtxEg$default`(
                        (composer.consume(typographyLocal) as Typography).bodySmall,
                        0L, 0L, null, SystemFontFamily.Monospace, 0L, 0L, null, 16777183
                    )
                    // This is the same positive-weight check the weight modifier applies; with the
                    // constant 1.0 the condition is false and nothing is thrown.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // A weight of 1.0 with fill set to true lets the text take the width the icon
                    // button leaves, so long text cannot push the button out of the row.
                    val weightElement = LayoutWeightElement(1.0f, true)
                    val text = title
                    TextKt.Text__4IGK_g(
                        text, weightElement, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        monospaceStyle, composer, 0, 0, 65532
                    )
                    // The icon click action is cached in this replace group. It is rebuilt when
                    // context, text, scope or snackbar host state changes, or when nothing is
                    // stored yet.
                    composer.startReplaceGroup(-1891090546)
                    // The non-short-circuit or runs all four checks on every pass, so each one
                    // reads and updates its slot in the same order every composition.
                    // changedInstance compares the context and scope by identity.
                    val invalid = composer.changedInstance(context) or composer.changed(text) or
                        composer.changedInstance(scope) or composer.changed(snackbarHostState)
                    var onIconClick = composer.rememberedValue()
                    if (invalid || onIconClick == Composer.Empty) {
                        onIconClick = BounceCheckInRowKtExternalSyntheticLambda3(context, text, scope, snackbarHostState)
                        composer.updateRememberedValue(onIconClick)
                    }
                    val iconClickAction = onIconClick as Function0<*>
                    composer.end(false)
                    CardKt.IconButton(
                        iconClickAction, null, false, null,
                        ComposableSingletonsGrayscaleGuideScreenKt.lambda_3, composer, 196608, 30
                    )
                    // Closes the row node, so the optional footnote is emitted as a sibling below
                    // the row.
                    composer.end(true)
                    if (openLabel != null) {
                        val bodySmall = (composer.consume(typographyLocal) as Typography).bodySmall
                        val onSurfaceVariant =
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                        // A start of 12 and a bottom of 8 match the row's start and vertical
                        // padding, so the footnote lines up under the row text.
                        val footnoteModifier = OffsetKt.`padding_qDBjuR0$default`(
                            companion, startPadding, 0.0f, 0.0f, verticalPadding, 6
                        )
                        TextKt.Text__4IGK_g(
                            openLabel, footnoteModifier, onSurfaceVariant, 0L, null, 0L, null, 0L, 0,
                            false, 0, 0, bodySmall, composer, 48, 0, 65528
                        )
                    }
                }
                return Unit
            }
        }
    }

    /**
     * The label-first constructor selects variant 0. onClick must be a Function0 and supporting a
     * String, because invoke casts them back to those types.
     */
    constructor(
        openLabel: String?,
        onClick: Function0<*>?,
        title: String?,
        supporting: String?,
        icon: ImageVector?,
    ) {
        variant = 0
        this.openLabel = openLabel
        this.onClick = onClick
        this.title = title
        this.supporting = supporting
        this.icon = icon
    }
}
