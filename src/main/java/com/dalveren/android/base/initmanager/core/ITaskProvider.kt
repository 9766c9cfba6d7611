/*
 * Builds one graph for each startup timing from four hooks that a subclass implements, and stores
 * each graph that ends up non-empty in InitManager.graphs under its timing. buildTasks calls the
 * builders in a fixed order: attach base context, application onCreate, main activity onCreate,
 * then first page inflated. Each builder passes its hook to InitGraphBuilder as the init function,
 * builds the graph, then checks isEmptyGraph. InitGraphBuilder is one shared object, so the graphs
 * are built strictly one after another.
 */
package com.dalveren.android.base.initmanager.core

import app.startup.graph.InitGraphBuilder
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import app.startup2.InitExecutor
import app.startup.InitManager

abstract class ITaskProvider {

    /**
     * Only the attach-base-context builder, which is called first, omits InitGraphBuilder.reset.
     * The other three call reset before createGraph.
     */
    internal fun buildTasks() {
        createAttachedBaseContextGraph { whenAttachedBaseContext(it) }
        createApplicationOnCreatedGraph { whenApplicationOnCreate(it) }
        createMainActivityOnCreatedGraph { whenMainActivityOnCreate(it) }
        createFirstPageFinishedInflateGraph { whenFirstPageFinishedInflate(it) }
    }

    abstract fun whenApplicationOnCreate(executor: InitExecutor)

    abstract fun whenAttachedBaseContext(executor: InitExecutor)

    abstract fun whenFirstPageFinishedInflate(executor: InitExecutor)

    abstract fun whenMainActivityOnCreate(executor: InitExecutor)

    private fun createApplicationOnCreatedGraph(initFunc: (InitExecutor) -> Unit) {
        InitGraphBuilder.reset()
        InitGraphBuilder.createGraph("ApplicationOnCreate")
            .withTiming(InitTiming.APPLICATION_ON_CREATE)
            .withInit(initFunc)
            .build()
            .run {
                // A graph is empty when the start task's only successor is the end task, so the
                // hook put nothing between them. Such a graph is dropped, and any entry already
                // stored for that timing stays.
                if (!isEmptyGraph) {
                    InitManager.graphs[InitTiming.APPLICATION_ON_CREATE] = this
                }
            }
    }

    private fun createAttachedBaseContextGraph(initFunc: (InitExecutor) -> Unit) {
        InitGraphBuilder.createGraph("AttachBaseContext")
            .withTiming(InitTiming.ATTACH_BASE_CONTEXT)
            .withInit(initFunc)
            .build()
            .run {
                if (!isEmptyGraph) {
                    InitManager.graphs[InitTiming.ATTACH_BASE_CONTEXT] = this
                }
            }
    }

    private fun createFirstPageFinishedInflateGraph(initFunc: (InitExecutor) -> Unit) {
        InitGraphBuilder.reset()
        InitGraphBuilder.createGraph("FirstPageFinishedInflate")
            .withTiming(InitTiming.FIRST_PAGE_FINISHED_INFLATE)
            .withInit(initFunc)
            .build()
            .run {
                if (!isEmptyGraph) {
                    InitManager.graphs[InitTiming.FIRST_PAGE_FINISHED_INFLATE] = this
                }
            }
    }

    private fun createMainActivityOnCreatedGraph(initFunc: (InitExecutor) -> Unit) {
        InitGraphBuilder.reset()
        InitGraphBuilder.createGraph("MainActivityOnCreate")
            .withTiming(InitTiming.MAIN_ACTIVITY_ON_CREATE)
            .withInit(initFunc)
            .build()
            .run {
                if (!isEmptyGraph) {
                    InitManager.graphs[InitTiming.MAIN_ACTIVITY_ON_CREATE] = this
                }
            }
    }
}
