/* Stand-in of the Xamarin.Android runtime (a host these machines lack), its native half: every n_
   method is bound to the dispatcher for its number of (object) arguments, and each dispatcher hands
   the call to mono.android.Runtime.invoke, unboxing a Boolean result for the boolean methods. */
#include <jni.h>

static jclass runtime, boolean;
static jmethodID invoke, booleanValue;

static jboolean dispatch (JNIEnv *env, jobject self, int count, jobject a, jobject b, jobject c)
{
	jobject args[] = { a, b, c };
	jobjectArray array = (*env)->NewObjectArray (env, count, (*env)->FindClass (env, "java/lang/Object"), NULL);
	for (int i = 0; i < count; i++)
		(*env)->SetObjectArrayElement (env, array, i, args[i]);
	jobject result = (*env)->CallStaticObjectMethod (env, runtime, invoke, self, array);
	if ((*env)->ExceptionCheck (env) || result == NULL || !(*env)->IsInstanceOf (env, result, boolean))
		return JNI_FALSE;
	return (*env)->CallBooleanMethod (env, result, booleanValue);
}

static jboolean dispatch0 (JNIEnv *env, jobject self) { return dispatch (env, self, 0, NULL, NULL, NULL); }
static jboolean dispatch1 (JNIEnv *env, jobject self, jobject a) { return dispatch (env, self, 1, a, NULL, NULL); }
static jboolean dispatch2 (JNIEnv *env, jobject self, jobject a, jobject b) { return dispatch (env, self, 2, a, b, NULL); }
static jboolean dispatch3 (JNIEnv *env, jobject self, jobject a, jobject b, jobject c) { return dispatch (env, self, 3, a, b, c); }

static void *dispatchers[] = { dispatch0, dispatch1, dispatch2, dispatch3 };

JNIEXPORT void JNICALL Java_mono_android_Runtime_bind (JNIEnv *env, jclass runtimeClass, jclass target, jstring name, jstring signature, jint count)
{
	if (runtime == NULL) {
		runtime = (*env)->NewGlobalRef (env, runtimeClass);
		invoke = (*env)->GetStaticMethodID (env, runtime, "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
		boolean = (*env)->NewGlobalRef (env, (*env)->FindClass (env, "java/lang/Boolean"));
		booleanValue = (*env)->GetMethodID (env, boolean, "booleanValue", "()Z");
	}
	JNINativeMethod method = {
		(char *) (*env)->GetStringUTFChars (env, name, NULL),
		(char *) (*env)->GetStringUTFChars (env, signature, NULL),
		dispatchers[count]
	};
	(*env)->RegisterNatives (env, target, &method, 1);
	(*env)->ReleaseStringUTFChars (env, name, method.name);
	(*env)->ReleaseStringUTFChars (env, signature, method.signature);
}
