package app.credentials.exceptions

import app.credentials.domerrors.DomErrorType
import app.errors.TypedError

/** An error response resulting from a DOM exception of type [DomErrorType] while getting a public key credential. */
class GetPublicKeyCredentialDomException(errorType: DomErrorType, errorMessage: String?) :
    TypedError(errorMessage, typeFor(errorType)) {

    companion object {

        /**
         * The result is this fixed prefix, a slash, then the error type's value, with the get
         * prefix rather than the create one.
         */
        private fun typeFor(errorType: DomErrorType): String {
            val type = "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" +
                    errorType.typeValue
            require(type.isNotEmpty()) { "type must not be empty" }
            return type
        }
    }
}
