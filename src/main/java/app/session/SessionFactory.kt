/*
 * Hands out a new ElapsedTimer on every createSession call.
 */
package app.session

/**
 * 会话工厂，负责创建会话对象
 */
class SessionFactory {
    fun createSession(): ElapsedTimer {
        // 创建并返回会话
        return ElapsedTimer()
    }
}
