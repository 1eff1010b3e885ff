/*
 * Holds a push token together with its wsId, clientSign and machineNo values.
 */
package push.setting

data class PushTokenSettingInfo(
    val pushToken: String, val wsId: Long, val clientSign: String, val machineNo: String,
)
