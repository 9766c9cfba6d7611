/*
 * Formats price strings, which hold amounts scaled by 100000, as currency text for a country code.
 * Each price is divided by that unit and formatted with a CurrencyFormat looked up without regard
 * to case in a fixed table holding TH, MY and ID. formatPriceWithFallback tries an alternate table
 * first, which only has a TH entry without decimals. Parse and arithmetic failures are logged, and
 * the input string is returned unchanged.
 */
package com.dalveren.foody.driver.global.currency

import app.logging2.LogManager
import java.math.BigDecimal

object CurrencyUtils {

    /**
     * Prices are multiples of this unit, so "12345600000" stands for 123456.
     */
    private const val AMOUNT_UNIT = 100000L
    private const val TAG = "CurrencyUtils"

    /**
     * Keys are uppercase because every lookup uppercases the country code first.
     */
    private val formats = hashMapOf(
        "TH" to CurrencyFormat.CurrencyFormatBuilder()
            .setCurrencySymbol("฿")
            .setHasDecimal(true)
            .setDecimalSeparator('.')
            .setGroupingSeparator(',')
            .build(),
        "MY" to CurrencyFormat.CurrencyFormatBuilder()
            .setCurrencySymbol("RM")
            .setHasDecimal(true)
            .setDecimalSeparator('.')
            .setGroupingSeparator(',')
            .build(),
        "ID" to CurrencyFormat.CurrencyFormatBuilder()
            .setCurrencySymbol("Rp")
            .setHasDecimal(false)
            .setDecimalSeparator(',')
            .setGroupingSeparator('.')
            .build()
    )

    private val alternateFormats = hashMapOf(
        "TH" to CurrencyFormat.CurrencyFormatBuilder()
            .setCurrencySymbol("฿")
            .setHasDecimal(false)
            .setDecimalSeparator('.')
            .setGroupingSeparator(',')
            .build()
    )

    private fun formatAmount(
        price: String,
        withCurrencySymbol: Boolean,
        currencyFormat: CurrencyFormat?
    ): String {
        return try {
            // BigDecimal throws NumberFormatException for empty or non-numeric text, which reaches
            // the catch below. The result is converted to a double before formatting.
            val priceVal = BigDecimal(price)
                .divide(BigDecimal(AMOUNT_UNIT))
                .toDouble()

            // For an unknown country the format is null, so the plain double text is returned with
            // no symbol or grouping, for example "1.5".
            currencyFormat?.run {
                // negative must start with the symbol (-)
                if (withCurrencySymbol) {
                    val formattedPrice = formatter.format(priceVal)
                    when {
                        // The minus sign is moved in front of the symbol, so -1.5 for MY gives
                        // "-RM1.50" and not "RM-1.50".
                        formattedPrice.startsWith("-") -> {
                            "-$currencySymbol${formattedPrice.removePrefix("-")}"
                        }
                        else -> {
                            "$currencySymbol$formattedPrice"
                        }
                    }
                } else {
                    formatter.format(priceVal)
                }
            } ?: priceVal.toString()
        }catch (e:NumberFormatException){
            LogManager.logInfo(TAG) {"format price error. ${e.message}"}
            // Returns the raw input so callers still get a displayable string.
            price
        }catch (e:ArithmeticException){
            LogManager.logInfo(TAG) {"format price error. ${e.message}"}
            price
        }
    }

    fun formatPriceWithFallback(
        price: String,
        withCurrencySymbol: Boolean,
        country : String = getDefaultCountry()
    ): String {
        // For TH the alternate format drops the decimals, so "150000" gives "฿1" instead of
        // "฿1.50". Other countries use the regular table.
        val tTFormat = findAlternateFormat(country)
        return if(tTFormat != null){
            formatAmount(
                price,
                withCurrencySymbol,
                tTFormat
            )
        }else{
            formatAmount(
                price,
                withCurrencySymbol,
                findFormat(country)
            )
        }
    }

    fun formatPrice(
        price: String,
        withCurrencySymbol: Boolean,
        country : String = getDefaultCountry()
    ): String {
        return formatAmount(
            price,
            withCurrencySymbol,
            findFormat(country)
        )
    }

    fun getDefaultCountry(): String {
        // The lowercase code still matches because findFormat uppercases it.
        return "id"
    }
    fun findFormat(country: String): CurrencyFormat? {
        return formats[country.uppercase()]
    }

    fun getDefaultCurrencySymbol(): String {
        // Falls back to an empty string when the default country has no format.
        return findFormat(getDefaultCountry())?.currencySymbol ?: ""
    }

    fun findAlternateFormat(country: String):CurrencyFormat?{
        return alternateFormats[country.uppercase()]
    }

}
