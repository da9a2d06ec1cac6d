package app.meterreading

/**
 * What MeterChecker.checkDeviation finds when it compares a consumption figure (M³TT) with the
 * customer's three previous ones: [DeviationResult.amount] is how far the figure lies outside the
 * previous minimum–maximum range and [DeviationResult.percent] the figure as a percentage of the
 * nearer bound, both as whole numbers without sign; [DeviationResult.percentText] is the signed
 * difference as a percentage of that bound with two decimals; [DeviationResult.isDeviation] tells
 * whether that difference is above 25 %. [DeviationResult.DEFAULT] (all zero, "0.00", no deviation)
 * stands for a customer with no history.
 *
 * Builds a [DeviationResult] from named arguments, which Kotlin does not allow on the Java
 * constructor. [isDeviation] comes first only so that this signature differs from the
 * constructor's (amount, percent, percentText, isDeviation).
 */
fun DeviationResult(isDeviation: Boolean, amount: Long, percent: Long, percentText: String): DeviationResult =
    DeviationResult(amount, percent, percentText, isDeviation)
