/*
 * Collects standalone static helpers that take all input as arguments, keep no state and can be
 * called in any order. Some map small integer codes to fixed names or a per-cell predicate. Others
 * fold arguments into encoded sizes or hash values, or append argument sequences to a caller's
 * StringBuilder. The rest pair selectors with values built from integers, wrap a Dagger provider,
 * release a resource, write two node properties through composers, or raise errors.
 */
package androidx.work

import android.os.Bundle

import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.ui.node.ComposeUiNode
import androidx.datastore.preferences.protobuf.CodedOutputStream.OutputStreamEncoder
import androidx.glance.appwidget.BoxChildSelector
import androidx.glance.appwidget.ContainerInfo
import androidx.glance.appwidget.ContainerSelector
import androidx.glance.appwidget.LayoutInfo
import androidx.glance.appwidget.LayoutSize
import androidx.glance.appwidget.RowColumnChildSelector
import androidx.glance.appwidget.SizeSelector
import androidx.glance.unit.ColorProvider

import com.valvoro.nudge.DaggerNudgeApp_HiltComponents_SingletonC.SingletonCImpl
import com.valvoro.nudge.DaggerNudgeApp_HiltComponents_SingletonC.SingletonCImpl.SwitchingProvider
import com.google.zxing.oned.rss.expanded.decoders.FieldParser.DataLength

import dagger.internal.Provider

import kotlin.jvm.internal.Intrinsics

public object NetworkTypeEnumUnboxingLocalUtility {
	/**
	 * Returns whether cell (x, y) satisfies the formula chosen by mask, and any mask outside 1..7
	 * uses the last formula. Infix and binds looser than +, so x + y and 1 tests the parity of x +
	 * y.
	 */
	@JvmStatic
	public fun _dispatch_isMasked(mask: Int, x: Int, y: Int): Boolean {
		when (mask) {
			1 -> {
				return (x + y and 1) == 0
			}
			2 -> {
				return (x and 1) == 0
			}
			3 -> {
				return y % 3 == 0
			}
			4 -> {
				return (x + y) % 3 == 0
			}
			5 -> {
				// For x = 5 and y = 7, halfX = 2 and thirdY = 2, and the even sum 4 gives true.
				var halfX: Int = x / 2
				var thirdY: Int = y / 3
				return (halfX + thirdY and 1) == 0
			}
			6 -> {
				return x * y % 6 == 0
			}
			7 -> {
				// For x = 2 and y = 1, the product mod 6 is 2, which is below 3, so the result is
				// true.
				return x * y % 6 < 3
			}
			else -> {
				// For x = 2 and y = 3, 6 % 3 = 0, plus 5 gives 5, which is odd, so the result is
				// false.
				return (x * y % 3 + (x + y) and 1) == 0
			}
		}
	}

	/**
	 * Adds the encoded tag size for fieldNumber to two sizes the caller has already computed.
	 */
	@JvmStatic
	public fun sumTagSize(fieldNumber: Int, a: Int, b: Int): Int {
		return OutputStreamEncoder.computeTagSize(fieldNumber) + a + b
	}

	/**
	 * Appends the four arguments in order, then passes the finished text to
	 * AnchoredGroupPath.throwIllegalStateException.
	 */
	@JvmStatic
	public fun throwIllegalState(sb: java.lang.StringBuilder, a: Int, b: String?, c: String?, d: String?) {
		sb.append(a)
		sb.append(b)
		sb.append(c)
		sb.append(d)
		AnchoredGroupPath.throwIllegalStateException(sb.toString())
	}

	/**
	 * Maps codes 1 to 5 to fixed names, and any other code, zero included, yields the text null.
	 */
	@JvmStatic
	public fun stringValueOf(value: Int): String {
		when (value) {
			1 -> {
				return "Measuring"
			}
			2 -> {
				return "LookaheadMeasuring"
			}
			3 -> {
				return "LayingOut"
			}
			4 -> {
				return "LookaheadLayingOut"
			}
			5 -> {
				return "Idle"
			}
			else -> {
				return "null"
			}
		}
	}

	/**
	 * Maps codes 1 to 6 to fixed names, and every other code yields the text null.
	 */
	@JvmStatic
	public fun networkTypeName(value: Int): String {
		when (value) {
			1 -> {
				return "NOT_REQUIRED"
			}
			2 -> {
				return "CONNECTED"
			}
			3 -> {
				return "UNMETERED"
			}
			4 -> {
				return "NOT_ROAMING"
			}
			5 -> {
				return "METERED"
			}
			6 -> {
				return "TEMPORARILY_UNMETERED"
			}
			else -> {
				return "null"
			}
		}
	}

	/**
	 * Sizes fieldNumber as a bare varint with no tag, then adds three caller-supplied sizes.
	 */
	@JvmStatic
	public fun sumUInt32Size(fieldNumber: Int, value: Int, a: Int, b: Int): Int {
		return OutputStreamEncoder.computeUInt32SizeNoTag(fieldNumber) + value + a + b
	}

	/**
	 * Folds the hash into a running value, so hash 10 with a = 3 and b = 31 gives (10 + 3) * 31 =
	 * 403, and overflow wraps silently.
	 */
	@JvmStatic
	public fun combineColorHash(value: ColorProvider, a: Int, b: Int): Int {
		return (value.hashCode() + a) * b
	}

	@JvmStatic
	public fun combineListHash(value: List<*>, a: Int, b: Int): Int {
		return (value.hashCode() + a) * b
	}

	/**
	 * DoubleCheck wraps the SwitchingProvider so the instance for presenterId is built once and
	 * then reused.
	 */
	@JvmStatic
	public fun provideSwitching(singletonCImpl: SingletonCImpl, presenterId: Int): Provider<*> {
		return dagger.internal.DoubleCheck.provider(SwitchingProvider(singletonCImpl, presenterId))
	}

	@JvmStatic
	public fun getBundleValue(bundle: Bundle, bundleName: String?, value: String?, valueName: String?, key: String?): Any? {
		return bundle.get(key)
	}

	@JvmStatic
	public fun concatIntString(value: Int, value2: String?): String {
		return java.lang.Integer.toString(value) + value2
	}

	@JvmStatic
	public fun concat(value: String?, value2: String?): String {
		return java.lang.StringBuilder(value).append(value2).toString()
	}

	@JvmStatic
	public fun pairBoxSelector(padWidth: Int, selector: BoxChildSelector?): kotlin.Pair<BoxChildSelector?, LayoutInfo?>? {
		return kotlin.Pair(selector, LayoutInfo(padWidth))
	}

	@JvmStatic
	public fun pairContainerSelector(padWidth: Int, selector: ContainerSelector?): kotlin.Pair<ContainerSelector?, ContainerInfo?>? {
		return kotlin.Pair(selector, ContainerInfo(padWidth))
	}

	@JvmStatic
	public fun pairRowColumnSelector(padWidth: Int, selector: RowColumnChildSelector?): kotlin.Pair<RowColumnChildSelector?, LayoutInfo?>? {
		return kotlin.Pair(selector, LayoutInfo(padWidth))
	}

	/**
	 * Builds the SizeSelector from the two sizes and pairs it with right unchanged, null included.
	 */
	@JvmStatic
	public fun pairSizeSelector(width: LayoutSize, height: LayoutSize, right: Int?): kotlin.Pair<SizeSelector?, Int?>? {
		return kotlin.Pair(SizeSelector(width, height), right)
	}

	@JvmStatic
	public fun keyAll(value: Int, value2: Int, value3: Int, value4: Int, value5: Int) {
		androidx.compose.ui.input.key.Key(value)
		androidx.compose.ui.input.key.Key(value2)
		androidx.compose.ui.input.key.Key(value3)
		androidx.compose.ui.input.key.Key(value4)
		androidx.compose.ui.input.key.Key(value5)
	}

	/**
	 * Each key gets a variable DataLength, and if both keys are equal only the second entry
	 * remains, because HashMap.put replaces the value.
	 */
	@JvmStatic
	public fun putVariableLengths(value: Int, map: java.util.HashMap<String?, DataLength?>, key: String?, value2: Int, key2: String?) {
		map.put(key, DataLength.variable(value))
		map.put(key2, DataLength.variable(value2))
	}

	/**
	 * A non-null argument is closed in the first branch, and a null argument falls through every
	 * check to IllegalArgumentException.
	 */
	@JvmStatic
	@Throws(Exception::class)
	public fun closeQuietly(`object`: java.lang.AutoCloseable?) {
		if (`object` is java.lang.AutoCloseable) {
			`object`.close()
			return
		}
		if (`object` is java.util.concurrent.ExecutorService) {
			if (`object` === java.util.concurrent.ForkJoinPool.commonPool()) {
				return
			}
			if (`object`.isTerminated()) {
				return
			}
			`object`.shutdown()
			var interrupted: Boolean = false
			// Waits one day at a time until the executor ends. The first interrupt triggers
			// shutdownNow, later interrupts are ignored, and the interrupt flag is restored before
			// returning.
			while (true) {
				try {
					if (`object`.awaitTermination(1, java.util.concurrent.TimeUnit.DAYS)) {
						if (interrupted) {
							java.lang.Thread.currentThread().interrupt()
						}
						return
					}
				} catch (e: java.lang.InterruptedException) {
					if (!interrupted) {
						`object`.shutdownNow()
						interrupted = true
					}
				}
			}
		}
		if (`object` is android.content.res.TypedArray) {
			`object`.recycle()
			return
		}
		if (`object` is android.media.MediaMetadataRetriever) {
			`object`.release()
			return
		}
		if (`object` is android.media.MediaDrm) {
			`object`.release()
			return
		}
		throw java.lang.IllegalArgumentException()
	}

	@JvmStatic
	public fun appendAllInts(sb: java.lang.StringBuilder, a: Int, b: String?, c: String?, d: String?) {
		sb.append(a)
		sb.append(b)
		sb.append(c)
		sb.append(d)
	}

	/**
	 * Appends a, b, c and d in that order, writing the booleans as true or false.
	 */
	@JvmStatic
	public fun appendAllBooleans(sb: java.lang.StringBuilder, a: Boolean, b: String?, c: Boolean, d: String?) {
		sb.append(a)
		sb.append(b)
		sb.append(c)
		sb.append(d)
	}

	/**
	 * Sets the measure policy through composer and the composition locals through localsComposer,
	 * then returns the composite-key-hash setter for the caller to apply next.
	 */
	@JvmStatic
	public fun setNodeProperties(composer: ComposerImpl, state: RowMeasurePolicy?, localsComposer: ComposerImpl, colorScheme: PersistentCompositionLocalMap?): Any? {
		AnchoredGroupPath.set_impl(composer, state, ComposeUiNode.Companion.SetMeasurePolicy)
		AnchoredGroupPath.set_impl(localsComposer, colorScheme, ComposeUiNode.Companion.SetResolvedCompositionLocals)
		return ComposeUiNode.Companion.SetCompositeKeyHash
	}

	/**
	 * Raises the null-parameter exception naming paramName only when i is 0, and any other value
	 * returns with no effect.
	 */
	@JvmStatic
	public fun throwIfNullParameter(i: Int, paramName: String?) {
		if (i == 0) {
			Intrinsics.throwParameterIsNullNPE(paramName)
		}
	}
}
