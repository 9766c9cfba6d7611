/*
 * A UserAction whose type code is fixed at 4 and whose action data is the plain behaviorContent
 * string.
 */
package app.action

import com.dalveren.shopeetracker.model.UserAction

class StringUserAction(behaviorId: Long, @JvmField var behaviorContent: String) : UserAction(behaviorId) {
    override fun getType(): Int {
        return 4
    }

    override fun getActionData(): String {
        return behaviorContent
    }
}
