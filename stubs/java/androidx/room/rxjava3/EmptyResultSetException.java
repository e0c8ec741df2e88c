/*
 * Stand-in for androidx.room:room-rxjava3's EmptyResultSetException (not served): what the DAO
 * implementations throw when a query for one row finds none.
 */
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
