/*
 * Pairs a Board with its PostsItem list; either one may be null.
 */
package de.caldavan.dbmitfahrer.model

data class BoardExtendedModel(
	val posts: List<PostsItem>? = null,
	val board: Board? = null
)
