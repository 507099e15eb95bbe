/*
 * Holds one booking as mutable properties: a date, client, phone and details text, twelve service
 * flags with matching price strings, a salon flag and a ticket number. Gson maps it to and from
 * JSON, and Java serialization can write it. Callers build it with the full constructor, which
 * takes every field except the ticket number, or with the no-arg constructor, which fills in
 * defaults.
 */
package app.booking

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.sql.Date

/**
 * Keys from SerializedName differ from the property names: the first six options and prices use single
 * letters, while options and prices 7 to 12 spell out their names.
 */
class Booking : Serializable {

    /**
     * Nullable because the full constructor accepts a null date. The no-arg constructor stamps the
     * current time instead, so a booking made with it is dated at creation.
     */
    @field:SerializedName("q")
    var date: Date? = null

    @field:SerializedName("t")
    var client: String = ""
    @field:SerializedName("u") // phone number
    var phone: String = ""
    @field:SerializedName("v") // details
    var details: String = ""

    /**
     * Flag N marks whether service N is chosen, and its price is in priceN. So index i of options
     * matches index i of prices, for example index 6 pairs isOption7 with price7.
     */
    @field:SerializedName("w")
    var isOption1: Boolean = false
    @field:SerializedName("x")
    var isOption2: Boolean = false
    @field:SerializedName("y")
    var isOption3: Boolean = false
    @field:SerializedName("z")
    var isOption4: Boolean = false
    @field:SerializedName("A")
    var isOption5: Boolean = false
    @field:SerializedName("B")
    var isOption6: Boolean = false
    @field:SerializedName("service7")
    var isOption7: Boolean = false
    @field:SerializedName("service8")
    var isOption8: Boolean = false
    @field:SerializedName("service9")
    var isOption9: Boolean = false
    @field:SerializedName("service10")
    var isOption10: Boolean = false
    @field:SerializedName("service11")
    var isOption11: Boolean = false
    @field:SerializedName("service12")
    var isOption12: Boolean = false

    /**
     * Prices are text, not numbers, and default to the three-character string "000", so any
     * arithmetic needs parsing by the caller. A price keeps its value whether or not the matching
     * flag is set.
     */
    @field:SerializedName("C")
    var price1: String = "000"
    @field:SerializedName("D")
    var price2: String = "000"
    @field:SerializedName("E")
    var price3: String = "000"
    @field:SerializedName("F")
    var price4: String = "000"
    @field:SerializedName("G")
    var price5: String = "000"
    @field:SerializedName("H")
    var price6: String = "000"
    @field:SerializedName("price7")
    var price7: String = "000"
    @field:SerializedName("price8")
    var price8: String = "000"
    @field:SerializedName("price9")
    var price9: String = "000"
    @field:SerializedName("price10")
    var price10: String = "000"
    @field:SerializedName("price11")
    var price11: String = "000"
    @field:SerializedName("price12")
    var price12: String = "000"

    /**
     * Kept apart from the twelve service flags and not included in the options list.
     */
    @field:SerializedName("I")
    var isAtSalon: Boolean = false

    /**
     * Neither constructor takes or sets this, so it is 0 on every new object until it is assigned
     * later or read from key J.
     */
    @field:SerializedName("J")
    var ticketNumber: Int = 0

    /** The twelve service flags and prices in service order; computed, so not stored or serialized. */
    val options get() = listOf(isOption1, isOption2, isOption3, isOption4, isOption5, isOption6,
        isOption7, isOption8, isOption9, isOption10, isOption11, isOption12)
    val prices get() = listOf(price1, price2, price3, price4, price5, price6,
        price7, price8, price9, price10, price11, price12)

    /**
     * Copies each argument into the property of the same name. The property initializers above run
     * first, so these assignments overwrite their defaults.
     */
    constructor(
        date: Date?,
        client: String,
        phone: String,
        details: String,
        isOption1: Boolean,
        isOption2: Boolean,
        isOption3: Boolean,
        isOption4: Boolean,
        isOption5: Boolean,
        isOption6: Boolean,
        isOption7: Boolean,
        isOption8: Boolean,
        isOption9: Boolean,
        isOption10: Boolean,
        isOption11: Boolean,
        isOption12: Boolean,
        price1: String,
        price2: String,
        price3: String,
        price4: String,
        price5: String,
        price6: String,
        price7: String,
        price8: String,
        price9: String,
        price10: String,
        price11: String,
        price12: String,
        isAtSalon: Boolean
    ) {
        this.date = date
        this.client = client
        this.phone = phone
        this.details = details
        this.isOption1 = isOption1
        this.isOption2 = isOption2
        this.isOption3 = isOption3
        this.isOption4 = isOption4
        this.isOption5 = isOption5
        this.isOption6 = isOption6
        this.isOption7 = isOption7
        this.isOption8 = isOption8
        this.isOption9 = isOption9
        this.isOption10 = isOption10
        this.isOption11 = isOption11
        this.isOption12 = isOption12
        this.price1 = price1
        this.price2 = price2
        this.price3 = price3
        this.price4 = price4
        this.price5 = price5
        this.price6 = price6
        this.price7 = price7
        this.price8 = price8
        this.price9 = price9
        this.price10 = price10
        this.price11 = price11
        this.price12 = price12
        this.isAtSalon = isAtSalon
    }

    /**
     * Delegates to the full constructor with the current time, empty text, all twelve flags false
     * and every price "000". Gson uses a no-arg constructor when a class has one, so JSON keys
     * that are missing keep these values.
     */
    constructor() : this(
        Date(System.currentTimeMillis()), "", "", "",
        false, false, false, false, false, false, false, false, false, false, false, false,
        "000", "000", "000", "000", "000", "000", "000", "000", "000", "000", "000", "000",
        false
    )
}
