/*
 * Checks one meter reading interactively. evaluateReading compares the new index csm with the old
 * index csc and the entered consumption m3tt. It asks the user through the dialogs holder whenever
 * something conflicts. It then returns an updated status, warning level, flags and note, or null
 * when the user cancels. checkDeviation measures m3tt against three earlier quantities and drives
 * the deviation warning, and appendUniqueLine adds a note line at most once. The dialogs run in a
 * fixed order, and later checks read flags that earlier answers may have changed, so reordering
 * them changes the results.
 */
package app.meterreading

import app.support.MultiTypeHolder
import kotlin.math.roundToLong
import java.math.BigDecimal
import java.math.RoundingMode

object MeterChecker {

    /**
     * Each trimmed line of the trimmed note is compared with line exactly as given. On a match the
     * trimmed note comes back unchanged, so repeated calls add the same line only once.
     */
    @JvmStatic
    fun appendUniqueLine(note: String, line: String): String {
        val cleaned = note.trim()
        if (cleaned.lines().any { it.trim() == line }) return cleaned
        return if (cleaned.isEmpty()) line else "$cleaned\n$line"
    }

    /**
     * Only a value outside the min..max range of values gives a non-zero amount. percentValue
     * (value as a percent of the nearer bound) and percentRatio (the excess as a percent of that
     * bound) are both taken from the bound that was crossed. An empty list returns
     * DeviationResult.DEFAULT.
     */
    private fun checkDeviation(value: Double, values: List<Double>): DeviationResult {
        if (values.isEmpty()) return DeviationResult.DEFAULT

        val min = values.minOf { it }
        val max = values.maxOf { it }

        var amount = 0.0
        var percentValue = 0.0
        var percentRatio = 0.0
        var isDeviation = false

        if (value > max) {
            amount = value - max
            percentValue = value * 100 / max
            percentRatio = amount / max * 100
            // Strictly greater than 25, so history 8, 10, 12 with value = 15 gives 3 / 12 = 25.00% and
            // is not a deviation, while value = 16 gives 33.33% and percentValue 133.33.
            isDeviation = kotlin.math.abs(percentRatio) > 25.0
        }

        // Below the range, amount and percentRatio are negative. For example, history 10, 12, 14
        // with value 6 gives amount -4 and percentRatio -40, which is a deviation through abs. The
        // sign is dropped later when amount is rounded.
        if (value < min) {
            amount = value - min
            percentValue = value * 100 / min
            percentRatio = amount / min * 100
            isDeviation = kotlin.math.abs(percentRatio) > 25.0
        }

        // Without any history every non-zero reading counts as a full deviation
        if (max == 0.0 && min == 0.0) {
            amount = value - min
            if (amount == 0.0) {
                percentRatio = 0.0
                percentValue = 0.0
                isDeviation = false
            } else {
                percentValue = 100.0
                isDeviation = true
                percentRatio = 100.0
            }
        }

        val absAmount = kotlin.math.abs(amount)
        // Non-finite values can still reach here, for example a negative value with a zero minimum
        // and a positive maximum. NaN would make roundToLong throw and infinities would clamp to
        // the Long bounds, so both become 0.
        val roundedAmount = if (!absAmount.isNaN() && !absAmount.isInfinite()) absAmount.roundToLong() else 0L
        val absPercent = kotlin.math.abs(percentValue)
        val roundedPercent = if (!absPercent.isNaN() && !absPercent.isInfinite()) absPercent.roundToLong() else 0L
        // percentText keeps the sign and two decimals rounded half up, so 33.333 becomes "33.33".
        // Constructing a BigDecimal from a non-finite Double throws, which is why those cases get
        // explicit text.
        val percentText = when {
            percentRatio.isNaN() -> "NaN"
            percentRatio.isInfinite() -> if (percentRatio > 0.0) "Infinity" else "-Infinity"
            else -> BigDecimal(percentRatio).setScale(2, RoundingMode.HALF_UP).toPlainString()
        }

        return DeviationResult(
            amount = roundedAmount,
            percent = roundedPercent,
            percentText = percentText,
            isDeviation = isDeviation
        )
    }

    /**
     * Returns null whenever the user cancels a prompt or a warning. A result with confirmedCsm set
     * means the user re-entered a different index, and no later check runs in that case.
     */
    suspend fun evaluateReading(
        input: ReadingCheckInput,
        dialogs: MultiTypeHolder
    ): ReadingCheckResult? {
        var status = "GDH_BT"
        var warningLevel = 0
        var isMeterReplaced = input.isMeterReplaced
        var isHouseEmpty = input.isHouseEmpty
        var hasDebris = input.hasDebris
        var note = input.note
        val csc = input.csc
        val csm = input.csm
        val m3tt = input.m3tt
        val isCsmLessThanCsc = csm < csc

        // The re-entry prompt appears only while input.confirmedCsm differs from csm. Entering the
        // same value again passes on to the remaining checks.
        if (!isMeterReplaced && isCsmLessThanCsc && input.confirmedCsm != csm) {
            val message = "Chỉ số mới (${csm.roundToLong()}) nhỏ hơn chỉ số cũ (${csc.roundToLong()}).\nNhập lại chỉ số mới để xác nhận:"
            val updatedIndex = dialogs.promptForIndex("CSM < CSC", message, csm) ?: return null
            if (updatedIndex != csm) {
                return ReadingCheckResult(
                    status = status,
                    warningLevel = warningLevel,
                    isMeterReplaced = isMeterReplaced,
                    isHouseEmpty = isHouseEmpty,
                    hasDebris = hasDebris,
                    note = note,
                    confirmedCsm = updatedIndex
                )
            }
        }

        var isM3ttMismatch = false
        if (!isMeterReplaced && !input.isM3ttSaved) {
            // Both sides are rounded before comparing. So csc 100.4 and csm 120.6 give 20, which
            // matches an m3tt of 19.6.
            val calculatedM3tt = (csm - csc).roundToLong()
            if (calculatedM3tt != m3tt.roundToLong()) {
                isM3ttMismatch = true
                val message = "CSC: ${csc.roundToLong()}\nCSM: ${csm.roundToLong()}\nM³TT: ${m3tt.roundToLong()}\n\nBạn có muốn tiếp tục?"
                val confirmed = dialogs.showWarningDialog("M3TT khác CSM - CSC", message)
                if (!confirmed) return null
            }
        }

        // Both flags cannot stay set: yes keeps only isHouseEmpty, no keeps only hasDebris.
        if (isHouseEmpty && hasDebris) {
            val confirmed = dialogs.showQuestionDialog(
                title = "Thông tin mâu thuẫn",
                message = "Đang chọn cả \"Nhà không ở\" và \"Có ở, có rác\".\nKhách hàng thực tế thế nào?",
                yesText = "Nhà không ở",
                noText = "Có ở, có rác"
            )
            isHouseEmpty = confirmed
            hasDebris = !confirmed
        }

        // Full checks run only for an existing customer with unsaved m3tt, a meter not replaced
        // and a house not marked empty. Otherwise only the empty-house check at the end applies.
        if (!input.isNewCustomer && !input.isM3ttSaved && !isMeterReplaced && !isHouseEmpty) {
            // A lower index or an M³TT mismatch skips the history comparison and yields GDH_KH
            // with warningLevel 2.
            if (!isCsmLessThanCsc && !isM3ttMismatch) {
                val values = arrayListOf(input.quantity1, input.quantity2, input.quantity3)
                // The test uses m3tt. Because a mismatch skips this branch, m3tt equals csm - csc
                // here after rounding.
                val deviationResult = checkDeviation(m3tt, values)
                if (deviationResult.isDeviation) {
                    val message = "Phần trăm: ${deviationResult.percentText}%\nSản lượng: ${deviationResult.amount}\n\nBạn có muốn tiếp tục?"
                    val confirmed = dialogs.showWarningDialog("Sản lượng chênh lệch", message)
                    if (!confirmed) return null
                    warningLevel = 2
                }
                status = "GDH_BT"
            } else {
                status = "GDH_KH"
                warningLevel = 2
            }

            if (isCsmLessThanCsc) {
                // A lower index is either a replaced meter or a stopped one
                val replaced = dialogs.showYesNoDialog("CSM < CSC", "Khách hàng có thay đồng hồ không?")
                if (replaced) {
                    // Overrides the GDH_KH and warningLevel set above.
                    isMeterReplaced = true
                    status = "GDH_BT"
                    warningLevel = 0
                } else {
                    val confirmed = dialogs.showYesNoDialog("Thông báo", "Đồng hồ khách hàng bị đứng?")
                    if (confirmed) {
                        note = appendUniqueLine(note, "Đồng hồ bị đứng")
                    }
                }
            } else if (csm == csc && m3tt > 0.0) {
                val confirmed = dialogs.showYesNoDialog("Thông báo", "Đồng hồ khách hàng bị đứng?")
                if (confirmed) {
                    note = appendUniqueLine(note, "Đồng hồ bị đứng")
                }
            }

            // hasDebris here may already reflect the contradiction answer above. A zero reading
            // with a positive tienRac asks whether the house is empty.
            if (!isHouseEmpty && !hasDebris && m3tt == 0.0 && input.tienRac > 0.0) {
                val confirmed = dialogs.showQuestionDialog(
                    title = "Đồng hồ 0 m³",
                    message = "Nhà khách hàng không có người ở?",
                    yesText = "Không ở",
                    noText = "Có ở"
                )
                isHouseEmpty = confirmed
            }

            // Runs after the previous question, so answering that the house is empty skips this
            // one.
            if (!hasDebris && !isHouseEmpty && input.lK == "B" && input.tienRac == 0.0) {
                val confirmed = dialogs.showQuestionDialog(
                    title = "Liên kết Nước - Rác",
                    message = "Khách hàng có ở, có rác?",
                    yesText = "Có ở, có rác",
                    noText = "Không"
                )
                hasDebris = confirmed
            }

            return ReadingCheckResult(
                status = status,
                warningLevel = warningLevel,
                isMeterReplaced = isMeterReplaced,
                isHouseEmpty = isHouseEmpty,
                hasDebris = hasDebris,
                note = note,
                confirmedCsm = null
            )
        }

        // Reached for new customers, saved m3tt, a meter replaced on input, or an empty house.
        // Status stays GDH_BT, and only an empty house with positive unsaved consumption raises
        // warningLevel to 2.
        if (isHouseEmpty && !input.isM3ttSaved && m3tt > 0.0) {
            val message = "Đã chọn \"Nhà không ở\" nhưng sản lượng là ${m3tt.roundToLong()} m³.\nBạn có muốn tiếp tục?"
            val confirmed = dialogs.showWarningDialog("Nhà không ở", message)
            if (!confirmed) return null
            warningLevel = 2
        }

        return ReadingCheckResult(
            status = status,
            warningLevel = warningLevel,
            isMeterReplaced = isMeterReplaced,
            isHouseEmpty = isHouseEmpty,
            hasDebris = hasDebris,
            note = note,
            confirmedCsm = null
        )
    }
}
