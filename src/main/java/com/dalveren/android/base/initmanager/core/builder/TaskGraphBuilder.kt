/*
 * Assembles an InitTaskGraph from tasks hung under one virtual start task. addToRoot and
 * withDependency add edges and register SYNC tasks with InitManager under the current timing, and
 * removeFromRoot undoes a root edge. build checks for loops, then walks the graph to prefix task
 * names, set each task's parent and route every leaf into one shared end task. The start and end
 * tasks and mVisitedNodes belong to the builder and are reused by every build call on it. Call
 * initTiming before adding SYNC tasks, because each is registered with the timing in force at that
 * moment.
 */
package com.dalveren.android.base.initmanager.core.builder

import app.startup.InitManager

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.DefaultEndTask
import com.dalveren.android.base.initmanager.core.DefaultStartTask
import com.dalveren.android.base.initmanager.core.GraphInitException
import com.dalveren.android.base.initmanager.core.GraphLoopException
import com.dalveren.android.base.initmanager.core.InitTaskGraph
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.InitTiming

class TaskGraphBuilder {

    // Init Timing
    private var mInitTiming = InitTiming.ATTACH_BASE_CONTEXT

    // Task Graph Name
    private var mGraphName: String = ""

    // Cur Graph End Task
    private var mEndTask = DefaultEndTask()

    // Cur Graph Start Task
    private var mStartTask = DefaultStartTask()

    // Visited task
    private val mVisitedNodes = ArrayList<Int>()

    /**
     * 判断是否存在独立节点
     * @param currentTask 当前开始遍历的节点
     * @param targetTask 需要判断的节点
     */
    private fun checkIsIsolatedNode(currentTask: AbsInitTask, targetTask: AbsInitTask): Boolean {
        // Returns true when targetTask cannot be reached from currentTask along next-task edges;
        // meeting the target yields false.
        if (currentTask == targetTask) return false
        // A path that ends at the end task without meeting the target counts as not reaching it.
        if (currentTask is DefaultEndTask) return true

        var res = true
        for (item in currentTask.getNextTasks()) {
            // AND turns any branch that reaches the target into false; for start→A→end, target B
            // gives true and target A gives false.
            res = res and checkIsIsolatedNode(item, targetTask)
        }
        return res
    }

    /**
     * 检查任务是否有添加到其他图中
     */
    private fun checkTaskHasBeenAdded(vararg currentTasks: AbsInitTask) {
        // A non-null parent means setupEndNode of some build already claimed this task, so it may
        // not join another graph.
        currentTasks.forEach { task ->
            task.parent?.let {
                throw GraphInitException("\nTask " + task.taskPrefix + " has already been added to " + it.taskPrefix)
            }
        }
    }

    /**
     * 有方向图的Dfs遍历，检测是否出现有向图的环路
     * @param visitedSet 已遍历的节点（该set去重，防止出现分支被之前的分支节点干扰判断）
     */
    private fun detectLoop(task: AbsInitTask, visitedSet: MutableSet<AbsInitTask>) : Int {
        // 如果节点已经访问过，则出现了环路
        if (visitedSet.contains(task)) {
            throw GraphLoopException("Loop detected！Related task'id is " + task.taskPrefix + "!")
        }
        visitedSet.add(task)
        // 获取节点的深度
        var depth = 0
        // Returns the node count of the longest path down from task: for start→A→end, end returns
        // 1, A returns 2 and start returns 3.
        for (item in task.getNextTasks()) {
            // Each child gets its own copy of the path so far, so the set holds only ancestors; a
            // node reached by two sibling branches (A→C and B→C) is not mistaken for a loop.
            val set: MutableSet<AbsInitTask> = HashSet()
            set.addAll(visitedSet)
            val itemDepth = detectLoop(item, set)
            // 找到兄弟分支节点中路径最长的一条
            if (itemDepth >= depth) {
                depth = itemDepth
            }
        }
        // 当前分支节点深度+1
        return depth + 1
    }

    /**
     * 树的Dfs遍历，检测是否出现有向图的环路
     */
    private fun dfsGraphToDetectLoop(startNode: DefaultStartTask) {
        val visitedSet: MutableSet<AbsInitTask> = HashSet()
        if (InitManager.isEnabled) {
            // 有方向图的Dfs遍历，检测是否出现有向图的环路
            detectLoop(startNode, visitedSet)
        }
        visitedSet.clear()
    }

    /**
     * 抽取同步任务，并将其加入Init Manager
     */
    private fun pickUpSyncTask(task: AbsInitTask) {
        // Only SYNC tasks are handed to InitManager, under the timing set at this moment; other
        // dispatchers are not registered here.
        if (task.taskDispatcher == Dispatcher.SYNC) {
            InitManager.addTask(mInitTiming, task)
        }
    }

    /**
     * 将同步任务从Init Manager中剔除
     */
    private fun removeSyncTask(task: AbsInitTask) {
        if (task.taskDispatcher == Dispatcher.SYNC) {
            InitManager.removeTask(task)
        }
    }

    /**
     * 设置任务的结束节点，即标记图内部的头节点和尾结点的位置
     * (1)先把自定义的任务NodeName前面加上图名，防止自定义了useless_task跟useless_task_1在不同的图中时被日志混淆
     */
    private fun setupEndNode(
            curTask: AbsInitTask,
            curGraph: InitTaskGraph
    ) {
        // 对任务进行重命名(目的是为了让打印日志更加清晰)
        if (curTask !is DefaultStartTask &&
            curTask !is DefaultEndTask &&
            !mVisitedNodes.contains(curTask.taskID)
                ) {
            // Example: a task prefixed "init" in a graph whose string form is "g" becomes "g -
            // init"; the ID check stops a task reached twice from becoming "g - g - init".
            curTask.taskPrefix = "$curGraph - ${curTask.taskPrefix}"
        }
        // Recorded after the rename test, so later visits of the same task skip renaming.
        mVisitedNodes.add(curTask.taskID)

        // 设置任务所属图
        curTask.parent = curGraph

        // 如果 curTask 没有next节点，并且curTask并不是结尾任务（originEndTask），这说明curTask是自定义的尾节点，则给curTask插入一个虚拟的结尾
        if (curTask.getNextTaskCount() == 0 && curTask !is DefaultEndTask) {
            // A leaf gets the shared end task as successor, so every path ends at mEndTask.
            curTask.addNext(mEndTask)
        } else {
            // 否则，对后置任务递归设置
            for (task in curTask.getNextTasks()) {
                // Recursion follows next tasks with no visited check, so shared successors are
                // visited once per incoming path and the graph must be free of loops.
                setupEndNode(task, curGraph)
            }
        }
    }

    /**
     * 添加节点到虚拟流程的开始
     */
    fun addToRoot(task: AbsInitTask) : TaskGraphBuilder {
        // Checked before the edge is added, so a task claimed by an already built graph is
        // rejected without changing this builder.
        if (InitManager.isEnabled) {
            // 检测这些节点是否已经加入了其他的图
            checkTaskHasBeenAdded(task)
        }
        // 添加到虚拟开始节点后
        mStartTask.addNext(task)

        // 把同步任务统一抽离出来
        pickUpSyncTask(task)

        return this
    }

    /**
     * 建图
     * (1)DFS进行有向图环状的检测
     * (2)在setupEndNode的时候设置正确的所属图和结尾节点
     * (3)包装InitTaskGraph
     */
    fun build() : InitTaskGraph {
        val graph = InitTaskGraph(mGraphName)
        // 任务组指明初始化时机
        graph.initTiming = mInitTiming

        // Loop detection runs before setupEndNode, which relies on an acyclic graph; it is skipped
        // when InitManager is not enabled.
        if (InitManager.isEnabled) {
            // Dfs图状遍历，检测是否存在环状引用
            dfsGraphToDetectLoop(mStartTask)
        }

        // 重置task的固定end节点(重命名)
        setupEndNode(mStartTask, graph)

        // 赋值首尾节点
        graph.setStartTask(mStartTask)
        // By now every leaf of the graph has mEndTask as its successor.
        graph.setEndTask(mEndTask)
        return graph
    }

    /**
     * 从虚拟流程剔除，设置为独立节点(不会轻易删除，防止清空了影响先后顺序)
     */
    fun removeFromRoot(task: AbsInitTask) : TaskGraphBuilder {
        if (InitManager.isEnabled) {
            // 检测这些节点是否已经加入了其他的图
            checkTaskHasBeenAdded(task)
        }
        // Both sides of the edge are removed: the start task no longer lists the task, and the
        // task no longer lists the start task as predecessor.
        mStartTask.removeNext(task)
        // 设置为独立节点(不会轻易删除，防止清空了影响先后顺序)
        task.removePre(mStartTask)

        // Undoes the InitManager registration that addToRoot made for a SYNC task.
        removeSyncTask(task)

        return this
    }

    /**
     * 声明两个任务的依赖
     */
    fun withDependency(cur: AbsInitTask, pre: AbsInitTask) : TaskGraphBuilder {
        if (InitManager.isEnabled) {
            checkTaskHasBeenAdded(cur, pre)
            // 检测该任务是否是独立节点
            if (checkIsIsolatedNode(mStartTask, pre)) {
                throw GraphInitException("\nTask " + pre.taskPrefix + " can not be traversed from graph, check your task dependencies. ")
            }
        }
        // Edge direction: pre runs before cur. Only cur is registered here, because pre was
        // registered when it joined the graph.
        pre.addNext(cur)

        // 把同步任务统一抽离出来
        pickUpSyncTask(cur)

        return this
    }

    fun graphName(graphName: String) : TaskGraphBuilder {
        mGraphName = graphName
        return this
    }

    fun initTiming(initTiming: InitTiming) : TaskGraphBuilder {
        mInitTiming = initTiming
        return this
    }

}
