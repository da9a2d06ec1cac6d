/*
 * Holds the status number, code and error text read from a server reply, with value equality over
 * all three fields, so equal replies compare equal and hash alike.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;


/**
 * Status fields of a server response.
 */
public final class ApiStatus {
    public final int status;
    public final String code;
    public final String error;

    public ApiStatus(int status, String code, String error) {
        this.status = status;
        this.code = code;
        this.error = error;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApiStatus)) {
            return false;
        }

        ApiStatus other = (ApiStatus) o;
        if (this.status != other.status) {
            return false;
        }
        if (!Intrinsics.areEqual(this.code, other.code)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.error, other.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // error.hashCode() is called directly, so error must not be null. code is mixed in through
        // (status * 31 + code hash) * 31.
        int statusHash = Integer.hashCode(this.status) * 31;
        // Example: status 0 with empty code and error hashes to 0, since each part is 0.
        int codeHash = (statusHash + this.code.hashCode()) * 31;
        return this.error.hashCode() + codeHash;
    }

    @Override
    public final String toString() {
        // Example output: ApiStatus(status=200, code=OK, error=), with no quotes around the
        // strings.
        StringBuilder sb = new StringBuilder("ApiStatus(status=");
        sb.append(this.status);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", error=");
        return sb.append(this.error).append(')').toString();
    }
}
