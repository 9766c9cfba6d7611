package app.config2

import java.util.regex.Pattern

object PrimitiveParser {
    /**
     * Optional sign then digits; a lone sign matches too and is returned as a string.
     */
    val INTEGER_PATTERN: Pattern = Pattern.compile("^[-\\+]?[\\d]*$")

    /**
     * Resolves the actual type of a JSON primitive literal.
     * @param jsonPrimitiveString JsonPrimitive contains string literal
     * @return Int, Long or Double when the literal parses as one, otherwise the string itself
     */
    @Throws(IllegalStateException::class, NumberFormatException::class)
    fun parseJsonPrimitive(jsonPrimitiveString: String): Any {

        // Not an integer string.
        if (!isIntegerString(jsonPrimitiveString)) {
            // "1.5" becomes the Double 1.5; "abc" is returned unchanged.
            return jsonPrimitiveString.toDoubleOrNull() ?: jsonPrimitiveString
        }

        // Integer type
        jsonPrimitiveString.toIntOrNull()?.run {
            return this
        }

        // Long type
        return jsonPrimitiveString.toLongOrNull() ?: jsonPrimitiveString
    }

    fun isIntegerString(value: String): Boolean {
        return INTEGER_PATTERN.matcher(value).matches()
    }
}
