/*
 * Holds a scheduled job's first-run delay, retry delay after failure, repeat delay after success,
 * and its constraints. The constructor is private, so instances come only from
 * JobConfigBuilder.build. The builder supplies defaults, clamps intervals in its setters, and
 * falls back to a default ConstraintConfig.
 */
package download.job

import com.dalveren.android.download.service.wm.ConstraintConfig
import kotlin.math.max
import kotlin.math.min

class JobConfig private constructor(
    //第一次执行延迟时间
    var initialDelayMs: Long,
    //失败重跑延迟时间
    var retryIntervalMs: Long,
    //成功下次执行延迟时间
    var repeatIntervalMs: Long,
    //约束条件
    val constrains: ConstraintConfig
) {
    /**
     * The defaults are a 5 s first delay, a 15 min repeat and a 30 s retry. Values passed to this
     * constructor skip the setter clamps.
     */
    data class JobConfigBuilder(
        var initialDelayMs: Long = 5000L,
        var repeatIntervalMs: Long = 900000L,
        var retryIntervalMs: Long = 30000L,
        var constrains: ConstraintConfig? = null
    ) {
        fun setInitialDelayMs(value: Long): JobConfigBuilder {
            this.initialDelayMs = value
            return this
        }

        fun setRepeatIntervalMs(value: Long): JobConfigBuilder {
            // This sets a floor only: 60000 becomes 900000, while 3600000 is kept.
            this.repeatIntervalMs =
                max(value,
                    900000L
                )
            return this
        }

        /**
         * For example, 5000 rises to 10000 and 20000000 drops to 18000000.
         */
        fun setRetryIntervalMs(value: Long): JobConfigBuilder {
            // 重试间隔 控制在 10s 到 5h
            this.retryIntervalMs =
                max(
                    min(value,
                        18000000L
                    ),
                    10000L
                )
            return this
        }


        fun setConstraints(value: ConstraintConfig): JobConfigBuilder {
            this.constrains = value
            return this
        }

        /**
         * Retry is passed before repeat, which differs from the builder's field order but matches
         * the JobConfig constructor.
         */
        fun build(): JobConfig =
            JobConfig(initialDelayMs,
                retryIntervalMs, repeatIntervalMs,
                constrains
                    ?: ConstraintConfig.Builder().build())

        override fun toString(): String {
            return "Builder(initialDelayMs=$initialDelayMs, repeatIntervalMs=$repeatIntervalMs, retryIntervalMs=$retryIntervalMs, constrains=$constrains)"
        }
    }

    override fun toString(): String {
        return "initialDelayMs[${initialDelayMs}]\n" +
                "repeatIntervalMs[${repeatIntervalMs}]\n" +
                "retryIntervalMs[${retryIntervalMs}]\n" +
                "constrains[$constrains]\n"
    }
}
