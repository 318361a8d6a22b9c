/*
 * Plain member-list item that is not persisted. viewType tells a regular member from an input row
 * and defaults to REGULAR (0).
 */
package de.caldavan.dbmitfahrer.model

data class MemberDTO(
   val id: Long?,
   val name: String,
   val avatarUrl: String?,
   val isRegistered: Boolean = true,
   val viewType: Int = MemberType.REGULAR.type
) {
   enum class MemberType(val type: Int) {
      REGULAR(0),
      INPUT(1)
   }
}
