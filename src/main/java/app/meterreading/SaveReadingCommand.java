/*
 * Immutable request carrying what is needed to store one meter reading for a customer: the new
 * index, optional m3tt, status and warning level, optional notes, five flags, optional coordinates
 * and a list of photos. customerId and status are checked non-null and the other references are
 * not. Equality and hashing cover all fifteen fields, with the photos compared through the list's
 * own equals.
 */
package app.meterreading;

import common.HashUtil;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SaveReadingCommand {

    public final String customerId;

    /**
     * Primitive, so always present; equality uses Double.compare, making NaN equal NaN and 0.0
     * differ from -0.0.
     */
    public final double newIndex;

    /** nullable */
    public final Double m3tt;

    public final String status;
    /**
     * Stored as given; no range check.
     */
    public final int warningLevel;

    /** nullable */
    public final String note;

    /** nullable */
    public final String customerNote;

    /**
     * Five independent flags stored as given; no combination of them is rejected.
     */
    public final boolean isSms;
    public final boolean isCoRac;
    public final boolean isNhaKhongO;
    public final boolean isThayDH;
    public final boolean isKLuuM3TT;

    /** nullable */
    public final Double latitude;

    /** nullable */
    public final Double longitude;

    /**
     * Raw List, so element types are not fixed here; hashCode needs a non-null list because it
     * calls photos.hashCode() with no null guard, whereas equals and toString accept null.
     */
    public final List photos;

    public SaveReadingCommand(
            String customerId,
            double newIndex,
            Double m3tt,
            String status,
            int warningLevel,
            String note,
            String customerNote,
            boolean isSms,
            boolean isCoRac,
            boolean isNhaKhongO,
            boolean isThayDH,
            boolean isKLuuM3TT,
            Double latitude,
            Double longitude,
            List photos
    ) {
        // A null customerId is reported under the name "iDKH", the same label toString prints,
        // rather than the Java parameter name.
        Intrinsics.checkNotNullParameter(customerId, "iDKH");
        Intrinsics.checkNotNullParameter(status, "status");
        this.customerId = customerId;
        this.newIndex = newIndex;
        this.m3tt = m3tt;
        this.status = status;
        this.warningLevel = warningLevel;
        this.note = note;
        this.customerNote = customerNote;
        this.isSms = isSms;
        this.isCoRac = isCoRac;
        this.isNhaKhongO = isNhaKhongO;
        this.isThayDH = isThayDH;
        this.isKLuuM3TT = isKLuuM3TT;
        this.latitude = latitude;
        this.longitude = longitude;
        this.photos = photos;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SaveReadingCommand)) {
            return false;
        }
        SaveReadingCommand that = (SaveReadingCommand) other;
        return Intrinsics.areEqual(this.customerId, that.customerId)
                && Double.compare(this.newIndex, that.newIndex) == 0
                && Intrinsics.areEqual(this.m3tt, that.m3tt)
                && Intrinsics.areEqual(this.status, that.status)
                && this.warningLevel == that.warningLevel
                && Intrinsics.areEqual(this.note, that.note)
                && Intrinsics.areEqual(this.customerNote, that.customerNote)
                && this.isSms == that.isSms
                && this.isCoRac == that.isCoRac
                && this.isNhaKhongO == that.isNhaKhongO
                && this.isThayDH == that.isThayDH
                && this.isKLuuM3TT == that.isKLuuM3TT
                && Intrinsics.areEqual(this.latitude, that.latitude)
                && Intrinsics.areEqual(this.longitude, that.longitude)
                && Intrinsics.areEqual(this.photos, that.photos);
    }

    @Override
    public final int hashCode() {
        // customerId is hashed directly since the constructor rejected null, while each nullable
        // field adds 0 when null before the next multiply by 31.
        int result = this.customerId.hashCode() * 31;
        result = (Double.hashCode(this.newIndex) + result) * 31;
        result = (result + (this.m3tt == null ? 0 : this.m3tt.hashCode())) * 31;
        result = HashUtil.combine(this.status, result, 31);
        result = (Integer.hashCode(this.warningLevel) + result) * 31;
        result = (result + (this.note == null ? 0 : this.note.hashCode())) * 31;
        result = (result + (this.customerNote == null ? 0 : this.customerNote.hashCode())) * 31;
        result = (Boolean.hashCode(this.isSms) + result) * 31;
        result = (Boolean.hashCode(this.isCoRac) + result) * 31;
        result = (Boolean.hashCode(this.isNhaKhongO) + result) * 31;
        result = (Boolean.hashCode(this.isThayDH) + result) * 31;
        result = (Boolean.hashCode(this.isKLuuM3TT) + result) * 31;
        result = (result + (this.latitude == null ? 0 : this.latitude.hashCode())) * 31;
        result = (result + (this.longitude != null ? this.longitude.hashCode() : 0)) * 31;
        // photos is the last term, added without a further multiply.
        return this.photos.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Labels match field names except customerId, printed as iDKH.
        sb.append("SaveReadingCommand(iDKH=");
        sb.append(this.customerId);
        sb.append(", newIndex=");
        sb.append(this.newIndex);
        sb.append(", m3tt=");
        sb.append(this.m3tt);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", warningLevel=");
        sb.append(this.warningLevel);
        sb.append(", note=");
        sb.append(this.note);
        sb.append(", customerNote=");
        sb.append(this.customerNote);
        sb.append(", isSms=");
        sb.append(this.isSms);
        sb.append(", isCoRac=");
        sb.append(this.isCoRac);
        sb.append(", isNhaKhongO=");
        sb.append(this.isNhaKhongO);
        sb.append(", isThayDH=");
        sb.append(this.isThayDH);
        sb.append(", isKLuuM3TT=");
        sb.append(this.isKLuuM3TT);
        sb.append(", latitude=");
        sb.append(this.latitude);
        sb.append(", longitude=");
        sb.append(this.longitude);
        sb.append(", photos=");
        sb.append(this.photos);
        sb.append(')');
        return sb.toString();
    }
}
