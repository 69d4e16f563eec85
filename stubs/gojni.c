/*
 * Stand-in for libgojni, the Xray core: a native Go library that is not served here. It holds
 * Xraylib's natives and proxyProtector.protect. start checks that the config is a JSON object and
 * that the tun descriptor is open, opens the core's outbound socket and has the given Protector
 * protect it, as the real core does for each socket; the core then runs until stop.
 */
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <unistd.h>

static pthread_mutex_t core_lock = PTHREAD_MUTEX_INITIALIZER;
/* The outbound socket while the core runs, else -1. */
static int outbound = -1;

static void throw_error(JNIEnv *env, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), message);
}

/* 1 when text is one JSON object: braces and brackets nest and close outside strings. */
static int is_json_object(const char *text) {
    char stack[256];
    int depth = 0, in_string = 0;
    const char *p = text;
    while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
    if (*p != '{') return 0;
    for (; *p; p++) {
        if (in_string) {
            if (*p == '\\' && p[1]) p++;
            else if (*p == '"') in_string = 0;
        } else if (*p == '"') {
            in_string = 1;
        } else if (*p == '{' || *p == '[') {
            if (depth == (int) sizeof stack) return 0;
            stack[depth++] = *p == '{' ? '}' : ']';
        } else if (*p == '}' || *p == ']') {
            if (depth == 0 || stack[--depth] != *p) return 0;
            if (depth == 0) break;
        }
    }
    if (depth != 0 || !*p) return 0;
    for (p++; *p == ' ' || *p == '\t' || *p == '\n' || *p == '\r'; p++);
    return *p == 0;
}

JNIEXPORT void JNICALL Java_ru_bririvik_griden_xraylib_Xraylib__1init(JNIEnv *env, jclass cls) {
    /* The Go runtime needs no set-up in the stand-in. */
}

JNIEXPORT void JNICALL Java_ru_bririvik_griden_xraylib_Xraylib_start(JNIEnv *env, jclass cls, jstring config,
                                                                  jlong tun_fd, jobject protector) {
    const char *text;
    int json, sock;
    jboolean protected_ok;
    if (config == NULL || protector == NULL) {
        throw_error(env, "config and protector are required");
        return;
    }
    text = (*env)->GetStringUTFChars(env, config, NULL);
    json = is_json_object(text);
    (*env)->ReleaseStringUTFChars(env, config, text);
    if (!json) {
        throw_error(env, "invalid config: not a JSON object");
        return;
    }
    if (fcntl((int) tun_fd, F_GETFD) == -1) {
        throw_error(env, "invalid tun file descriptor");
        return;
    }
    pthread_mutex_lock(&core_lock);
    if (outbound != -1) {
        pthread_mutex_unlock(&core_lock);
        throw_error(env, "core already running");
        return;
    }
    sock = socket(AF_INET, SOCK_DGRAM, 0);
    if (sock == -1) {
        pthread_mutex_unlock(&core_lock);
        throw_error(env, "cannot open the outbound socket");
        return;
    }
    protected_ok = (*env)->CallBooleanMethod(env, protector,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, protector), "protect", "(J)Z"), (jlong) sock);
    if ((*env)->ExceptionCheck(env) || !protected_ok) {
        close(sock);
        pthread_mutex_unlock(&core_lock);
        if (!(*env)->ExceptionCheck(env)) throw_error(env, "failed to protect the outbound socket");
        return;
    }
    outbound = sock;
    pthread_mutex_unlock(&core_lock);
}

JNIEXPORT void JNICALL Java_ru_bririvik_griden_xraylib_Xraylib_stop(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&core_lock);
    if (outbound != -1) {
        close(outbound);
        outbound = -1;
    }
    pthread_mutex_unlock(&core_lock);
}

JNIEXPORT jstring JNICALL Java_ru_bririvik_griden_xraylib_Xraylib_version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "griden-core-stand-in 1.0");
}

/* A Go-side Protector: it accepts a descriptor that names an open socket. */
JNIEXPORT jboolean JNICALL Java_ru_bririvik_griden_xraylib_Xraylib_00024proxyProtector_protect(JNIEnv *env,
                                                                                            jobject self, jlong fd) {
    int type;
    socklen_t size = sizeof type;
    return getsockopt((int) fd, SOL_SOCKET, SO_TYPE, &type, &size) == 0;
}
