/*
 * Supplies the block monitoring task, using task id 3 dispatched on IO, with the given monitor
 * config or a default one. getTask wraps the same property object in a new BlockTask on each call.
 */
package app.blocktask

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.block.business.BlockTask
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.threads.DispatchType
import sampling.TaskSampler

class BlockTaskProvider(toggleOn: Boolean, config: MonitorConfig.BlockMonitor?) : TaskProvider {

    override val property = TaskProperty(
        /* name = */ "BLOCK",
        /* taskId = */ 3,
        /* config = */ config ?: MonitorConfig.BlockMonitor(),
        /* toggle = */ toggleOn,
        /* head = */ false,
        dispatchType = DispatchType.IO,
        isAttributesSampled = TaskSampler.sampleByPercent(config?.attributeSampleRate ?: MonitorConfig.BlockMonitor().attributeSampleRate)
    )

    override fun getTask(): MonitoredTask = BlockTask(property)
}
