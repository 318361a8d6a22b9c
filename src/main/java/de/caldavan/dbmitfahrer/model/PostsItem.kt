/*
 * One post linked to a board by boardId; every field defaults to null.
 */
package de.caldavan.dbmitfahrer.model

data class PostsItem(
	val owner: Owner? = null,
	val createdAt: String? = null,
	val boardId: Long? = null,
	val text: String? = null,
	val id: Long? = null,
	val updatedAt: String? = null
)
