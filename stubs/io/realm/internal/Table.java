// Stands in for Realm's Table: declarations for the generated proxies only; nothing runs them.
package io.realm.internal;

public abstract class Table {
    public static final long NO_MATCH = -1;

    public abstract String getName();

    public abstract long getNativePtr();

    public abstract long findFirstString(long columnIndex, String value);

    public abstract UncheckedRow getUncheckedRow(long rowIndex);

    public abstract void setString(long columnIndex, long rowIndex, String value, boolean isDefault);

    public abstract void setLong(long columnIndex, long rowIndex, long value, boolean isDefault);

    public abstract void setBoolean(long columnIndex, long rowIndex, boolean value, boolean isDefault);

    public abstract void setNull(long columnIndex, long rowIndex, boolean isDefault);

    /**
     * With no native library loaded, calls end in UnsatisfiedLinkError, not in Realm's core.
     */
    public static native long nativeFindFirstString(long nativeTablePtr, long columnIndex, String value);

    public static native void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault);

    public static native void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault);

    public static native void nativeSetBoolean(long nativeTablePtr, long columnIndex, long rowIndex, boolean value, boolean isDefault);

    public static native void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault);

    /**
     * Throws UnsupportedOperationException, not Realm's primary key constraint exception.
     */
    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new UnsupportedOperationException();
    }
}
