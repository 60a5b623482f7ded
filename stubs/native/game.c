/*
 * Stand-in for the native game, libgame.so (not rebuilt here). It implements GameNative's natives:
 * nativeGetPlatform answers 1, the platform this shell is built for; every other call writes one
 * android.util.Log.i("GameNative", ...) line with its name and string arguments.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *name, jstring a, jstring b)
{
	char msg[1024];
	const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
	const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
	snprintf(msg, sizeof msg, "%s%s%s%s%s", name, a ? " " : "", sa ? sa : "", b ? " " : "", sb ? sb : "");
	if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
	if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "GameNative"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT jint JNICALL Java_com_zalteto_game_cnhero_natives_GameNative_nativeGetPlatform(JNIEnv *env, jclass cls)
{
	return 1;
}

JNIEXPORT void JNICALL Java_com_zalteto_game_cnhero_natives_GameNative_nativeUpdateRes(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeUpdateRes", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_zalteto_game_cnhero_natives_GameNative_nativeLogin(JNIEnv *env, jclass cls, jstring session, jstring uin)
{
	logCall(env, "nativeLogin", session, uin);
}

JNIEXPORT void JNICALL Java_com_zalteto_game_cnhero_natives_GameNative_nativeCheckPayOrder(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeCheckPayOrder", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_zalteto_game_cnhero_natives_GameNative_nativeLoginStart(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeLoginStart", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_zalteto_game_cnhero_natives_GameNative_nativeCardInputFinish(JNIEnv *env, jclass cls, jstring number, jstring password)
{
	logCall(env, "nativeCardInputFinish", number, password);
}
