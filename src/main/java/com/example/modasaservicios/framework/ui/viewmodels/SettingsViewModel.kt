/*
 * Backs a settings screen that reads and changes the server address and wipes local operational
 * data. A new address goes into the private "config" preferences under "server_address"; data is
 * cleared by a ModasaServiciosHelper built on the application context, and deleteLocalRecords
 * turns its negative result into an exception.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

import androidx.lifecycle.ViewModel

import com.example.modasaservicios.DataBase.ModasaServiciosHelper
import com.example.modasaservicios.data.network.Endpoints

class SettingsViewModel : ViewModel()  {

    fun getCurrentServerAddress(ctx: Context): String {
        return Endpoints.getCurrentBaseUrl(ctx)
    }

    fun setServerAddress(ctx: Context, serverAddress: String) {
        // Only the empty string is rejected; whitespace passes.
        if (serverAddress.isEmpty()) {
            throw IllegalArgumentException("La dirección del servidor no puede estar vacía")
        }
        ctx.applicationContext
            .getSharedPreferences("config", Context.MODE_PRIVATE)
            .edit()
            .apply {
                putString("server_address", serverAddress.removeSuffix("/"))
                // This is the Editor's apply, so the write is saved asynchronously.
                apply()
            }
    }

    fun clearLocalOperationalData(ctx: Context): Int{
        val helper = ModasaServiciosHelper(ctx.applicationContext)
        return helper.clearLocalOperationalData()
    }

    /**
     * Throws when clearLocalOperationalData reports a failure (-1), so the caller shows the message.
     */
    fun deleteLocalRecords(ctx: Context) {
        if (clearLocalOperationalData(ctx) < 0) {
            throw IllegalStateException("No se pudieron eliminar los registros locales")
        }
    }
}
