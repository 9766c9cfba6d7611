/*
 * Holds styled requirement text, kept as a SpannableString so its spans are retained.
 */
package account

import android.text.SpannableString

data class DeletionRequirementsUiState(
    val requirementContents: SpannableString
)
