/*
 * Stand-in for libBRTMapSDK.so, the SDK's native library, which is not available here.
 * It holds only the licence routines of com.zalvania.mapsdk.swig.IPMapSDKJNI, and they
 * refuse every licence: checkValidity is always false, getExpiredDate always null.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_zalvania_mapsdk_swig_IPMapSDKJNI_checkValidity(JNIEnv *env, jclass cls, jstring userID, jstring license, jstring buildingID)
{
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_zalvania_mapsdk_swig_IPMapSDKJNI_getExpiredDate(JNIEnv *env, jclass cls, jstring userID, jstring license, jstring buildingID)
{
    return NULL;
}
