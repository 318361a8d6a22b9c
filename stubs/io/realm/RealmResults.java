// Stands in for Realm's RealmResults: a plain list of the matching stored objects.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
