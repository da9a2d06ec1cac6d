package app.meterreading

/**
 * Builds a [ReadingCheckResult] under the names the reading check (MeterChecker.evaluateReading)
 * gives its values, since Kotlin allows no named arguments on the Java constructor:
 * [status] is the meter status code ("GDH_BT" or "GDH_KH"); [warningLevel] the warning level
 * (0, or 2 after a warning the reader accepted); [isMeterReplaced]
 * → isThayDH; [isHouseEmpty] → isNhaKhongO; [hasDebris] → isCoRac; [note] → note; and
 * [confirmedCsm], the re-entered new index that differs from the first one and ends the check
 * early (null otherwise) → recheckCsm.
 *
 * [note] comes first only so that this signature differs from the constructor's.
 */
fun ReadingCheckResult(
    note: String,
    status: String,
    warningLevel: Int,
    isMeterReplaced: Boolean,
    isHouseEmpty: Boolean,
    hasDebris: Boolean,
    confirmedCsm: Double?
): ReadingCheckResult =
    ReadingCheckResult(status, warningLevel, isMeterReplaced, isHouseEmpty, hasDebris, note, confirmedCsm)
