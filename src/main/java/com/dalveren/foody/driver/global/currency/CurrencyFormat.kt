/*
 * Holds currency formatting settings and turns them into a DecimalFormat. CurrencyFormatBuilder
 * collects the symbol, separators and decimal flag through chained setters, and build() passes the
 * builder itself to CurrencyFormat. The formatter comes from a block given to LazyFactory.create,
 * which copies the builder's separators into locale symbols and its fraction, grouping and
 * rounding settings into the format. With no builder, the symbol is null and the formatter keeps
 * DecimalFormat's own defaults.
 */
package com.dalveren.foody.driver.global.currency

import com.dalveren.android.foody.kit.common.LazyFactory
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class CurrencyFormat(val builder: CurrencyFormatBuilder? = null) {

    /**
     * Read once at construction, so later setter calls on the builder do not change this value.
     */
    val currencySymbol: String? = builder?.getCurrencySymbol()
    val formatter: DecimalFormat by LazyFactory.create {
        // Starts from the default locale's symbols and overrides only the separators the builder
        // set to non-null.
        val s = DecimalFormatSymbols()
        builder?.apply {
            getDecimalSeparator()?.also {
                s.decimalSeparator = it
                // The monetary separator is set as well so that both separators stay the same.
                s.monetaryDecimalSeparator = it
            }
            getGroupingSeparator()?.also {
                s.groupingSeparator = it
            }
        }
        DecimalFormat().apply {
            builder?.also {
                // With decimals there are always two places, so 1234.5 becomes "1,234.50" with ','
                // grouping. Without them, 1234.56 becomes "1,234" because rounding is DOWN.
                if (it.isHasDecimal()) {
                    maximumFractionDigits = 2
                    minimumFractionDigits = 2
                } else {
                    maximumFractionDigits = 0
                }
                isGroupingUsed = it.isGroupingUsed()
                groupingSize = it.getGroupingSize()
                roundingMode = it.getRoundingMode()
            }
            decimalFormatSymbols = s
        }
    }

    /**
     * Only the symbol, the separators and hasDecimal have setters, so grouping stays on with size
     * 3 and rounding stays DOWN.
     */
    class CurrencyFormatBuilder {
        private var currencySymbol: String? = null
        private var decimalSeparator: Char? = null
        private var groupingSeparator: Char? = null
        private var groupingUsed: Boolean = true
        private var groupingSize: Int = 3
        private var hasDecimal: Boolean = true
        /**
         * DOWN truncates toward zero, so 1.239 gives 1.23 and -1.239 gives -1.23.
         */
        private var roundingMode: RoundingMode = RoundingMode.DOWN

        fun build(): CurrencyFormat {
            return CurrencyFormat(this)
        }

        fun setCurrencySymbol(currencySymbol: String?): CurrencyFormatBuilder {
            this.currencySymbol = currencySymbol
            return this
        }

        fun setDecimalSeparator(decimalSeparator: Char?): CurrencyFormatBuilder {
            this.decimalSeparator = decimalSeparator
            return this
        }

        fun setGroupingSeparator(groupingSeparator: Char?): CurrencyFormatBuilder {
            this.groupingSeparator = groupingSeparator
            return this
        }

        fun setHasDecimal(hasDecimal: Boolean): CurrencyFormatBuilder {
            this.hasDecimal = hasDecimal
            return this
        }

        fun getCurrencySymbol(): String? {
            return currencySymbol
        }

        fun getDecimalSeparator(): Char? {
            return decimalSeparator
        }

        fun getGroupingSeparator(): Char? {
            return groupingSeparator
        }

        fun isHasDecimal(): Boolean {
            return hasDecimal
        }

        fun isGroupingUsed(): Boolean {
            return groupingUsed
        }

        fun getGroupingSize(): Int {
            return groupingSize
        }

        fun getRoundingMode(): RoundingMode {
            return roundingMode
        }
    }
}
