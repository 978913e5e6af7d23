/*
 * Implements a two-argument suspend lambda that ignores its value argument and, by classId, runs
 * one job on captured and returns its result as the lambda's value. The jobs are: starting a Job,
 * calling a Callable, loading the content filter domain set from an asset, listing launchable
 * apps, converting exported history events to UsageEvent rows, or reading essential app packages
 * from one of three view models. create carries only captured and classId into the new instance,
 * and the casts there fail fast on a mismatched type. invokeSuspend calls no suspend function, so
 * each case runs to completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.datastore.core

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.export.ExportedHistoryEvent
import com.valvoro.nudge.data.repository.ContentFilterRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.data.repository.PackageManagerAppsSource
import com.valvoro.nudge.service.categoryOf
import com.valvoro.nudge.ui.screens.allapps.AllAppsEditorViewModel
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import com.valvoro.nudge.ui.screens.nuke.NukeViewModel
import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.Job

class DataStoreImplDataCollector(
  val captured: Any?,
  completion: Continuation<Any?>?,
  val classId: Int,
) : SuspendLambda(2, completion),
  Function2<Any?, Any?, Any?> {
  override fun create(`value`: Any?, completion: Continuation<*>): Continuation<kotlin.Unit> = when (classId) {
      0 -> DataStoreImplDataCollector(captured as Job, completion as Continuation<Any?>,
          0)
      1 -> DataStoreImplDataCollector(captured as Callable<*>, completion as Continuation<Any?>,
          1)
      2 -> DataStoreImplDataCollector(captured as ContentFilterRepository, completion as
          Continuation<Any?>, 2)
      3 -> DataStoreImplDataCollector(captured as InstalledAppsRepository, completion as
          Continuation<Any?>, 3)
      4 -> DataStoreImplDataCollector(captured as List<*>, completion as Continuation<Any?>, 4)
      5 -> DataStoreImplDataCollector(captured as AllAppsEditorViewModel, completion as
          Continuation<Any?>, 5)
      6 -> DataStoreImplDataCollector(captured as GroupEditorViewModel, completion as
          Continuation<Any?>, 6)
      else -> DataStoreImplDataCollector(captured as NukeViewModel, completion as
          Continuation<Any?>, 7)
    }

  override fun invoke(p1: Any?, p2: Any?): Any? = when (classId) {
      0 -> (create(p1, p2 as Continuation<Any?>) as
          DataStoreImplDataCollector).invokeSuspend(Result.success(Unit))
      else -> (create(p1, p2 as Continuation<Any?>) as
          DataStoreImplDataCollector).invokeSuspend(Result.success(Unit))
    }

  public override fun invokeSuspend(`$result`: Result<Any?>): Any? =
      when (classId) {
    0 -> {
      `$result`.getOrThrow()
      (captured as Job).start()
      Unit
    }
    1 -> {
      `$result`.getOrThrow()
      (captured as Callable<*>).call()
    }
    2 -> {
      `$result`.getOrThrow()
      val repository = captured as ContentFilterRepository
      // Presized to 1024 to limit rehashing while a long list loads; a domain that appears twice
      // is stored once.
      val domains = HashSet<String>(1024)
      try {
        // Blank lines and lines starting with '#' are skipped
        repository.context.assets.open("content_filter_domains.txt")
            .bufferedReader().useLines { lines ->
              for (line in lines) {
                // Surrounding whitespace is removed so that " a.b " and "a.b" become one entry.
                val trimmed = line.trim()
                if (trimmed.isNotEmpty() && !trimmed.startsWith("#")) {
                  domains.add(trimmed)
                }
              }
            }
        domains
      } catch (e: Exception) {
        // Any failure to open or read the asset discards what was read so far and yields an empty
        // set instead of throwing.
        emptySet<String>()
      }
    }
    3 -> {
      `$result`.getOrThrow()
      val context = (captured as InstalledAppsRepository).source.context
      val pm = context.packageManager
      // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities a launcher shows, so apps
      // without a launcher entry are left out.
      val intent = Intent(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_LAUNCHER)
      }
      val resolved = pm.queryIntentActivities(intent, 0)
      val ownPackage = context.packageName
      val apps = ArrayList<AppInfo>()
      for (resolveInfo in resolved) {
        val ai = resolveInfo.activityInfo
        // This is null for this app's own package, for packages in EXCLUDED_PACKAGES, and when
        // activityInfo is missing, and the row is then skipped.
        val pkg = ai?.packageName?.takeIf {
          it != ownPackage && it !in PackageManagerAppsSource.EXCLUDED_PACKAGES
        }
        if (pkg != null && ai != null) {
          val label = resolveInfo.loadLabel(pm).toString()
          // A package that PackageManager cannot find gets a null icon rather than aborting the
          // whole list.
          val icon: Drawable? = try {
            pm.getApplicationIcon(pkg)
          } catch (e: PackageManager.NameNotFoundException) {
            null
          }
          apps += AppInfo(
              pkg,
              label,
              icon,
              categoryOf(ai.applicationInfo?.category ?: ApplicationInfo.CATEGORY_UNDEFINED),
          )
        }
      }
      // An app with several launcher activities appears once, keeping its first entry. Labels then
      // sort by String order, which is case-sensitive, so "Zoo" comes before "apple".
      apps.distinctBy { it.packageName }.sortedBy { it.label }
    }
    4 -> {
      // Each element must be an ExportedHistoryEvent or the cast throws. The fields are copied one
      // for one and the list order is kept.
      `$result`.getOrThrow()
      (captured as List<*>)
        .map { it as ExportedHistoryEvent }
        .map { event ->
          UsageEvent(
            packageName = event.packageName,
            timestamp = event.timestamp,
            wasBlocked = event.wasBlocked,
            blockMode = event.blockMode,
            userChangedMind = event.userChangedMind,
          )
        }
    }
    // Cases 5 to 7 do the same read, essentialApps.packages(), on differently typed view models.
    5 -> {
      `$result`.getOrThrow()
      (captured as AllAppsEditorViewModel).essentialApps.packages()
    }
    6 -> {
      `$result`.getOrThrow()
      (captured as GroupEditorViewModel).essentialApps.packages()
    }
    else -> {
      `$result`.getOrThrow()
      (captured as NukeViewModel).essentialApps.packages()
    }
  }
}
