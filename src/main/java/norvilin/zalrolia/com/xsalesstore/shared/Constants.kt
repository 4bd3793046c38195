/*
 * Holds two shared constants, an error label and an unauthorized code.
 */
package norvilin.zalrolia.com.xsalesstore.shared

class Constants {
    companion object {
        const val ERROR_CODE = "ERROR_CODE"
        /**
         * Matches the HTTP 401 Unauthorized status code.
         */
        const val USER_UNAUTHORIZED = 401
    }
}
