/*
 * Holds one flag read from a server config object; a missing value means disabled.
 */
package app.core

import org.json.JSONObject

class TestUserDeviceLoggingManager {
    @Volatile
    var isEnabled = false
        private set

    fun applyConfig(config: JSONObject) {
        isEnabled = config.optBoolean(TEST_USER_DEVICE_LOGGING_ENABLED, false)
    }

    companion object {
        const val TEST_USER_DEVICE_LOGGING_ENABLED = "test_user_device_logging_enabled"
    }
}
