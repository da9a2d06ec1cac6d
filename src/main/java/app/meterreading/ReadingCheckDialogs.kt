package app.meterreading

import app.support.MultiTypeHolder

/**
 * The reading check's question dialog ([MultiTypeHolder.showQuestionDialog]) under the argument
 * names MeterChecker passes: true when the reader taps [yesText], false for [noText] or when the
 * dialog is closed otherwise.
 */
suspend fun MultiTypeHolder.showQuestionDialog(title: String, message: String, yesText: String, noText: String): Boolean =
    showQuestionDialog(title, message, yesText, noText)
