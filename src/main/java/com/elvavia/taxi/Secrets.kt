/*
 * Loads the native "secrets" library once and exposes its external functions. Each function takes
 * a package name and returns a nullable string.
 */
package com.elvavia.taxi

class Secrets {

    companion object {
        /**
         * Runs when the companion is first initialized, so the library is loaded before any
         * external call.
         */
        init {
            System.loadLibrary("secrets")
        }
    }

    external fun getpassengerLoginProd(packageName: String?): String?
    external fun getPassangerLogin(packageName: String?): String?
    external fun getpassengerApiProd(packageName: String?): String?
    external fun getpassengerApiDev(packageName: String?): String?
    external fun getpassengerAndroidAProd(packageName: String?): String?
    external fun getpassengerAndroidA(packageName: String?): String?
    external fun getrAndroid(packageName: String?): String?

}
