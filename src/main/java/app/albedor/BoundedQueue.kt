/*
 * Keeps at most capacity items, dropping the oldest on each add, and returns the newest.
 */
package app.albedor

import java.util.LinkedList

// 自定义队列，提供添加元素和获取最新元素的方法
class BoundedQueue<T>(val capacity: Int) {
    val items = LinkedList<T>()

    fun enqueue(data: T) {
        while (items.size >= capacity) {
            items.poll() // 移除最旧元素
        }
        items.offer(data)
    }

    fun getLatest(): T? = items.peekLast()
}
