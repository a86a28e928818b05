package com.example.modasaservicios.utils

import android.content.Context
import android.net.ConnectivityManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** True when the device reports a connected network; it does not check that the server answers. */
fun isOnline(ctx: Context): Boolean {
    val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val netInfo = cm.activeNetworkInfo
    return netInfo != null && netInfo.isConnected
}

/** Formats [date] with [pattern] using Spanish month and day names ("31 diciembre 2022"). */
fun formatDateToSpanish(date: Date, pattern: String): String {
    return SimpleDateFormat(pattern, Locale("es", "ES")).format(date)
}

/** Parses [dateString] with [pattern] in the time zone [timeZoneId]; null when it does not parse. */
fun stringToDate(dateString: String, pattern: String, timeZoneId: String): Date? {
    val format = SimpleDateFormat(pattern, Locale.getDefault())
    format.timeZone = TimeZone.getTimeZone(timeZoneId)
    return try {
        format.parse(dateString)
    } catch (e: ParseException) {
        null
    }
}

/** The same parse as the receiver of the call: `"2022-12-31".stringToDate("yyyy-MM-dd", "America/Lima")`. */
@JvmName("stringToDateExtension")
fun String.stringToDate(pattern: String, timeZoneId: String): Date? =
    stringToDate(this, pattern, timeZoneId)
