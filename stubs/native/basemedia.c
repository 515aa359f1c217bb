/*
 * Stand-in for the vendor's native media library libbasemedia (camera streams, player, recorder,
 * snapshot), which cannot be had here. It has every native method of
 * com.fenriza.jingchang.basemedia.jniBaseMedia and each returns 0. It decodes and encodes nothing.
 *
 * It reads the XML commands that com.fenriza.jingchang.avdemo.XmlManager builds
 * (<cmd name="..."> with one element per parameter) and reports back through the static Java
 * methods the app registers by name (SetEventCallback, SetPlayCallback, SetRecordCallback,
 * SetSnapshotCallback), with the XML headers jniBaseMedia parses:
 *  - Play: event 1 (connecting) then 3 (connected), from the calling thread, their headers
 *    naming the player and the url. For a recording (record_type 0) a native thread attached to
 *    the JVM then reports the play progress to the play callback while it is on: position in
 *    percent, a nominal duration of 10 s, play time in seconds, one second of play time per
 *    200 ms; at the end event 13 (play complete).
 *    PlayPause, ContinuePlay, ChangePlayPosition and PlayStop act on that thread.
 *  - PlayCapture: a placeholder JPEG (16 x 12, solid grey) written to <path>, then event 4117
 *    (4118 when it cannot be written).
 *  - Snapshot (CaptureJpeg): the same placeholder written to <capture_id> and handed to the
 *    snapshot callback if one is registered, then event 0x1002 (0x1003 when it cannot be written).
 *  - Record (PublishControl): from on to off, outside RecordPause, every InputVideoData frame and
 *    InputAudioData chunk is appended unencoded to the record path, each as a chunk: the tag
 *    "VIDF" or "AUDF", its length (4 bytes, little-endian), the bytes as given. The record time in
 *    seconds, pauses left out, goes to the record callback (if registered) whenever it changes
 *    and when recording stops.
 * The Java callbacks only post to a Handler, so any thread may call them.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define NAME_LEN 64
#define VALUE_LEN 1024
#define MAX_PLAYERS 8
#define PLAY_DURATION 10        /* nominal length of a recording, in seconds */
#define PLAY_TICK_US 200000     /* wall time for one second of play time */

#define EVENT_CONNECTING 1
#define EVENT_CONNECTED 3
#define EVENT_PLAY_COMPLETE 13
#define EVENT_SNAPSHOT_OK 0x1002
#define EVENT_SNAPSHOT_FAILED 0x1003
#define EVENT_PLAY_CAPTURE_OK 0x1015
#define EVENT_PLAY_CAPTURE_FAILED 0x1016

#define SIG_EVENT "(Ljava/lang/String;ILjava/lang/String;III)Z"
#define SIG_HEADER "(Ljava/lang/String;III)V"
#define SIG_DATA "(Ljava/lang/String;I[BIII)V"

/* 16 x 12 baseline JPEG, solid grey (#606060) */
static const unsigned char placeholder_jpeg[] = {
    0xff, 0xd8, 0xff, 0xe0, 0x00, 0x10, 0x4a, 0x46, 0x49, 0x46, 0x00, 0x01, 0x02, 0x00, 0x00, 0x01,
    0x00, 0x01, 0x00, 0x00, 0xff, 0xdb, 0x00, 0x43, 0x00, 0x10, 0x0b, 0x0c, 0x0e, 0x0c, 0x0a, 0x10,
    0x0e, 0x0d, 0x0e, 0x12, 0x11, 0x10, 0x13, 0x18, 0x28, 0x1a, 0x18, 0x16, 0x16, 0x18, 0x31, 0x23,
    0x25, 0x1d, 0x28, 0x3a, 0x33, 0x3d, 0x3c, 0x39, 0x33, 0x38, 0x37, 0x40, 0x48, 0x5c, 0x4e, 0x40,
    0x44, 0x57, 0x45, 0x37, 0x38, 0x50, 0x6d, 0x51, 0x57, 0x5f, 0x62, 0x67, 0x68, 0x67, 0x3e, 0x4d,
    0x71, 0x79, 0x70, 0x64, 0x78, 0x5c, 0x65, 0x67, 0x63, 0xff, 0xdb, 0x00, 0x43, 0x01, 0x11, 0x12,
    0x12, 0x18, 0x15, 0x18, 0x2f, 0x1a, 0x1a, 0x2f, 0x63, 0x42, 0x38, 0x42, 0x63, 0x63, 0x63, 0x63,
    0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63,
    0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63,
    0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0x63, 0xff, 0xc0,
    0x00, 0x11, 0x08, 0x00, 0x0c, 0x00, 0x10, 0x03, 0x01, 0x22, 0x00, 0x02, 0x11, 0x01, 0x03, 0x11,
    0x01, 0xff, 0xc4, 0x00, 0x1f, 0x00, 0x00, 0x01, 0x05, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x00,
    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09,
    0x0a, 0x0b, 0xff, 0xc4, 0x00, 0xb5, 0x10, 0x00, 0x02, 0x01, 0x03, 0x03, 0x02, 0x04, 0x03, 0x05,
    0x05, 0x04, 0x04, 0x00, 0x00, 0x01, 0x7d, 0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21,
    0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07, 0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23,
    0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0, 0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17,
    0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a,
    0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a,
    0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a,
    0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99,
    0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7,
    0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5,
    0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1,
    0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8, 0xf9, 0xfa, 0xff, 0xc4, 0x00, 0x1f, 0x01, 0x00, 0x03,
    0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01,
    0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0xff, 0xc4, 0x00, 0xb5, 0x11, 0x00,
    0x02, 0x01, 0x02, 0x04, 0x04, 0x03, 0x04, 0x07, 0x05, 0x04, 0x04, 0x00, 0x01, 0x02, 0x77, 0x00,
    0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71, 0x13,
    0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0, 0x15,
    0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26, 0x27,
    0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
    0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
    0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88,
    0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6,
    0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4,
    0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe2,
    0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8, 0xf9,
    0xfa, 0xff, 0xda, 0x00, 0x0c, 0x03, 0x01, 0x00, 0x02, 0x11, 0x03, 0x11, 0x00, 0x3f, 0x00, 0xcf,
    0xa2, 0x8a, 0x28, 0x03, 0xff, 0xd9
};

struct player {
    int id;             /* 0: slot free */
    int paused;
    int stop;
    int play_time;      /* seconds */
};

struct recorder {
    FILE *file;
    int paused;
    long long start_ms;
    long long pause_start_ms;
    long long paused_ms;
    int last_time;
};

static JavaVM *g_vm;
static jclass g_class;  /* jniBaseMedia, from the class loader that loaded this library */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static char g_event_cb[NAME_LEN];
static char g_play_cb[NAME_LEN];
static int g_play_cb_on;
static char g_record_cb[NAME_LEN];
static char g_snapshot_cb[NAME_LEN];

static struct player g_players[MAX_PLAYERS];
static struct recorder g_rec;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static long long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

/* Keeps the class for callbacks made later from other threads. */
static void keep_class(JNIEnv *env, jclass clazz)
{
    pthread_mutex_lock(&g_lock);
    if (g_class == NULL)
        g_class = (jclass) (*env)->NewGlobalRef(env, clazz);
    pthread_mutex_unlock(&g_lock);
}

/* A malloc'ed copy of the string, "" for null. */
static char *get_string(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;

    if (s == NULL)
        return strdup("");
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(chars != NULL ? chars : "");
    if (chars != NULL)
        (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void set_name(char *dst, JNIEnv *env, jstring name)
{
    char *s = get_string(env, name);
    pthread_mutex_lock(&g_lock);
    snprintf(dst, NAME_LEN, "%s", s);
    pthread_mutex_unlock(&g_lock);
    free(s);
}

/* The text of <tag>...</tag>, with the five XML entities undone; "" when absent. */
static void xml_value(const char *xml, const char *tag, char *out, size_t size)
{
    static const char *entities[][2] = {
        { "&amp;", "&" }, { "&lt;", "<" }, { "&gt;", ">" }, { "&quot;", "\"" }, { "&apos;", "'" }
    };
    char open[NAME_LEN + 3], close[NAME_LEN + 4];
    const char *p, *end;
    size_t n = 0, i;

    out[0] = '\0';
    snprintf(open, sizeof open, "<%s>", tag);
    snprintf(close, sizeof close, "</%s>", tag);
    p = strstr(xml, open);
    if (p == NULL)
        return;
    p += strlen(open);
    end = strstr(p, close);
    if (end == NULL)
        return;
    while (p < end && n + 1 < size) {
        for (i = 0; i < sizeof entities / sizeof entities[0]; i++) {
            size_t len = strlen(entities[i][0]);
            if (strncmp(p, entities[i][0], len) == 0) {
                out[n++] = entities[i][1][0];
                p += len;
                break;
            }
        }
        if (i == sizeof entities / sizeof entities[0])
            out[n++] = *p++;
    }
    out[n] = '\0';
}

static int xml_int(const char *xml, const char *tag)
{
    char value[32];
    xml_value(xml, tag, value, sizeof value);
    return atoi(value);
}

/* The command name: <cmd name="...">. */
static void xml_command(const char *xml, char *out, size_t size)
{
    const char *p = strstr(xml, "name=\"");
    size_t n = 0;

    out[0] = '\0';
    if (p == NULL)
        return;
    for (p += 6; *p != '\0' && *p != '"' && n + 1 < size; p++)
        out[n++] = *p;
    out[n] = '\0';
}

/* text with & < > " written as entities, cut short to fit size. */
static void xml_escape(const char *text, char *out, size_t size)
{
    size_t n = 0, len;
    const char *entity;

    for (; *text != '\0'; text++) {
        switch (*text) {
        case '&': entity = "&amp;"; break;
        case '<': entity = "&lt;"; break;
        case '>': entity = "&gt;"; break;
        case '"': entity = "&quot;"; break;
        default: entity = NULL; break;
        }
        len = entity != NULL ? strlen(entity) : 1;
        if (n + len + 1 > size)
            break;
        if (entity != NULL)
            memcpy(out + n, entity, len);
        else
            out[n] = *text;
        n += len;
    }
    out[n] = '\0';
}

/* The registered static method, or NULL when none is registered or it does not exist. */
static jmethodID find_callback(JNIEnv *env, const char *registered, const char *sig, char *name)
{
    jmethodID mid;

    pthread_mutex_lock(&g_lock);
    snprintf(name, NAME_LEN, "%s", registered);
    pthread_mutex_unlock(&g_lock);
    if (g_class == NULL || name[0] == '\0')
        return NULL;
    mid = (*env)->GetStaticMethodID(env, g_class, name, sig);
    if (mid == NULL)
        (*env)->ExceptionClear(env);
    return mid;
}

/* An exception thrown by a callback is printed and cleared, as the call has no one to take it. */
static void after_callback(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionDescribe(env);
}

/* detail: more elements for the header, already escaped; may be "". */
static void report_event_detail(JNIEnv *env, int code, const char *detail)
{
    char name[NAME_LEN], header[2 * VALUE_LEN + 128];
    jmethodID mid = find_callback(env, g_event_cb, SIG_EVENT, name);
    jstring jheader, jparam;

    if (mid == NULL)
        return;
    snprintf(header, sizeof header, "<event_info><event>%d</event>%s</event_info>", code, detail);
    jheader = (*env)->NewStringUTF(env, header);
    jparam = (*env)->NewStringUTF(env, "");
    (*env)->CallStaticBooleanMethod(env, g_class, mid, jheader, 2, jparam, 0, 0, 0);
    after_callback(env);
    (*env)->DeleteLocalRef(env, jheader);
    (*env)->DeleteLocalRef(env, jparam);
}

static void report_event(JNIEnv *env, int code)
{
    report_event_detail(env, code, "");
}

static void report_header(JNIEnv *env, const char *registered, const char *header, int user_data)
{
    char name[NAME_LEN];
    jmethodID mid = find_callback(env, registered, SIG_HEADER, name);
    jstring jheader;

    if (mid == NULL)
        return;
    jheader = (*env)->NewStringUTF(env, header);
    (*env)->CallStaticVoidMethod(env, g_class, mid, jheader, 2, user_data, 0);
    after_callback(env);
    (*env)->DeleteLocalRef(env, jheader);
}

static void report_play(JNIEnv *env, int player_id, int play_time)
{
    char header[256];
    int on;

    pthread_mutex_lock(&g_lock);
    on = g_play_cb_on;
    pthread_mutex_unlock(&g_lock);
    if (!on)
        return;
    snprintf(header, sizeof header,
             "<play_info><player_id>%d</player_id><position>%d</position>"
             "<duration>%d</duration><playTime>%d</playTime></play_info>",
             player_id, play_time * 100 / PLAY_DURATION, PLAY_DURATION, play_time);
    report_header(env, g_play_cb, header, player_id);
}

static void report_record_time(JNIEnv *env, int seconds)
{
    char header[128];
    snprintf(header, sizeof header, "<record_info><time>%d</time></record_info>", seconds);
    report_header(env, g_record_cb, header, 0);
}

static void report_snapshot(JNIEnv *env)
{
    char name[NAME_LEN], header[128];
    jmethodID mid = find_callback(env, g_snapshot_cb, SIG_DATA, name);
    jstring jheader;
    jbyteArray data;

    if (mid == NULL)
        return;
    snprintf(header, sizeof header, "<snapshot_info><length>%d</length></snapshot_info>",
             (int) sizeof placeholder_jpeg);
    jheader = (*env)->NewStringUTF(env, header);
    data = (*env)->NewByteArray(env, sizeof placeholder_jpeg);
    (*env)->SetByteArrayRegion(env, data, 0, sizeof placeholder_jpeg, (const jbyte *) placeholder_jpeg);
    (*env)->CallStaticVoidMethod(env, g_class, mid, jheader, 2, data, (jint) sizeof placeholder_jpeg, 0, 0);
    after_callback(env);
    (*env)->DeleteLocalRef(env, jheader);
    (*env)->DeleteLocalRef(env, data);
}

static int write_placeholder(const char *path)
{
    FILE *f;
    size_t n;

    if (path[0] == '\0')
        return 0;
    f = fopen(path, "wb");
    if (f == NULL)
        return 0;
    n = fwrite(placeholder_jpeg, 1, sizeof placeholder_jpeg, f);
    return fclose(f) == 0 && n == sizeof placeholder_jpeg;
}

/* ---- player ---- */

/* Call with g_lock held. */
static struct player *find_player(int id)
{
    int i;
    for (i = 0; i < MAX_PLAYERS; i++)
        if (id != 0 && g_players[i].id == id)
            return &g_players[i];
    return NULL;
}

static void *play_thread(void *arg)
{
    struct player *p = (struct player *) arg;
    JNIEnv *env;
    int id, paused, play_time;

    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK) {
        pthread_mutex_lock(&g_lock);
        p->id = 0;
        pthread_mutex_unlock(&g_lock);
        return NULL;
    }
    for (;;) {
        pthread_mutex_lock(&g_lock);
        if (p->stop) {
            p->id = 0;
            pthread_mutex_unlock(&g_lock);
            break;
        }
        id = p->id;
        paused = p->paused;
        play_time = p->play_time;
        if (!paused && play_time >= PLAY_DURATION)
            p->id = 0;
        pthread_mutex_unlock(&g_lock);

        if (!paused) {
            report_play(env, id, play_time);
            if (play_time >= PLAY_DURATION) {
                report_event(env, EVENT_PLAY_COMPLETE);
                break;
            }
        }
        usleep(PLAY_TICK_US);
        pthread_mutex_lock(&g_lock);
        if (!p->paused && p->play_time < PLAY_DURATION)
            p->play_time++;
        pthread_mutex_unlock(&g_lock);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static void start_progress(int id)
{
    struct player *p;
    pthread_t thread;
    int i, start = 0;

    pthread_mutex_lock(&g_lock);
    p = find_player(id);
    if (p == NULL) {
        for (i = 0; i < MAX_PLAYERS && p == NULL; i++)
            if (g_players[i].id == 0)
                p = &g_players[i];
        start = p != NULL;
    }
    if (p != NULL) {
        p->id = id;
        p->paused = 0;
        p->stop = 0;
        p->play_time = 0;
    }
    pthread_mutex_unlock(&g_lock);
    if (start) {
        if (pthread_create(&thread, NULL, play_thread, p) == 0) {
            pthread_detach(thread);
        } else {
            pthread_mutex_lock(&g_lock);
            p->id = 0;
            pthread_mutex_unlock(&g_lock);
        }
    }
}

/* ---- recorder ---- */

/* Call with g_lock held. */
static int record_seconds(void)
{
    long long now = now_ms();
    long long paused = g_rec.paused_ms + (g_rec.paused ? now - g_rec.pause_start_ms : 0);
    return (int) ((now - g_rec.start_ms - paused) / 1000);
}

static void record_on_off(JNIEnv *env, const char *xml)
{
    char path[VALUE_LEN];
    int seconds = -1;

    if (xml_int(xml, "record_type") == 1)
        xml_value(xml, "record_id", path, sizeof path);
    else
        xml_value(xml, "stream_id", path, sizeof path);

    pthread_mutex_lock(&g_lock);
    if (g_rec.file != NULL) {
        seconds = record_seconds();
        fclose(g_rec.file);
        g_rec.file = NULL;
    }
    if (xml_int(xml, "on") && path[0] != '\0') {
        g_rec.file = fopen(path, "wb");
        g_rec.paused = 0;
        g_rec.start_ms = now_ms();
        g_rec.paused_ms = 0;
        g_rec.last_time = -1;
        seconds = -1;
    }
    pthread_mutex_unlock(&g_lock);
    if (seconds >= 0)
        report_record_time(env, seconds);
}

static void record_pause(const char *xml)
{
    int pause = xml_int(xml, "pause");

    pthread_mutex_lock(&g_lock);
    if (pause && !g_rec.paused) {
        g_rec.paused = 1;
        g_rec.pause_start_ms = now_ms();
    } else if (!pause && g_rec.paused) {
        g_rec.paused_ms += now_ms() - g_rec.pause_start_ms;
        g_rec.paused = 0;
    }
    pthread_mutex_unlock(&g_lock);
}

static void record_chunk(JNIEnv *env, const char *tag, jbyteArray buffer, jint length)
{
    unsigned char size[4];
    jbyte *bytes;
    jint n;
    int seconds = -1;

    if (buffer == NULL)
        return;
    n = (*env)->GetArrayLength(env, buffer);
    if (length >= 0 && length < n)
        n = length;
    bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    if (bytes == NULL)
        return;
    size[0] = n & 0xff;
    size[1] = (n >> 8) & 0xff;
    size[2] = (n >> 16) & 0xff;
    size[3] = (n >> 24) & 0xff;

    pthread_mutex_lock(&g_lock);
    if (g_rec.file != NULL && !g_rec.paused) {
        fwrite(tag, 1, 4, g_rec.file);
        fwrite(size, 1, 4, g_rec.file);
        fwrite(bytes, 1, n, g_rec.file);
        if (record_seconds() != g_rec.last_time) {
            g_rec.last_time = record_seconds();
            seconds = g_rec.last_time;
        }
    }
    pthread_mutex_unlock(&g_lock);
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
    if (seconds >= 0)
        report_record_time(env, seconds);
}

/* ---- native methods of jniBaseMedia ---- */

#define JNI_NAME(name) Java_com_fenriza_jingchang_basemedia_jniBaseMedia_##name

JNIEXPORT jlong JNICALL JNI_NAME(Initialize)(JNIEnv *env, jclass clazz, jstring param, jint lparam)
{
    (void) param;
    (void) lparam;
    keep_class(env, clazz);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(Uninitialize)(JNIEnv *env, jclass clazz)
{
    keep_class(env, clazz);
    return 0;
}

JNIEXPORT jstring JNICALL JNI_NAME(GetVersion)(JNIEnv *env, jclass clazz)
{
    keep_class(env, clazz);
    return (*env)->NewStringUTF(env, "basemedia stand-in 1.0");
}

JNIEXPORT jlong JNICALL JNI_NAME(SetEventCallback)(JNIEnv *env, jclass clazz, jstring name, jint type, jint lparam)
{
    (void) type;
    (void) lparam;
    keep_class(env, clazz);
    set_name(g_event_cb, env, name);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(SetAudioCallback)(JNIEnv *env, jclass clazz, jstring name, jint lparam, jint owner)
{
    (void) name;
    (void) lparam;
    (void) owner;
    keep_class(env, clazz);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(InputAudioData)(JNIEnv *env, jclass clazz, jstring header, jint type,
                                                 jbyteArray buffer, jint length)
{
    (void) header;
    (void) type;
    keep_class(env, clazz);
    record_chunk(env, "AUDF", buffer, length);
    return 0;
}

/* A data type of 0 turns the play reports off, any other value turns them on. */
JNIEXPORT jlong JNICALL JNI_NAME(SetPlayCallback)(JNIEnv *env, jclass clazz, jstring name, jint type, jint owner)
{
    (void) owner;
    keep_class(env, clazz);
    set_name(g_play_cb, env, name);
    pthread_mutex_lock(&g_lock);
    g_play_cb_on = type != 0;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(Snapshot)(JNIEnv *env, jclass clazz, jstring header, jint type,
                                           jbyteArray buffer, jint length)
{
    char *xml = get_string(env, header);
    char path[VALUE_LEN];

    (void) type;
    (void) buffer;
    (void) length;
    keep_class(env, clazz);
    xml_value(xml, "capture_id", path, sizeof path);
    if (write_placeholder(path)) {
        report_snapshot(env);
        report_event(env, EVENT_SNAPSHOT_OK);
    } else {
        report_event(env, EVENT_SNAPSHOT_FAILED);
    }
    free(xml);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(SetSnapshotCallback)(JNIEnv *env, jclass clazz, jstring name, jint type, jint owner)
{
    (void) type;
    (void) owner;
    keep_class(env, clazz);
    set_name(g_snapshot_cb, env, name);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(SetRecordCallback)(JNIEnv *env, jclass clazz, jstring name, jint type, jint owner)
{
    (void) type;
    (void) owner;
    keep_class(env, clazz);
    set_name(g_record_cb, env, name);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(SetSurface)(JNIEnv *env, jclass clazz, jstring header, jint lparam, jobject surface)
{
    (void) header;
    (void) lparam;
    (void) surface;
    keep_class(env, clazz);
    return 0;
}

/* The calls that only take an XML header and a type and need no answer from the library. */
#define NO_ANSWER(name) \
JNIEXPORT jlong JNICALL JNI_NAME(name)(JNIEnv *env, jclass clazz, jstring header, jint type) \
{ \
    (void) header; \
    (void) type; \
    keep_class(env, clazz); \
    return 0; \
}

NO_ANSWER(Login)

NO_ANSWER(Logout)

NO_ANSWER(RequireVideo)

JNIEXPORT jlong JNICALL JNI_NAME(InputVideoData)(JNIEnv *env, jclass clazz, jstring header, jint type,
                                                 jbyteArray buffer, jint length)
{
    (void) header;
    (void) type;
    keep_class(env, clazz);
    record_chunk(env, "VIDF", buffer, length);
    return 0;
}

NO_ANSWER(VideoControl)

NO_ANSWER(InitPAASProtocol)

JNIEXPORT jlong JNICALL JNI_NAME(Play)(JNIEnv *env, jclass clazz, jstring header, jint type)
{
    char *xml = get_string(env, header);
    char url[VALUE_LEN], escaped[VALUE_LEN + VALUE_LEN / 2], detail[2 * VALUE_LEN];

    (void) type;
    keep_class(env, clazz);
    xml_value(xml, "url", url, sizeof url);
    xml_escape(url, escaped, sizeof escaped);
    snprintf(detail, sizeof detail, "<player_id>%d</player_id><url>%s</url>", xml_int(xml, "player_id"), escaped);
    report_event_detail(env, EVENT_CONNECTING, detail);
    report_event_detail(env, EVENT_CONNECTED, detail);
    if (xml_int(xml, "record_type") == 0)
        start_progress(xml_int(xml, "player_id"));
    free(xml);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(SetLiveVideoStartCallback)(JNIEnv *env, jclass clazz, jstring header, jint type, jint user)
{
    (void) header;
    (void) type;
    (void) user;
    keep_class(env, clazz);
    return 0;
}

NO_ANSWER(SetAVCDecoderMatchParam)

NO_ANSWER(SetAVCEncoderMatchParam)

NO_ANSWER(AudioMixing)

JNIEXPORT jlong JNICALL JNI_NAME(PlayControl)(JNIEnv *env, jclass clazz, jstring header, jint type)
{
    char *xml = get_string(env, header);
    char cmd[NAME_LEN], path[VALUE_LEN];
    struct player *p;
    int position;

    (void) type;
    keep_class(env, clazz);
    xml_command(xml, cmd, sizeof cmd);
    if (strcmp(cmd, "PlayCapture") == 0) {
        xml_value(xml, "path", path, sizeof path);
        report_event(env, write_placeholder(path) ? EVENT_PLAY_CAPTURE_OK : EVENT_PLAY_CAPTURE_FAILED);
    } else {
        pthread_mutex_lock(&g_lock);
        p = find_player(xml_int(xml, "player_id"));
        if (p != NULL) {
            if (strcmp(cmd, "PlayPause") == 0) {
                p->paused = 1;
            } else if (strcmp(cmd, "ContinuePlay") == 0) {
                p->paused = 0;
            } else if (strcmp(cmd, "PlayStop") == 0) {
                p->stop = 1;
            } else if (strcmp(cmd, "ChangePlayPosition") == 0) {
                position = xml_int(xml, "position");
                if (position < 0)
                    position = 0;
                if (position > 100)
                    position = 100;
                p->play_time = position * PLAY_DURATION / 100;
            }
        }
        pthread_mutex_unlock(&g_lock);
    }
    free(xml);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(PublishControl)(JNIEnv *env, jclass clazz, jstring header, jint type)
{
    char *xml = get_string(env, header);
    char cmd[NAME_LEN];

    (void) type;
    keep_class(env, clazz);
    xml_command(xml, cmd, sizeof cmd);
    if (strcmp(cmd, "Record") == 0)
        record_on_off(env, xml);
    else if (strcmp(cmd, "RecordPause") == 0)
        record_pause(xml);
    free(xml);
    return 0;
}

JNIEXPORT jlong JNICALL JNI_NAME(SetBitRateAndFpsCallback)(JNIEnv *env, jclass clazz, jstring header, jint type, jint owner)
{
    (void) header;
    (void) type;
    (void) owner;
    keep_class(env, clazz);
    return 0;
}
