package com.example.modasaservicios.data.network

import android.content.Context

/**
 * Where the backend is. The address is the one the Settings screen stores
 * (SettingsViewModel.setServerAddress: preferences "config", key "server_address", without a
 * trailing "/"), read on every call so that a change applies at once. Callers append paths that
 * start with "/". With no address stored the base is empty until the user sets one.
 */
object Endpoints {

    private const val PREFS = "config"
    private const val KEY_SERVER_ADDRESS = "server_address"
    private const val KEY_PREFER_LEGACY_API = "prefer_legacy_api"

    @JvmStatic
    fun getCurrentBaseUrl(ctx: Context): String {
        return ctx.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_SERVER_ADDRESS, "") ?: ""
    }

    /** True when the consulta_*.php scripts are to be used instead of the /routes API. */
    @JvmStatic
    fun shouldPreferLegacyApi(ctx: Context): Boolean {
        return ctx.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_PREFER_LEGACY_API, false)
    }
}
