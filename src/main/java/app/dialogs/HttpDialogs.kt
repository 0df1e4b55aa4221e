/*
 * Blocking OkHttp helpers for DELETE, GET, POST and PUT, plus small builders for alert dialogs,
 * single-choice list dialogs and toasts. Each request helper logs the method and URL, builds the
 * request and runs it synchronously on a fresh client. The client uses one-second connect and read
 * timeouts. The helper returns the response, and OkHttp throws IOException on network failure, so
 * callers must run these off the main thread.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import gps.godmaps.tw.R
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import logging.AppLog
import java.util.concurrent.TimeUnit

fun deleteRequest(url: String, headers: Headers,
    body: RequestBody): Response
{
    AppLog.d("delete", url)
    val request = Request.Builder().run {
        this.url(url)
        this.headers(headers)
        this.method("DELETE", body)
        build()
    }
    // The one-second timeouts apply only to the client built for this call.
    return OkHttpClient().newBuilder().run {
        connectTimeout(1, TimeUnit.SECONDS)
        readTimeout(1, TimeUnit.SECONDS)
        build().newCall(request).execute()
    }
}

/**
 * The receiver string is the URL, and no headers or body are sent.
 */
fun String.getRequest(): Response {
    AppLog.d("get", this)
    val request = Request.Builder().run {
        url(this@getRequest)
        // GET must carry a null body, since OkHttp rejects a body for it.
        method("GET", null)
        build()
    }
    return OkHttpClient().newBuilder().run {
        connectTimeout(1, TimeUnit.SECONDS)
        readTimeout(1, TimeUnit.SECONDS)
        build().newCall(request).execute()
    }
}

fun postRequest(url: String, headers: Headers, body: RequestBody): Response {
    AppLog.d("post", url)
    val request = Request.Builder().run {
        this.url(url)
        this.headers(headers)
        this.method("POST", body)
        build()
    }
    return OkHttpClient().newBuilder().run {
        connectTimeout(1, TimeUnit.SECONDS)
        readTimeout(1, TimeUnit.SECONDS)
        build().newCall(request).execute()
    }
}

/**
 * Works like postRequest, with PUT.
 */
fun putRequest(url: String, headers: Headers, body: RequestBody): Response {
    AppLog.d("put", url)
    val request = Request.Builder().run {
        this.url(url)
        this.headers(headers)
        this.method("PUT", body)
        build()
    }
    return OkHttpClient().newBuilder().run {
        connectTimeout(1, TimeUnit.SECONDS)
        readTimeout(1, TimeUnit.SECONDS)
        build().newCall(request).execute()
    }
}

/**
 * The receiver is the message and may be null. Passing a null title leaves the title out, and
 * onConfirm may be null, so OK then only closes the dialog.
 */
fun String?.toDialog(
    context: Context,
    title: String? = context.getString(R.string.app_name),
    okText: String = context.getString(R.string.confirm),
    cancelText: String? = null,
    onConfirm: (() -> Unit)? = null
): AlertDialog {
    return AlertDialog.Builder(context).apply {
        if (title != null) {
            setTitle(title)
        }
        setMessage(this@toDialog).setPositiveButton(okText) { _, _ -> onConfirm?.invoke() }
        if (cancelText != null) {
            // A null listener makes the cancel button just close the dialog.
            setNegativeButton(cancelText, null)
        }
    }.create()
}

/**
 * Returns the builder rather than a dialog, so callers can add a title or buttons before showing
 * it.
 */
fun <T> Array<T>.toListDialog(
    context: Context,
    resource: Int,
    bind: (T, View) -> View,
    onSelected: (Int, T) -> Unit
): AlertDialog.Builder {
    return AlertDialog.Builder(context).setSingleChoiceItems(
        object : ArrayAdapter<T>(context, resource, this@toListDialog) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Android passes a recycled row as convertView when it has one; bind fills the row
                // and its result is ignored.
                val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
                bind(this@toListDialog[position], view)
                return view
            }
        }, 0
    ) { dialog, which ->
        onSelected(which, this[which])
        dialog.dismiss()
    }
}

fun String.toToast(context: Context?): Toast {
    // Only creates the toast; the caller still has to call show.
    return Toast.makeText(context, this, Toast.LENGTH_SHORT)
}
