// Stands in for Realm's Row, named only by the generated proxies.
package io.realm.internal;

public interface Row {
    Table getTable();

    long getIndex();

    boolean isNull(long columnIndex);

    void setNull(long columnIndex);

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    boolean getBoolean(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    OsList getModelList(long columnIndex);
}
