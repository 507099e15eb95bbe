/*
 * Abstract exception that hands its nullable CharSequence message to Exception as a String.
 */
package app.errors

abstract class TypedException(message: CharSequence?, type: String) : Exception(message?.toString()) {

    companion object {
        const val DEFAULT_CODE = 0
    }
}
