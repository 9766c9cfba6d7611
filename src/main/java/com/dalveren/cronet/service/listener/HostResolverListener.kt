package com.dalveren.cronet.service.listener

interface HostResolverListener {
    /**
     * 域名解析
     * @param host 解析域名
     * @return 解析ip列表
     */
    fun lookup(host: String): Array<String>?


}
