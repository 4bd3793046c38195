/*
 * String keys under which the app stores values in preferences.
 */
package norvilin.zalrolia.com.xsalesstore

/**
 * Every key here is distinct; changing one means values saved under the old key are no longer
 * read.
 */
object NorviLinStorePrefsKeys {

    val API_KEY = "bar1"
    val IS_AUTH = "bar2"
    val SHOULD_PASSWORD_CHANGE = "bar22"
    val PASSWORD_HASHED = "var22"
    val FIREBASE_TOKEN = "bar3"
    val CLIENT_NAME = "var1"
    val USER_EMAIL = "var2"
    val USER_FIRST_NAME = "var3"
    val USER_LAST_NAME = "var4"
    val IS_HELP_FOR_BLOCK_BUTTONS_FILTER_SHOWED = "bar4"
    val IS_HELP_FOR_RECYCLER_VIEW_SHOWED = "bar5"
    val IS_HELP_FOR_GO_TO_SETTINGS_SHOWED = "bar6"
    val IS_HELP_FOR_DO_SEARCH_SHOWED = "bar7"
    val DEVICE_ID = "bar8"
}
