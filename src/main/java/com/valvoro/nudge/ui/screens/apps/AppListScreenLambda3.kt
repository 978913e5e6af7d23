/*
 * Serves two view-model callbacks, chosen by arity. At 0 the argument is a query string written
 * into viewModel.searchQuery. Any other arity treats it as an AppRow and launches, in
 * viewModelScope, a suspend block built from the row, the view model and the row's package name.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.lifecycle.viewModelScope
import androidx.work.`CoroutineWorker$getForegroundInfoAsync$1`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppListScreenLambda3(
    val viewModel: AppListViewModel,
    val arity: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (arity) {
            0 -> {
                // An argument of any other type fails this cast with ClassCastException.
                val query = value as String
                viewModel.searchQuery.value = query
            }
            else -> {
                val row = value as AppRow
                val packageName = row.appInfo.packageName
                val block = `CoroutineWorker$getForegroundInfoAsync$1`(row, viewModel, packageName, null, 11)
                @Suppress("UNCHECKED_CAST")
                viewModel.viewModelScope.launch(block = block as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
