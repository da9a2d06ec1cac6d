/*
 * An immutable wrapper around one message that BillValidator collects; equality and the hash code
 * depend only on the message, so two issues with the same text are equal.
 */
package water.billing;

import kotlin.jvm.internal.Intrinsics;

public final class Issue {
    public final String message;

    public Issue(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        return "Issue(message=" + this.message + ")";
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Issue)) {
            return false;
        }
        return Intrinsics.areEqual(this.message, ((Issue) obj).message);
    }
}
