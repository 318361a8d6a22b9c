// Stands in for Realm's UncheckedRow, named only by the generated proxies.
package io.realm.internal;

public abstract class UncheckedRow implements Row {
}
