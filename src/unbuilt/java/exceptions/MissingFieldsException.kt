/*
 * Decoding error that lists its missing fields, with an optional cause of the same type.
 */
package exceptions

class MissingFieldsException(
    val missingFields: List<*>,
    message: String?,
    cause: MissingFieldsException?
) : DecodingException(message, cause)
