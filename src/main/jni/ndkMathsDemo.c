/* libndkMathsDemo: AdjustmentFragment loads it before libplasma; no Java class declares natives of
 * it, so it only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
