/* Stand-in for the app's native secrets library: each HMAC key getter of com.elvavia.taxi.Secrets
 * returns the value of the environment variable TAXI_HMAC_KEY, or null when it is not set. */
#include <jni.h>
#include <stdlib.h>

static jstring key_from_env(JNIEnv *env) {
    const char *value = getenv("TAXI_HMAC_KEY");
    return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL
Java_com_elvavia_taxi_Secrets_getpassengerApiProd(JNIEnv *env, jobject self, jstring packageName) {
    return key_from_env(env);
}

JNIEXPORT jstring JNICALL
Java_com_elvavia_taxi_Secrets_getpassengerLoginProd(JNIEnv *env, jobject self, jstring packageName) {
    return key_from_env(env);
}

JNIEXPORT jstring JNICALL
Java_com_elvavia_taxi_Secrets_getpassengerAndroidAProd(JNIEnv *env, jobject self, jstring packageName) {
    return key_from_env(env);
}
