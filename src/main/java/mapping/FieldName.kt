package mapping

/** The JSON key Gson uses for a Booking field in backups. */
typealias FieldName = com.google.gson.annotations.SerializedName
