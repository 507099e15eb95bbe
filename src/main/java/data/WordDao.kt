package data

/** The booking DAO is kind 0 of MultiFactory. */
typealias WordDao = app.booking.MultiFactory
