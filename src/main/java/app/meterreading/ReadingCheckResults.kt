package app.meterreading

/**
 * Builds a [ReadingCheckResult] under the names the reading check (MeterChecker.evaluateReading)
 * gives its values, since Kotlin allows no named arguments on the Java constructor:
 * [isMeterStop] is the meter status code ("GDH_BT" or "GDH_KH") → status; [currentIndex] the
 * warning level (0, or 2 after a warning the reader accepted) → warningLevel; [isMeterReplaced]
 * → isThayDH; [isHouseEmpty] → isNhaKhongO; [hasDebris] → isCoRac; [note] → note; and
 * [confirmedCsm], the re-entered new index that differs from the first one and ends the check
 * early (null otherwise) → recheckCsm.
 *
 * [note] comes first only so that this signature differs from the constructor's.
 */
fun ReadingCheckResult(
    note: String,
    isMeterStop: String,
    currentIndex: Int,
    isMeterReplaced: Boolean,
    isHouseEmpty: Boolean,
    hasDebris: Boolean,
    confirmedCsm: Double?
): ReadingCheckResult =
    ReadingCheckResult(isMeterStop, currentIndex, isMeterReplaced, isHouseEmpty, hasDebris, note, confirmedCsm)
