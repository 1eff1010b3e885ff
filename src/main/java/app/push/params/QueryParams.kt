/*
 * Carries optional paging, filter and sort-order values for a message query; each property
 * defaults to null, so an unset value is kept apart from false or zero.
 */
package app.push.params

/**
 * 查询参数
 */
data class QueryParams(

    /**
     * 偏移量
     */
    var offset: Int? = null,

    /**
     * 返回数据条数限制
     */
    var limit: Int? = null,

    /**
     * 是否已读
     */
    var read: Boolean? = null,

    /**
     * 消息分类
     */
    var msgType: String? = null,

    /**
     * 是否常驻
     */
    var sticky: Boolean? = null,

    /**
     * 弹出类型
     */
    var popType: Int? = null,

    /**
     * 是否升序
     */
    var asc: Boolean? = null,
) {
    /**
     * Overrides the generated toString to print all seven properties under the label
     * WGPQueryParams rather than the class name.
     */
    override fun toString(): String {
        return "WGPQueryParams(offset=$offset, limit=$limit, read=$read, msgType=$msgType, sticky=$sticky, popType=$popType, asc=$asc)"
    }
}
