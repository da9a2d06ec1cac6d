/*
 * Holds the outcome of one route download: the route, plus the customer ids the server sent more
 * than once and the ids taken over from other routes. equals, hashCode and toString cover all
 * three fields in the manner of a data class. All three call through the fields, so a null field
 * would throw.
 */
package app.route.sync;

import java.util.ArrayList;

import app.route.model.RouteDetail;

public final class DownloadResult {
    public final RouteDetail route;
    public final ArrayList duplicateIds;
    public final ArrayList movedIds;

    public DownloadResult(RouteDetail route, ArrayList duplicateIds, ArrayList movedIds) {
        this.route = route;
        this.duplicateIds = duplicateIds;
        this.movedIds = movedIds;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DownloadResult) {
                DownloadResult downloadResult = (DownloadResult) other;
                return this.route.equals(downloadResult.route) && this.duplicateIds.equals(downloadResult.duplicateIds) && this.movedIds.equals(downloadResult.movedIds);
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the three hashes in field order: (route * 31 + duplicateIds) * 31 + movedIds.
        return this.movedIds.hashCode() + ((this.duplicateIds.hashCode() + (this.route.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "DownloadResult(route=" + this.route + ", duplicateIds=" + this.duplicateIds + ", movedIds=" + this.movedIds + ")";
    }
}
