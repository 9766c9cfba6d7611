package com.dalveren.apm.filecache.service.path

/**
 * 根据想要存储的文件及配置项，返回该文件应该存放的物理路径
 */
interface PathProvider {
    /**
     * @param key 文件的子路径，会拼接到基础路径之后
     * @param persist 是否持久存储：为 true 时使用文件目录，否则使用缓存目录
     *
     * @return 文件最终应当存储的物理存储位置，以文件夹的方式进行返回
     */
    fun provide(key: String, persist: Boolean): String
}
