/*
 * Holds base device, user and push-channel information as a mutable data class. Every property is
 * nullable and defaults to null, so an instance can be created empty and filled in field by field,
 * and an unset field stays null.
 */
package app.push.params

/**
 * 基础信息
 */
data class BaseInfo(
    var pid: Int? = null,

    var mpid: Int? = null,

    /**
     * 品牌
     */
    var brand: String? = null,

    /**
     * 设备标识
     */
    var clientSign: String? = null,

    /**
     * 推送TOKEN
     */
    var pushToken: String? = null,

    /**
     * WS标识
     */
    var wsId: Long? = null,

    /**
     * 用户标识
     */
    var userToken: String? = null,

    /**
     * 主版本号
     */
    var majorVersion: String? = null,

    /**
     * 语言
     */
    var lang: String? = null,

    /**
     * 终端类型
     */
    var clientType: ClientType? = null,

    /**
     * 推送通道
     */
    var pushChannel: PushChannel? = null,

    /**
     * 机器编号
     */
    var machineNo: String? = null
) {
    /**
     * Replaces the generated data class toString, printing every constructor property in
     * declaration order under the label WGPBaseInfo instead of the class name; equals, hashCode
     * and copy stay generated.
     */
    override fun toString(): String {
        return "WGPBaseInfo(pid=$pid, mpid=$mpid, brand=$brand, clientSign=$clientSign, pushToken=$pushToken, wsId=$wsId, userToken=$userToken, majorVersion=$majorVersion, lang=$lang, clientType=$clientType, pushChannel=$pushChannel, machineNo=$machineNo)"
    }
}
