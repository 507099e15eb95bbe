package database.room

/** Thrown when a query that must return one row returns none. */
class EmptyResultException(message: String) : RuntimeException(message)
