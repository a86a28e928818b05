/*
 * Returns checkingSync's per-table triples unchanged, without the online check or error handling.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

suspend fun SynchronizeViewModel.syncOutdatedTablesResult(ctx : Context): List<Triple<String, Boolean, String>> {
   return checkingSync(ctx)
}
