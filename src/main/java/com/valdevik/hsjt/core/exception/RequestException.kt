package com.valdevik.hsjt.core.exception

/**
 * A failed request as launchNet reports it to BaseCallback.onError.
 *
 * code is the envelope's code when the server answered with a failure (9 means the session is
 * missing or invalid), or -100 when the request itself failed (network, HTTP status, parsing).
 * message is the text to show the user.
 */
class RequestException(val code: Int, message: String?) : Exception(message)
