package norvilin.zalrolia.com.xsalesstore.utils

import java.security.MessageDigest

object StringHash {
    // SHA-256 of the UTF-8 password, lower-case hex
    fun hashPassword(password: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(password.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
