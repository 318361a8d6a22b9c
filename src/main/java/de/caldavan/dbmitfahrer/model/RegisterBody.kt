/*
 * Carries registration details in an immutable data class, which generates equality, copy and
 * toString from its fields.
 */
package de.caldavan.dbmitfahrer.model

/**
 * Only birthday, isOptin and tokenUpdate are nullable and default to null; gender has no default,
 * so callers who skip birthday or isOptin must pass it by name.
 */
data class RegisterBody(val email: String,
                        val password: String,
                        val firstName: String,
                        val lastName: String,
                        val state: String,
                        val deviceId: String,
                        val birthday: String? = null,
                        val isOptin: Boolean? = null,
                        val gender: String,
                        val tokenUpdate: Boolean? = null)
