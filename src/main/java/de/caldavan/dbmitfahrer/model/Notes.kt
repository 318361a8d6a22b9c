/*
 * Wraps the list of Note objects found under the JSON key "Note", kept as a RealmList so Realm
 * persists it.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@Suppress("unused")
@RealmClass
open class Notes(note: RealmList<Note>? = null) : RealmModel {

    @SerializedName("Note")
    @Expose
    var note: RealmList<Note>? = note

}
