/*
 * Read-only holder for an account's domain, port, method, mode and two secrets.
 */
package com.snail.main.model

data class Account(
    val domain: String,
    val method: String,
    val mode: String,
    val port: Int,
    val secret: String,
    val secret2: String
)
