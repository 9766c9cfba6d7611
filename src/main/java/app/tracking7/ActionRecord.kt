/*
 * A user action record whose action data is a string, with a constructor that wraps raw bytes as
 * Base64 and always reports type 5.
 */
package app.tracking7

import android.util.Base64
import com.dalveren.shopeetracker.model.UserAction

class ActionRecord(
    id: Long,
    private var action: String
) : UserAction(id) {

    /**
     * Bytes are Base64-encoded without line breaks and the id is fixed at 0.
     */
    constructor(data: ByteArray): this(0, Base64.encodeToString(data, Base64.NO_WRAP)) {
    }

    override fun getType(): Int = 5
    override fun getActionData(): String = this.action
}
