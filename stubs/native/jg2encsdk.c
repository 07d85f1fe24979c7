/*
 * Stand-in for the encoder SDK's native library jg2encsdk.so.6.0: not the vendor's library.
 * It holds the two natives of com.altarel.jg2encsdk.JRMASDK: a Ctrl-C (SIGINT) stop request,
 * installed when the library loads, and clearing C errno.
 */
#include <errno.h>
#include <jni.h>
#include <signal.h>
#include <string.h>

static volatile sig_atomic_t stop_requested;

static void on_sigint(int sig)
{
	(void)sig;
	stop_requested = 1;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	struct sigaction sa;
	(void)vm;
	(void)reserved;
	memset(&sa, 0, sizeof sa);
	sa.sa_handler = on_sigint;
	sigemptyset(&sa.sa_mask);
	sigaction(SIGINT, &sa, NULL);
	return JNI_VERSION_1_6;
}

/* Nonzero once SIGINT arrived since the last call; the request is cleared. */
JNIEXPORT jint JNICALL Java_com_altarel_jg2encsdk_JRMASDK_GetStopRequested(JNIEnv *env, jclass cls)
{
	int requested = stop_requested;
	(void)env;
	(void)cls;
	stop_requested = 0;
	return requested;
}

JNIEXPORT void JNICALL Java_com_altarel_jg2encsdk_JRMASDK_clearErrno(JNIEnv *env, jclass cls)
{
	(void)env;
	(void)cls;
	errno = 0;
}
