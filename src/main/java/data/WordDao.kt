package data

/** The booking DAO is kind 0 of the merged MultiFactory class. */
typealias WordDao = app.booking.MultiFactory
