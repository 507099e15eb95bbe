package app.credentials.exceptions

import app.credentials.domerrors.DomErrorType
import app.errors.TypedException

/** An error response resulting from a DOM exception of type [DomErrorType] while creating a public key credential. */
class CreatePublicKeyCredentialDomException(errorType: DomErrorType, errorMessage: String?) :
    TypedException(
        errorMessage, typeFor(errorType)) {


    /**
     * The type string is built here because it must be ready for the superclass constructor call,
     * before any instance exists.
     */
    companion object {

        private fun typeFor(errorType: DomErrorType): String {
            // The result is this fixed prefix, a slash, then the error type's value.
            val type = "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" +
                    errorType.typeValue
            require(type.isNotEmpty()) { "type must not be empty" }
            return type
        }
    }
}
