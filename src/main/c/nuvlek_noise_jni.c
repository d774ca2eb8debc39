/*
 * nuvlek_noise_jni: the native side of com.valsaza.webrtc.audio.NuvlekNoiseProcessor.
 * Suppresses noise in 48 kHz mono capture frames (float32 in 16-bit scale) with speexdsp's
 * preprocessor, one state per frame size, and reports the status slots that the Java side reads.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <speex/speex_preprocess.h>

#define ENGINE_RATE 48000
#define DEFAULT_FRAME 480
#define SILENCE_DB (-100.0)

/* Same order as the modes array in NuvlekNoiseProcessor.status. */
enum { OFF, STANDARD, STRONG, AUTOMATIC, ISOLATION, MODE_COUNT };
static const char *const MODES[MODE_COUNT] = {"off", "standard", "strong", "automatic", "isolation"};

typedef struct {
    pthread_mutex_t lock;
    SpeexPreprocessState *st;
    int frame;               /* samples per frame the speex state was made for */
    int requested, effective;
    int retain;              /* keep the learned noise profile when the capture is reset */
    int allowed;             /* the caller's available flag; off when false */
    double level_db;         /* suppression depth of the standard mode, in dB (negative) */
    int applied;             /* mode whose settings the speex state holds; -1 for none yet */
    double applied_db;       /* level_db those settings were made with */
    int active, rate, channels, bands;
    long long frames;
    double voice, ms, noise_db;
} Engine;

static int resolve(const Engine *e) {
    if (!e->allowed || e->requested == OFF) return OFF;
    /* Automatic picks the strong mode while the noise floor is above -50 dBFS. */
    if (e->requested == AUTOMATIC) return e->noise_db > -50.0 ? STRONG : STANDARD;
    return e->requested;
}

static void apply(Engine *e) {
    e->effective = resolve(e);
    /* Settings go to the state only when the mode or level changes, not on every frame. */
    if (!e->st || (e->applied == e->effective && e->applied_db == e->level_db)) return;
    /* The state's VAD is on only after isolation was applied (a new state has it off); speexdsp
     * warns on each SET_VAD, so it is sent only when the flag changes. */
    int had_vad = e->applied == ISOLATION;
    e->applied = e->effective;
    e->applied_db = e->level_db;
    spx_int32_t denoise = e->effective != OFF;
    spx_int32_t vad = e->effective == ISOLATION;
    spx_int32_t level = (spx_int32_t) (e->effective == STANDARD ? e->level_db : e->level_db - 15.0);
    speex_preprocess_ctl(e->st, SPEEX_PREPROCESS_SET_DENOISE, &denoise);
    speex_preprocess_ctl(e->st, SPEEX_PREPROCESS_SET_NOISE_SUPPRESS, &level);
    if (vad != had_vad) speex_preprocess_ctl(e->st, SPEEX_PREPROCESS_SET_VAD, &vad);
}

/* (Re)makes the speex state for a frame size; a failure leaves the engine unavailable. */
static void make_state(Engine *e, int frame) {
    if (e->st) speex_preprocess_state_destroy(e->st);
    e->st = speex_preprocess_state_init(frame, ENGINE_RATE);
    e->frame = frame;
    e->applied = -1;
    apply(e);
}

static Engine *engine_new(void) {
    Engine *e = calloc(1, sizeof(Engine));
    if (!e) return NULL;
    pthread_mutex_init(&e->lock, NULL);
    e->channels = 1;
    e->level_db = -30.0;
    e->noise_db = SILENCE_DB;
    make_state(e, DEFAULT_FRAME);
    return e;
}

static void engine_free(Engine *e) {
    if (e->st) speex_preprocess_state_destroy(e->st);
    pthread_mutex_destroy(&e->lock);
    free(e);
}

static void engine_configure(JNIEnv *env, Engine *e, jstring mode, jboolean retain, jdouble level,
                             jboolean available) {
    const char *name = mode ? (*env)->GetStringUTFChars(env, mode, NULL) : NULL;
    e->requested = OFF;
    for (int i = 0; name && i < MODE_COUNT; ++i)
        if (strcmp(name, MODES[i]) == 0) e->requested = i;
    if (name) (*env)->ReleaseStringUTFChars(env, mode, name);
    e->retain = retain;
    e->allowed = available;
    e->level_db = isfinite(level) ? fmax(-90.0, fmin(0.0, level)) : -30.0;
    apply(e);
}

/* Suppresses one frame in place; n is at most the frame size of a state made for n samples. */
static void engine_run(Engine *e, spx_int16_t *pcm, int n) {
    double sum = 0;
    for (int i = 0; i < n; ++i) sum += (double) pcm[i] * pcm[i];
    double rms = sqrt(sum / n) / 32768.0;
    double level = rms > 1e-5 ? 20.0 * log10(rms) : SILENCE_DB;
    /* Noise floor: follows drops at once and rises by at most 0.05 dB a frame. */
    e->noise_db = (e->frames == 0 || level < e->noise_db) ? level : fmin(level, e->noise_db + 0.05);
    ++e->frames;
    apply(e);
    if (e->effective == OFF || !e->st) return;
    if (e->frame != n) make_state(e, n);
    if (!e->st) return;
    int voiced = speex_preprocess_run(e->st, pcm);
    spx_int32_t prob = 0;
    speex_preprocess_ctl(e->st, SPEEX_PREPROCESS_GET_PROB, &prob);
    e->voice = prob / 100.0;
    /* Isolation keeps only frames the detector takes for voice. */
    if (e->effective == ISOLATION && !voiced) memset(pcm, 0, sizeof(spx_int16_t) * n);
}

static spx_int16_t to_pcm(float v) {
    if (!(v == v)) return 0;
    return (spx_int16_t) lrintf(fmaxf(-32768.f, fminf(32767.f, v)));
}

#define ENGINE(h) ((Engine *) (intptr_t) (h))
#define FN(name) Java_com_valsaza_webrtc_audio_NuvlekNoiseProcessor_##name

JNIEXPORT jlong JNICALL FN(nativeCreate)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) engine_new();
}

JNIEXPORT void JNICALL FN(nativeDestroy)(JNIEnv *env, jclass cls, jlong handle) {
    if (handle) engine_free(ENGINE(handle));
}

/* channels 0 (from reset) keeps the channel count of the last initialize. */
JNIEXPORT void JNICALL FN(nativeInitialize)(JNIEnv *env, jclass cls, jlong handle, jint rate,
                                            jint channels) {
    Engine *e = ENGINE(handle);
    if (!e) return;
    pthread_mutex_lock(&e->lock);
    e->rate = rate;
    if (channels > 0) e->channels = channels;
    e->active = 1;
    pthread_mutex_unlock(&e->lock);
}

JNIEXPORT void JNICALL FN(nativeResetCapture)(JNIEnv *env, jclass cls, jlong handle) {
    Engine *e = ENGINE(handle);
    if (!e) return;
    pthread_mutex_lock(&e->lock);
    e->active = 0;
    e->frames = 0;
    e->voice = e->ms = 0;
    e->noise_db = SILENCE_DB;
    if (!e->retain) make_state(e, e->frame);
    else apply(e);
    pthread_mutex_unlock(&e->lock);
}

JNIEXPORT void JNICALL FN(nativeConfigure)(JNIEnv *env, jclass cls, jlong handle, jstring mode,
                                           jboolean retain, jdouble level, jboolean available) {
    Engine *e = ENGINE(handle);
    if (!e) return;
    pthread_mutex_lock(&e->lock);
    engine_configure(env, e, mode, retain, level, available);
    pthread_mutex_unlock(&e->lock);
}

JNIEXPORT void JNICALL FN(nativeProcess)(JNIEnv *env, jclass cls, jlong handle, jint bands,
                                         jint count, jobject buffer) {
    Engine *e = ENGINE(handle);
    char *base = buffer ? (*env)->GetDirectBufferAddress(env, buffer) : NULL;
    if (!e || !base) return;
    jclass type = (*env)->FindClass(env, "java/nio/Buffer");
    jint position = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, type, "position", "()I"));
    jint limit = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, type, "limit", "()I"));
    int n = count < (limit - position) / 4 ? count : (limit - position) / 4;
    pthread_mutex_lock(&e->lock);
    e->bands = bands;
    if (n > 0 && e->active && e->rate == ENGINE_RATE && e->channels == 1) {
        struct timespec t0, t1;
        clock_gettime(CLOCK_MONOTONIC, &t0);
        float *samples = (float *) (base + position);
        spx_int16_t *pcm = malloc(sizeof(spx_int16_t) * n);
        if (pcm) {
            for (int i = 0; i < n; ++i) pcm[i] = to_pcm(samples[i]);
            engine_run(e, pcm, n);
            if (e->effective != OFF)
                for (int i = 0; i < n; ++i) samples[i] = pcm[i];
            free(pcm);
        }
        clock_gettime(CLOCK_MONOTONIC, &t1);
        e->ms = (t1.tv_sec - t0.tv_sec) * 1e3 + (t1.tv_nsec - t0.tv_nsec) / 1e6;
    }
    pthread_mutex_unlock(&e->lock);
}

JNIEXPORT jdoubleArray JNICALL FN(nativeStatus)(JNIEnv *env, jclass cls, jlong handle) {
    jdouble r[14] = {0};
    Engine *e = ENGINE(handle);
    if (e) {
        pthread_mutex_lock(&e->lock);
        r[0] = e->st != NULL;
        r[1] = e->requested;
        r[2] = e->effective;
        r[3] = e->active;
        r[4] = ENGINE_RATE;
        r[5] = (double) e->frames;
        r[6] = e->voice;
        r[7] = e->ms;
        r[8] = e->rate == ENGINE_RATE && e->channels == 1;
        r[9] = e->noise_db;
        r[10] = e->channels;
        r[11] = e->frame;
        r[12] = e->bands;
        r[13] = e->rate;
        pthread_mutex_unlock(&e->lock);
    }
    jdoubleArray out = (*env)->NewDoubleArray(env, 14);
    if (out) (*env)->SetDoubleArrayRegion(env, out, 0, 14, r);
    return out;
}

/* Suppresses little-endian 16-bit 48 kHz mono PCM with a fresh engine, 10 ms at a time. */
JNIEXPORT jbyteArray JNICALL FN(nativePreview)(JNIEnv *env, jclass cls, jbyteArray input,
                                               jstring mode, jboolean retain, jdouble level,
                                               jboolean available) {
    if (!input) return NULL;
    jsize length = (*env)->GetArrayLength(env, input);
    jbyte *bytes = malloc(length > 0 ? length : 1);
    Engine *e = engine_new();
    jbyteArray out = NULL;
    if (bytes && e) {
        (*env)->GetByteArrayRegion(env, input, 0, length, bytes);
        engine_configure(env, e, mode, retain, level, available);
        spx_int16_t pcm[DEFAULT_FRAME];
        int total = length / 2;
        for (int start = 0; start < total; start += DEFAULT_FRAME) {
            int n = total - start < DEFAULT_FRAME ? total - start : DEFAULT_FRAME;
            memset(pcm, 0, sizeof pcm);
            for (int i = 0; i < n; ++i) {
                unsigned char *p = (unsigned char *) bytes + 2 * (start + i);
                pcm[i] = (spx_int16_t) (p[0] | (p[1] << 8));
            }
            engine_run(e, pcm, DEFAULT_FRAME);
            for (int i = 0; e->effective != OFF && i < n; ++i) {
                unsigned char *p = (unsigned char *) bytes + 2 * (start + i);
                p[0] = (unsigned char) (pcm[i] & 0xff);
                p[1] = (unsigned char) ((pcm[i] >> 8) & 0xff);
            }
        }
        out = (*env)->NewByteArray(env, length);
        if (out) (*env)->SetByteArrayRegion(env, out, 0, length, bytes);
    }
    if (e) engine_free(e);
    free(bytes);
    return out;
}
