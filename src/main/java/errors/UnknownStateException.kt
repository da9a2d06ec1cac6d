package errors

/**
 * A state value that a screen has no text for, for example a [app.printer.PrinterState] constant
 * added after the printer settings screen listed the ones it shows.
 */
class UnknownStateException : IllegalStateException("Unknown state")
