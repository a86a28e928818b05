/*
 * Keeps one local SQLite table in step with a server by fetching a change timestamp and then the
 * full row list, with a fallback to older per-table scripts. isOutdated compares the stored
 * timestamp with the server's. forceUpdate and updateTable download every row and replace the
 * table's contents and its row in "updates" inside one transaction. Network calls go through
 * ApiService callbacks, which suspendCancellableCoroutine turns into suspend functions.
 * SyncSkippedException marks a table that has neither the newer route nor a legacy config, and
 * callers treat it as skipped rather than failed.
 */
package com.example.modasaservicios.data.network

import android.content.Context
import android.util.Log
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.example.modasaservicios.DataBase.ModasaServiciosHelper
import com.example.modasaservicios.data.dto.DTO
import com.example.modasaservicios.data.dto.Update
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * One instance serves one table name; objectSchema is used only as a prototype whose fromJson
 * builds each T from a JSON row, and each T supplies its own ContentValues for insertion.
 */
class Synchronize<T : DTO<T>>(
    private val apiService: ApiService,
    private val table: String,
    private val objectSchema: T
) {
    /**
     * Fetches the server timestamp first and then passes it to updateTable, so the stored
     * timestamp always comes from the same run as the downloaded rows.
     */
    suspend fun forceUpdate(ctx: Context) {
        Log.d("Synchronize", "Iniciando forceUpdate para tabla $table a las ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
            Date()
        )}")

            val baseUrl = Endpoints.getCurrentBaseUrl(ctx)
            Log.d("Synchronize", "URL base para $table: $baseUrl")
        try {
            val timestampFromServer= fetchTimestampFromServer(table, ctx)
            Log.d("Synchronize", "Timestamp desde el servidor para $table: $timestampFromServer")

            updateTable(ctx,timestampFromServer)

        } catch (e: Exception) {
            // A 404 or an HTML-like parse error for a table with no legacy config ends the sync
            // quietly. Every other exception, including a SyncSkippedException from the timestamp
            // fetch, goes up to the caller.
            if (shouldFallbackToLegacy(e) && getLegacySyncConfig(table) == null) {
                Log.w(
                    "Synchronize",
                    "Se omite sync de $table: endpoint /routes no disponible y sin fallback legacy"
                )
                return
            }
            throw e
        }
    }

    /**
     * Entry point for callers that are not coroutines. Work runs on Dispatchers.IO in a new scope
     * that is not tied to any lifecycle, and each callback is posted to the main thread.
     */
    fun forceUpdateAsync(
        ctx: Context,
        onComplete: Runnable?,
        onError: Runnable?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try { forceUpdate(ctx)
                withContext(Dispatchers.Main) { onComplete?.run() }
            } catch (e: Exception) {
                // A skipped sync counts as a success, so onComplete runs and onError does not.
                when (e) {
                    is SyncSkippedException -> {
                        Log.w("Synchronize", "forceUpdate omitido para $table: ${e.message}")
                        withContext(Dispatchers.Main) { onComplete?.run() }
                    }
                    else -> {
                        Log.e("Synchronize", "Error in forceUpdate for table $table: ${e.message}", e)
                        withContext(Dispatchers.Main) { onError?.run() }
                    }
                }
            }
        }
    }

    /**
     * Runs fetchData and then updateTableDataAndTimestamp in order. A SyncSkippedException is
     * logged and the call returns normally, leaving the table as it was.
     */
    suspend fun updateTable(ctx: Context,timestampFromServer:String) =
        coroutineScope {
            try {
                Log.d("Synchronize", "Iniciando updateTable para $table con timestamp $timestampFromServer")
                val data = async(Dispatchers.IO) {
                    fetchData(objectSchema,ctx)
                }.await()

                Log.d("Synchronize", "Datos fetched para $table: ${data.size} elementos")
                updateTableDataAndTimestamp(ctx,data, timestampFromServer)

            } catch (e: SyncSkippedException) {
                Log.w("Synchronize", "Sync omitido para $table: ${e.message}")
            } catch (e: Exception) {
                val errorMessage = "Error updating table $table: ${e.message}"
                Log.d("SynchronizeViewModel", errorMessage, e)
                FirebaseCrashlytics.getInstance().recordException(e)
                // Cancelling the scope inside coroutineScope makes it end with a
                // CancellationException whose cause is e. forceUpdate rethrows that exception, and
                // forceUpdateAsync then calls onError.
                cancel("Error updating table $table", e)
            }
        }

    /**
     * Returns (table, outdated flag, timestamp). The third value is the server timestamp after a
     * real check. When the check is skipped, it is the local timestamp or "" and the flag is
     * false.
     */
    suspend fun isOutdated(ctx: Context): Triple<String, Boolean, String> {
        return coroutineScope {
            Log.d("Synchronize", "Verificando si $table está desactualizado")
            val localTimestamp = async(Dispatchers.IO) {
                getTimestampFromDatabase(ctx)
            }.await()
            val serverTimestamp = try {
                fetchTimestampFromServer(table, ctx)
            } catch (e: SyncSkippedException) {
                Log.w("Synchronize", "isOutdated omitido para $table: ${e.message}")
                // A table that cannot be checked is reported as current, so callers do not try to
                // sync it.
                return@coroutineScope Triple(table, false, localTimestamp ?: "")
            } catch (e: Exception) {
                if (shouldFallbackToLegacy(e)) {
                    Log.w(
                        "Synchronize",
                        "isOutdated omitido para $table: listener no disponible o respuesta invalida"
                    )
                    return@coroutineScope Triple(table, false, localTimestamp ?: "")
                }
                throw e
            }
            // A missing or empty local value always counts as outdated. Otherwise any difference
            // counts, not only a newer server value. If the server sends the epoch default because
            // its list was empty and the local value differs, the table is still reported as
            // outdated.
            val isOutdated = localTimestamp.isNullOrEmpty() || serverTimestamp != localTimestamp

            Log.d("Synchronize", "Estado de $table: Desactualizado=$isOutdated, Server=$serverTimestamp, Local=$localTimestamp")

            Triple(table, isOutdated, serverTimestamp)
        }
    }

    /**
     * Reads the newest timestamp stored for this table in "updates" and returns null when there is
     * no row. The database is closed when the use block ends.
     */
    private suspend fun getTimestampFromDatabase(ctx: Context): String? {
        return withContext(Dispatchers.IO) {
            Log.d("Synchronize", "Obteniendo timestamp de la base de datos para $table")
            val dbHelper = ModasaServiciosHelper(ctx)
            dbHelper.writableDatabase.use { db ->
                val cursor = db.rawQuery(
                    "SELECT timestamp FROM updates WHERE tabla = ? ORDER BY timestamp DESC LIMIT 1",
                    arrayOf(table)
                )
                val timestamp = cursor.use {
                    if (it.moveToFirst()) {
                        it.getString(0)
                    } else {
                        null
                    }
                }
                Log.d("Synchronize", "Timestamp local para $table: $timestamp")
                timestamp
            }
        }
    }

    /**
     * Resumes with the parsed rows or with an exception. For the newer route, a 404 or a parse
     * error that looks like HTML sends the request to the legacy endpoint when one is configured,
     * and otherwise yields SyncSkippedException.
     */
    private suspend fun fetchData(objectSchema: T,ctx: Context): List<T> {
        return suspendCancellableCoroutine { continuation ->
            val legacySync = getLegacySyncConfig(table)
            // When the legacy API is preferred, the legacy script is called directly and the newer
            // route is never tried.
            if (Endpoints.shouldPreferLegacyApi(ctx) && legacySync != null) {
                fetchDataFromLegacy(ctx, objectSchema, legacySync, continuation)
                return@suspendCancellableCoroutine
            }

            val baseUrl = Endpoints.getCurrentBaseUrl(ctx)
            // The table name is the last path segment of the route. For example, "equipos"
            // requests .../routes/index.php/equipos.
            val url = "$baseUrl/api/api_service_modasa/routes/index.php/$table"
            Log.d("Synchronize", "FetchData para $table en $url")
            apiService.GET(url,
                Response.Listener<JSONObject> {response ->
                    try {
                        val jsonArray = response.getJSONArray("data")
                        val dataList = mutableListOf<T>()
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // A null from fromJson throws here and reaches the catch below, so one
                            // bad row fails the whole fetch instead of being dropped.
                            val dto = objectSchema.fromJson(jsonObject)!!
                            dataList.add(dto)
                        }
                        Log.d("Synchronize", "Datos recibidos para $table: ${dataList.size} elementos")
                        continuation.resume(dataList)
                    } catch (e: Exception) {

                        val errorMessage = "Error parsing JSON para $table: ${e.message}"
                        Log.e("Synchronize", errorMessage, e)
                        continuation.resumeWithException(e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                },
                Response.ErrorListener { error ->
                    if (shouldFallbackToLegacy(error)) {
                        // Used only on the newer route's error path. A legacy fetch failure is not
                        // redirected again.
                        if (legacySync != null) {
                            fetchDataFromLegacy(ctx, objectSchema, legacySync, continuation)
                        } else {
                            continuation.resumeWithException(
                                SyncSkippedException("No existe endpoint legacy para $table")
                            )
                        }
                        return@ErrorListener
                    }
                    Log.e("Synchronize", "Error de red para $table: ${error.message}", error)
                    continuation.resumeWithException(error)
                }
            )
        }
    }

    /**
     * Resumes with the timestamp string from the listener route's first "data" element. On a 404
     * or an HTML-like parse error, it uses the current time when a legacy config exists and
     * otherwise fails with SyncSkippedException.
     */
    private suspend fun fetchTimestampFromServer(table: String, ctx: Context): String {
        return suspendCancellableCoroutine { continuation ->
            val legacySync = getLegacySyncConfig(table)
            if (Endpoints.shouldPreferLegacyApi(ctx) && legacySync != null) {
                // Legacy scripts give no change timestamp, so the current time is used in its
                // place. That value is almost never equal to the stored one, so isOutdated will
                // usually report the table as outdated.
                val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                Log.w("Synchronize", "Timestamp local/legacy para $table: $timestamp")
                continuation.resume(timestamp)
                return@suspendCancellableCoroutine
            }

            val baseUrl = Endpoints.getCurrentBaseUrl(ctx)
            val url = "$baseUrl/api/api_service_modasa/routes/index.php/listener/latest-change/$table"
            Log.d("Synchronize", "FetchTimestamp para $table en $url")
            apiService.GET(url,
                Response.Listener<JSONObject> { response ->
                    try {
                        val jsonArray = response.getJSONArray("data")
                        // An empty list yields the fixed epoch string, so the call still succeeds
                        // and that string can later be stored as the table's timestamp.
                        val timestamp = if (jsonArray.length() > 0) {
                            jsonArray.getJSONObject(0).getString("timestamp")
                        } else {
                            Log.w("Synchronize", "JSONArray vacío para $table, usando timestamp por defecto")
                            "1970-01-01 00:00:00"
                        }
                        Log.d("Synchronize", "Timestamp recibido para $table: $timestamp")
                        continuation.resume(timestamp)
                    } catch (e: Exception) {
                        val errorMessage = "Error obteniendo timestamp para $table: ${e.message}"
                        Log.e("Synchronize", errorMessage, e)
                        continuation.resumeWithException( e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                },
                Response.ErrorListener { error ->
                    if (shouldFallbackToLegacy(error)) {
                        if (legacySync != null) {
                            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                            Log.w("Synchronize", "Timestamp por fallback para $table: $timestamp")
                            continuation.resume(timestamp)
                        } else {
                            continuation.resumeWithException(
                                SyncSkippedException("Sin listener ni fallback para $table")
                            )
                        }
                        return@ErrorListener
                    }
                    Log.e("Synchronize", "Error de red obteniendo timestamp para $table: ${error.message}", error)
                    continuation.resumeWithException(error)
                }
            )
        }
    }

    /**
     * Resumes the caller's continuation directly, so exactly one resume must happen on each
     * branch. A network error here is passed straight through, with no further fallback.
     */
    private fun fetchDataFromLegacy(
        ctx: Context,
        objectSchema: T,
        legacySync: Pair<String, String>,
        continuation: Continuation<List<T>>
    ) {
        val baseUrl = Endpoints.getCurrentBaseUrl(ctx)
        val url = "$baseUrl/api/api_service_modasa/${legacySync.first}"
        Log.w("Synchronize", "Fallback legacy para $table en $url")
        apiService.GET(
            url,
            Response.Listener<JSONObject> { response ->
                try {
                    // A missing "estado" counts as 0, so a reply without it is treated as invalid
                    // and skipped.
                    if (response.optInt("estado", 0) != 1) {
                        continuation.resumeWithException(
                            SyncSkippedException("Respuesta legacy inválida para $table")
                        )
                        return@Listener
                    }

                    // The field named by the second element of the pair must hold the row array.
                    // If it is absent or not an array, the sync is skipped, not failed.
                    val jsonArray = response.optJSONArray(legacySync.second)
                    if (jsonArray == null) {
                        continuation.resumeWithException(
                            SyncSkippedException("Campo JSON legacy '${legacySync.second}' no encontrado para $table")
                        )
                        return@Listener
                    }

                    val dataList = mutableListOf<T>()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        dataList.add(objectSchema.fromJson(jsonObject)!!)
                    }
                    Log.d("Synchronize", "Datos legacy recibidos para $table: ${dataList.size} elementos")
                    continuation.resume(dataList)
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
            },
            Response.ErrorListener { error ->
                continuation.resumeWithException(error)
            }
        )
    }

    /**
     * Only two conditions lead to the legacy path or a skip: a 404 status and an HTML-like body
     * that would not parse. Timeouts and other HTTP codes stay ordinary errors.
     */
    private fun shouldFallbackToLegacy(error: Throwable): Boolean {
        return isRouteNotAvailable(error) || isInvalidJsonResponse(error)
    }

    private fun isRouteNotAvailable(error: Throwable): Boolean {
        val volleyError = error as? VolleyError ?: return false
        return volleyError.networkResponse?.statusCode == 404
    }

    private fun isInvalidJsonResponse(error: Throwable): Boolean {
        val parseError = error as? ParseError ?: return false
        // The cause's message is checked before the error's own message. A ParseError with neither
        // message does not match.
        val message = parseError.cause?.message ?: parseError.message ?: return false
        return message.contains("cannot be converted to JSONObject", ignoreCase = true) ||
            message.contains("Value <br", ignoreCase = true)
    }

    // Legacy endpoint script and JSON array field for each table, or null when none exists
    private fun getLegacySyncConfig(table: String): Pair<String, String>? {
        // The second value is not always the table name. For example, "tarea_sistema" reads its
        // rows from the "tareasistema" field.
        return when (table) {
            "equipos" -> Pair("consulta_equipos.php", "equipos")
            "matriz" -> Pair("consulta_matriz.php", "matriz")
            "tareas" -> Pair("consulta_tareas.php", "tareas")
            "tarea_sistema" -> Pair("consulta_tarea_sistema.php", "tareasistema")
            "usuarios" -> Pair("consulta_usuario.php", "usuarios")
            "pla_detalle_tareas" -> Pair("consulta_pla_detalle_tareas.php", "pla_detalle_tareas")
            "plantillas" -> Pair("consulta_plantillas.php", "plantillas")
            "sistema" -> Pair("consulta_sistema.php", "sistema")
            else -> null
        }
    }

    /**
     * Thrown only for missing routes or configs and for invalid legacy replies, so callers can
     * tell these apart from real failures.
     */
    private class SyncSkippedException(message: String) : Exception(message)


    /**
     * Replaces every row of the table and its "updates" entry in one transaction. Readers see
     * either the old data and timestamp or the new ones, never a mix.
     */
    private suspend fun updateTableDataAndTimestamp(
        ctx: Context,
        dataList: List<T>,
        timestampFromServer: String
    ) {
        return withContext(Dispatchers.IO) {
            Log.d("Synchronize", "Actualizando tabla $table con ${dataList.size} elementos y timestamp $timestampFromServer")
            val dbHelper = ModasaServiciosHelper(ctx)
            dbHelper.writableDatabase.use { database ->
                database.beginTransaction()
                try {
                    // All existing rows are deleted before the inserts. An empty dataList
                    // therefore leaves the table empty once the transaction commits.
                    database.delete(table, null, null)
                    for (dto in dataList) {
                        try {
                            database.insertOrThrow(table, null, dto.toContentValues())
                            Log.d("Synchronize", "Insertado elemento en $table: $dto")
                        } catch (e: Exception) {
                            Log.e("SynchronizeViewModel", "Error inserting data into $table table: ${e.message}", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            // cancel() does not throw, so the error is rethrown: the loop stops and
                            // the transaction is rolled back, keeping the old rows and timestamp.
                            cancel("Error inserting data into $table table", e)
                            throw e
                        }
                    }
                    val updateRecord = Update().apply {
                        this.tabla = table
                        this.timestamp = timestampFromServer
                    }
                    // Deleting before inserting keeps at most one "updates" row for this table
                    // from this code. With N DTOs, a run writes N data rows and one timestamp row.
                    database.delete("updates", "tabla = ?", arrayOf(table))
                    database.insert("updates", null, updateRecord.toContentValues())
                    Log.d("Synchronize", "Timestamp actualizado para $table: $timestampFromServer")
                    // Without this call, endTransaction rolls back both the deletes and the
                    // inserts.
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        }
    }
}
