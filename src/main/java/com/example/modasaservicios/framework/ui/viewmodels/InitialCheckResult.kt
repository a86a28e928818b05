/*
 * Returns checkingSync's list of triples for the given context, unchanged.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

internal suspend fun SynchronizeViewModel.initialCheckResult(ctx: Context): List<Triple<String, Boolean, String>> { return checkingSync(ctx) }
