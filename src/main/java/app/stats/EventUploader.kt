/*
 * Contract for sending a named event with one optional string parameter.
 */
package app.stats

interface EventUploader {

    fun upload(key: String, paramName: String? = null, paramValue: String? = null)
}
