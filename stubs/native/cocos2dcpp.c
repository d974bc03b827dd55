/*
 * Stand-in for the game's native library libcocos2dcpp (the Cocos2d-x game itself, not rebuilt here).
 * It holds only GarrerenJNIHelper's two natives: each logs what the game received through
 * android.util.Log, tag "cocos2dcpp".
 */
#include <jni.h>

static void logToGame(JNIEnv *env, const char *what, jstring a, jstring b) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring msg = (*env)->NewStringUTF(env, what);
	jstring sep = (*env)->NewStringUTF(env, " ");
	msg = (*env)->CallObjectMethod(env, msg, concat, a ? a : (*env)->NewStringUTF(env, "null"));
	msg = (*env)->CallObjectMethod(env, msg, concat, sep);
	msg = (*env)->CallObjectMethod(env, msg, concat, b ? b : (*env)->NewStringUTF(env, "null"));
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), msg);
}

JNIEXPORT void JNICALL Java_com_garreren_jni_GarrerenJNIHelper__1returnUidAndToken(JNIEnv *env, jclass cls,
		jstring uid, jstring token) {
	logToGame(env, "returnUidAndToken ", uid, token);
}

JNIEXPORT void JNICALL Java_com_garreren_jni_GarrerenJNIHelper__1excuteCFunc(JNIEnv *env, jclass cls,
		jstring func, jstring result) {
	logToGame(env, "excuteCFunc ", func, result);
}
