/*
 * Read-only accessors over one record, with its ids fetched by index through idAt.
 */
package common.data;

/**
 * One stored cache record as its reader hands it over.
 */
public interface RecordCursor {
    String name();

    int count();

    int state();

    long expiry();

    int idCount();

    int idAt(int index);
}
