/*
 * Shared constants: Firebase key and value strings, a network error code, and the two sign-in
 * error codes 1 and 2.
 */
package norvilin.zalrolia.com.xsalesstore

// Firebase

const val FirebaseApplicationKey = "application"

const val FirebaseSignInErrorKey = "sign_in_error"

const val FirebaseApplicationDebugValue = "debug"

const val FirebaseApplicationReleaseValue = "release"

const val FirebaseUserKey = "user"

// Network

const val networkErrorCode = 5000

// Sing In

const val SING_IN_INVALID_CREDENTIALS_ERROR_CODE = 1

const val SING_IN_VERIFICATION_FAILED_ERROR_CODE = 2
