package app.customer

/** The customer record under the name the Kotlin screens and tasks use for it. */
typealias Customer = Bill
