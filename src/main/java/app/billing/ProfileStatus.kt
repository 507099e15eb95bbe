package app.billing

/**
 * The user's subscription state as billing reports it.
 */
enum class ProfileStatus {
    INITIAL_PROFILE,
    PREMIUM_PROFILE,
    WITHOUT_PREMIUM_PROFILE
}
