/*
 * Stand-in for the native media-source library medsrc.so.6.0: not the vendor's library.
 * It holds the natives of com.altarel.medsrc.MediaPacket and MediaSource: a packet record, a
 * registry of media types (WAV and AVI file formats first, then the project's Java test capture
 * plugins TestAudioSource and TestVideoSource), and readers for 16-bit PCM WAV files and
 * uncompressed 24-bit AVI files with or without a 16-bit PCM audio stream.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <strings.h>

#define SOURCE_INVALID_FILE 0xFFE1
#define MAX_TYPES 8

typedef struct
{
	unsigned char *data;
	int len, timestamp, type, status;
} Packet;

typedef struct
{
	long offset;
	int size;
} Chunk;

typedef struct
{
	int avi;
	char path[4096];
	FILE *f;
	int open, started, last_error;
	/* audio: PCM format, the data chunks, and the read cursor in bytes */
	int has_audio, rate, channels, bits, bufsize;
	Chunk *audio;
	int n_audio, a_chunk, a_off;
	long audio_total, audio_pos;
	/* video: frame size, frame chunks in order, next frame */
	int has_video, width, height, bottom_up, bitcount, compression;
	double us_per_frame;
	Chunk *video;
	int n_video, v_next;
	/* stream types of an AVI in header order, 'v' or 'a' */
	char types[16];
	int n_types;
	int audio_ok;
} Source;

static jobject registry[MAX_TYPES];
static int n_registry;

static unsigned le32(const unsigned char *b)
{
	return b[0] | b[1] << 8 | b[2] << 16 | (unsigned)b[3] << 24;
}

static unsigned le16(const unsigned char *b)
{
	return b[0] | b[1] << 8;
}

static void add_chunk(Chunk **list, int *n, long offset, int size)
{
	*list = realloc(*list, (*n + 1) * sizeof(Chunk));
	(*list)[*n].offset = offset;
	(*list)[*n].size = size;
	(*n)++;
}

static void read_pcm_format(Source *s, const unsigned char *b, int size)
{
	if(size < 16)
		return;
	s->channels = le16(b + 2);
	s->rate = le32(b + 4);
	s->bits = le16(b + 14);
	s->audio_ok = le16(b) == 1 && (s->channels == 1 || s->channels == 2) && s->bits == 16 && s->rate > 0;
}

/* Walks the RIFF chunks from start to end; LIST chunks are entered. */
static void parse_chunks(Source *s, long start, long end)
{
	unsigned char h[8], b[64];
	long pos = start;
	while(pos + 8 <= end)
	{
		if(fseek(s->f, pos, SEEK_SET) != 0 || fread(h, 1, 8, s->f) != 8)
			return;
		long size = le32(h + 4);
		int body = size < (long)sizeof b ? (int)size : (int)sizeof b;
		if(memcmp(h, "LIST", 4) == 0)
			parse_chunks(s, pos + 12, pos + 8 + size);
		else
		{
			int got = (int)fread(b, 1, body, s->f);
			if(memcmp(h, "fmt ", 4) == 0 && !s->avi)
				read_pcm_format(s, b, got);
			else if(memcmp(h, "data", 4) == 0 && !s->avi)
				add_chunk(&s->audio, &s->n_audio, pos + 8, (int)size);
			else if(memcmp(h, "avih", 4) == 0 && got >= 4)
				s->us_per_frame = le32(b);
			else if(memcmp(h, "strh", 4) == 0 && got >= 4 && s->n_types < 16)
				s->types[s->n_types++] = memcmp(b, "vids", 4) == 0 ? 'v' : memcmp(b, "auds", 4) == 0 ? 'a' : '?';
			else if(memcmp(h, "strf", 4) == 0 && s->n_types > 0)
			{
				if(s->types[s->n_types - 1] == 'v' && got >= 20)
				{
					int height = (int)le32(b + 8);
					s->has_video = 1;
					s->width = (int)le32(b + 4);
					s->bottom_up = height > 0;
					s->height = height > 0 ? height : -height;
					s->bitcount = le16(b + 14);
					s->compression = (int)le32(b + 16);
				}
				else if(s->types[s->n_types - 1] == 'a')
					read_pcm_format(s, b, got);
			}
			else if(s->avi && h[0] >= '0' && h[0] <= '9' && h[1] >= '0' && h[1] <= '9')
			{
				int stream = (h[0] - '0') * 10 + h[1] - '0';
				if(stream < s->n_types && s->types[stream] == 'v' && (h[2] == 'd'))
					add_chunk(&s->video, &s->n_video, pos + 8, (int)size);
				else if(stream < s->n_types && s->types[stream] == 'a' && h[2] == 'w' && h[3] == 'b')
					add_chunk(&s->audio, &s->n_audio, pos + 8, (int)size);
			}
		}
		pos += 8 + size + (size & 1);
	}
}

static void reset_media(Source *s)
{
	free(s->audio);
	free(s->video);
	s->audio = s->video = NULL;
	s->n_audio = s->n_video = s->n_types = 0;
	s->has_audio = s->has_video = s->audio_ok = 0;
	s->rate = s->channels = s->bits = s->width = s->height = 0;
	s->us_per_frame = 0;
	s->a_chunk = s->a_off = s->v_next = 0;
	s->audio_total = s->audio_pos = 0;
}

static void close_file(Source *s)
{
	if(s->f)
		fclose(s->f);
	s->f = NULL;
	s->open = s->started = 0;
}

/* Opens and parses path into s; 0 when the file is a WAV or AVI this library can read. */
static int load(Source *s, const char *path)
{
	unsigned char h[12];
	close_file(s);
	reset_media(s);
	s->f = fopen(path, "rb");
	if(!s->f)
		return SOURCE_INVALID_FILE;
	fseek(s->f, 0, SEEK_END);
	long length = ftell(s->f);
	if(fseek(s->f, 0, SEEK_SET) != 0 || fread(h, 1, 12, s->f) != 12 || memcmp(h, "RIFF", 4) != 0
		|| memcmp(h + 8, s->avi ? "AVI " : "WAVE", 4) != 0)
	{
		close_file(s);
		return SOURCE_INVALID_FILE;
	}
	parse_chunks(s, 12, length);
	s->has_audio = s->audio_ok && s->n_audio > 0;
	for(int i = 0; i < s->n_audio; i++)
	{
		if(s->audio[i].offset + s->audio[i].size > length)
			s->audio[i].size = (int)(length - s->audio[i].offset);
		s->audio_total += s->audio[i].size;
	}
	int ok = s->avi ? s->has_video && s->width > 0 && s->height > 0 && s->bitcount == 24 && s->compression == 0
		&& s->us_per_frame > 0 && s->n_video > 0 && (s->n_audio == 0 || s->audio_ok)
		: s->has_audio;
	if(!ok)
	{
		close_file(s);
		reset_media(s);
		return SOURCE_INVALID_FILE;
	}
	return 0;
}

static Source *source_of(JNIEnv *env, jobject obj)
{
	jclass cls = (*env)->FindClass(env, "com/altarel/medsrc/MediaSource");
	return (Source *)(intptr_t)(*env)->GetLongField(env, obj, (*env)->GetFieldID(env, cls, "self", "J"));
}

static Packet *packet_of(JNIEnv *env, jobject obj)
{
	jclass cls = (*env)->FindClass(env, "com/altarel/medsrc/MediaPacket");
	return (Packet *)(intptr_t)(*env)->GetLongField(env, obj, (*env)->GetFieldID(env, cls, "self", "J"));
}

static long audio_bytes_per_second(Source *s)
{
	return (long)s->rate * s->channels * (s->bits / 8);
}

static int media_ms(Source *s)
{
	int audio = s->has_audio ? (int)(s->audio_total * 1000 / audio_bytes_per_second(s)) : 0;
	int video = s->has_video ? (int)(s->n_video * s->us_per_frame / 1000) : 0;
	return audio > video ? audio : video;
}

static int at_end(Source *s)
{
	return !(s->has_audio && s->audio_pos < s->audio_total) && !(s->has_video && s->v_next < s->n_video);
}

/* ---------------------------------------------------------------- MediaPacket */

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaPacket_NativeInit(JNIEnv *env, jobject self)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	(*env)->SetLongField(env, self, (*env)->GetFieldID(env, cls, "self", "J"), (jlong)(intptr_t)calloc(1, sizeof(Packet)));
}

JNIEXPORT jbyteArray JNICALL Java_com_altarel_medsrc_MediaPacket_GetData(JNIEnv *env, jobject self)
{
	Packet *p = packet_of(env, self);
	if(!p)
		return NULL;
	jbyteArray a = (*env)->NewByteArray(env, p->len);
	(*env)->SetByteArrayRegion(env, a, 0, p->len, (jbyte *)p->data);
	return a;
}

/* 3-byte RGB pixels, top-down, packed for a DirectColorModel with red 0x0000ff00, green
   0x00ff0000 and blue 0xff000000; pixels past the data are 0. */
JNIEXPORT jintArray JNICALL Java_com_altarel_medsrc_MediaPacket_GetDataAsIntArray(JNIEnv *env, jobject self, jint width, jint height)
{
	Packet *p = packet_of(env, self);
	if(!p || width <= 0 || height <= 0)
		return NULL;
	int n = width * height;
	jint *pixels = calloc(n, sizeof(jint));
	for(int i = 0; i < n && i * 3 + 2 < p->len; i++)
		pixels[i] = p->data[i * 3] << 8 | p->data[i * 3 + 1] << 16 | (jint)((unsigned)p->data[i * 3 + 2] << 24);
	jintArray a = (*env)->NewIntArray(env, n);
	(*env)->SetIntArrayRegion(env, a, 0, n, pixels);
	free(pixels);
	return a;
}

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaPacket_SetData(JNIEnv *env, jobject self, jbyteArray data)
{
	Packet *p = packet_of(env, self);
	if(!p)
		return;
	p->len = data ? (*env)->GetArrayLength(env, data) : 0;
	p->data = realloc(p->data, p->len ? p->len : 1);
	if(p->len)
		(*env)->GetByteArrayRegion(env, data, 0, p->len, (jbyte *)p->data);
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaPacket_GetTimestamp(JNIEnv *env, jobject self)
{
	Packet *p = packet_of(env, self);
	return p ? p->timestamp : 0;
}

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaPacket_SetTimestamp(JNIEnv *env, jobject self, jint value)
{
	Packet *p = packet_of(env, self);
	if(p)
		p->timestamp = value;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaPacket_GetPacketType(JNIEnv *env, jobject self)
{
	Packet *p = packet_of(env, self);
	return p ? p->type : 0;
}

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaPacket_SetPacketType(JNIEnv *env, jobject self, jint value)
{
	Packet *p = packet_of(env, self);
	if(p)
		p->type = value;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaPacket_GetStatus(JNIEnv *env, jobject self)
{
	Packet *p = packet_of(env, self);
	return p ? p->status : 0;
}

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaPacket_SetStatus(JNIEnv *env, jobject self, jint value)
{
	Packet *p = packet_of(env, self);
	if(p)
		p->status = value;
}

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaPacket_finalize(JNIEnv *env, jobject self)
{
	Packet *p = packet_of(env, self);
	if(p)
	{
		free(p->data);
		free(p);
	}
	jclass cls = (*env)->GetObjectClass(env, self);
	(*env)->SetLongField(env, self, (*env)->GetFieldID(env, cls, "self", "J"), 0);
}

/* ---------------------------------------------------------------- MediaSource registry */

static void add_type(JNIEnv *env, jobject obj)
{
	if(obj && n_registry < MAX_TYPES)
		registry[n_registry++] = (*env)->NewGlobalRef(env, obj);
	if((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
}

static jobject new_file_source(JNIEnv *env, int avi)
{
	jclass cls = (*env)->FindClass(env, "com/altarel/medsrc/MediaSource");
	Source *s = calloc(1, sizeof(Source));
	s->avi = avi;
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(J)V"), (jlong)(intptr_t)s);
}

/* The capture devices are the project's Java test plugins, created by class name. */
static jobject new_plugin(JNIEnv *env, const char *name)
{
	jclass cls = (*env)->FindClass(env, name);
	if(!cls)
	{
		(*env)->ExceptionClear(env);
		return NULL;
	}
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaSource_Initialize(JNIEnv *env, jclass cls)
{
	(void)cls;
	if(n_registry > 0)
		return;
	add_type(env, new_file_source(env, 0));
	add_type(env, new_file_source(env, 1));
	add_type(env, new_plugin(env, "TestAudioSource"));
	jobject video = new_plugin(env, "TestVideoSource");
	if(video)
	{
		/* TestVideoSource builds its frame only in SetInput, which no caller reaches for video. */
		jclass vcls = (*env)->GetObjectClass(env, video);
		(*env)->CallIntMethod(env, video, (*env)->GetMethodID(env, vcls, "SetInput", "(Ljava/lang/String;J)I"),
			(*env)->NewStringUTF(env, ""), (jlong)0);
	}
	add_type(env, video);
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetNumMediaTypes(JNIEnv *env, jclass cls)
{
	(void)env;
	(void)cls;
	return n_registry;
}

JNIEXPORT jobject JNICALL Java_com_altarel_medsrc_MediaSource_GetMediaType__I(JNIEnv *env, jclass cls, jint i)
{
	(void)cls;
	return i >= 0 && i < n_registry ? (*env)->NewLocalRef(env, registry[i]) : NULL;
}

/* Sources with data ready: a file source that is open, started and not at its end; a Java
   plugin always. */
JNIEXPORT jobjectArray JNICALL Java_com_altarel_medsrc_MediaSource_GetReadyMediaSources(JNIEnv *env, jclass cls, jobjectArray sources)
{
	int n = sources ? (*env)->GetArrayLength(env, sources) : 0;
	jobjectArray ready = (*env)->NewObjectArray(env, n, cls, NULL);
	for(int i = 0; i < n; i++)
	{
		jobject src = (*env)->GetObjectArrayElement(env, sources, i);
		if(!src)
			continue;
		Source *s = source_of(env, src);
		if(!s || (s->open && s->started && !at_end(s)))
			(*env)->SetObjectArrayElement(env, ready, i, src);
	}
	return ready;
}

/* ---------------------------------------------------------------- MediaSource file sources */

#define SELF(ret) Source *s = source_of(env, self); if(!s) return ret

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaSource_SetAudioCaptureParams(JNIEnv *env, jobject self,
	jlong rate, jlong bits, jlong channels, jlong bufsize)
{
	(void)rate;
	(void)bits;
	(void)channels;
	SELF();
	s->bufsize = (int)bufsize;
}

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaSource_SetVideoCaptureParams(JNIEnv *env, jobject self,
	jint width, jint height, jint rate, jint input)
{
	(void)env;
	(void)self;
	(void)width;
	(void)height;
	(void)rate;
	(void)input;
}

static jobject new_packet(JNIEnv *env, unsigned char *data, int len, int timestamp, int type)
{
	jclass cls = (*env)->FindClass(env, "com/altarel/medsrc/MediaPacket");
	jobject obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	Packet *p = packet_of(env, obj);
	free(p->data);
	p->data = data;
	p->len = len;
	p->timestamp = timestamp;
	p->type = type;
	p->status = 1002;
	return obj;
}

static jobject read_audio(JNIEnv *env, Source *s)
{
	int frame = s->channels * (s->bits / 8);
	long want = s->bufsize > 0 ? s->bufsize : audio_bytes_per_second(s) / 10;
	want -= want % frame;
	if(want <= 0)
		want = frame;
	if(want > s->audio_total - s->audio_pos)
		want = s->audio_total - s->audio_pos;
	unsigned char *data = malloc(want > 0 ? want : 1);
	int timestamp = (int)(s->audio_pos * 1000 / audio_bytes_per_second(s));
	long got = 0;
	while(got < want && s->a_chunk < s->n_audio)
	{
		Chunk *c = &s->audio[s->a_chunk];
		long n = c->size - s->a_off;
		if(n > want - got)
			n = want - got;
		fseek(s->f, c->offset + s->a_off, SEEK_SET);
		if(fread(data + got, 1, n, s->f) != (size_t)n)
		{
			s->a_chunk = s->n_audio;
			break;
		}
		got += n;
		s->a_off += (int)n;
		if(s->a_off >= c->size)
		{
			s->a_chunk++;
			s->a_off = 0;
		}
	}
	s->audio_pos = got < want ? s->audio_total : s->audio_pos + got;
	return new_packet(env, data, (int)got, timestamp, 1);
}

/* One frame as top-down RGB. */
static jobject read_video(JNIEnv *env, Source *s)
{
	Chunk *c = &s->video[s->v_next];
	int timestamp = (int)(s->v_next * s->us_per_frame / 1000);
	int row = (s->width * 3 + 3) & ~3;
	unsigned char *raw = calloc(1, (size_t)row * s->height);
	unsigned char *rgb = malloc((size_t)s->width * s->height * 3);
	fseek(s->f, c->offset, SEEK_SET);
	size_t n = fread(raw, 1, c->size < row * s->height ? c->size : row * s->height, s->f);
	(void)n;
	for(int y = 0; y < s->height; y++)
	{
		unsigned char *src = raw + (size_t)(s->bottom_up ? s->height - 1 - y : y) * row;
		unsigned char *dst = rgb + (size_t)y * s->width * 3;
		for(int x = 0; x < s->width; x++)
		{
			dst[x * 3] = src[x * 3 + 2];
			dst[x * 3 + 1] = src[x * 3 + 1];
			dst[x * 3 + 2] = src[x * 3];
		}
	}
	free(raw);
	s->v_next++;
	return new_packet(env, rgb, s->width * s->height * 3, timestamp, 2);
}

/* Packets in timestamp order; null at the end. */
JNIEXPORT jobject JNICALL Java_com_altarel_medsrc_MediaSource_ReadPacket(JNIEnv *env, jobject self)
{
	SELF(NULL);
	if(!s->open || !s->started || at_end(s))
		return NULL;
	int audio_left = s->has_audio && s->audio_pos < s->audio_total;
	int video_left = s->has_video && s->v_next < s->n_video;
	double audio_ts = audio_left ? s->audio_pos * 1000.0 / audio_bytes_per_second(s) : 1e18;
	double video_ts = video_left ? s->v_next * s->us_per_frame / 1000 : 1e18;
	return audio_ts <= video_ts ? read_audio(env, s) : read_video(env, s);
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_DoTimeSync(JNIEnv *env, jobject self, jobject other)
{
	(void)env;
	(void)self;
	(void)other;
	return 0;
}

/* Opening an open source starts it over. */
JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_Open(JNIEnv *env, jobject self)
{
	SELF(0);
	s->last_error = load(s, s->path);
	s->open = s->last_error == 0;
	return s->last_error;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_Close(JNIEnv *env, jobject self)
{
	SELF(0);
	close_file(s);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_Start(JNIEnv *env, jobject self)
{
	SELF(0);
	if(!s->open)
		return s->last_error = SOURCE_INVALID_FILE;
	s->started = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_Pause(JNIEnv *env, jobject self)
{
	SELF(0);
	s->started = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_Resume(JNIEnv *env, jobject self)
{
	SELF(0);
	s->started = s->open;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_Stop(JNIEnv *env, jobject self)
{
	SELF(0);
	s->started = 0;
	return 0;
}

/* By media time. */
JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetPercentDone(JNIEnv *env, jobject self)
{
	SELF(0);
	int total = media_ms(s);
	if(!s->open || total <= 0)
		return 0;
	double audio = s->has_audio ? s->audio_pos * 1000.0 / audio_bytes_per_second(s) : 0;
	double video = s->has_video ? s->v_next * s->us_per_frame / 1000 : 0;
	double done = audio > video ? audio : video;
	return at_end(s) ? 100 : (int)(done * 100 / total);
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetLastError(JNIEnv *env, jobject self)
{
	SELF(0);
	return s->last_error;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetLastWarning(JNIEnv *env, jobject self)
{
	(void)env;
	(void)self;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_IsValidSource(JNIEnv *env, jobject self)
{
	(void)env;
	(void)self;
	return 0;
}

/* True when the extension and the header fit this file format. */
JNIEXPORT jboolean JNICALL Java_com_altarel_medsrc_MediaSource_IsValidInput(JNIEnv *env, jobject self, jstring path)
{
	SELF(JNI_FALSE);
	if(!path)
		return JNI_FALSE;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	const char *dot = strrchr(p, '.');
	Source probe;
	memset(&probe, 0, sizeof probe);
	probe.avi = s->avi;
	int valid = dot && strcasecmp(dot, s->avi ? ".avi" : ".wav") == 0 && load(&probe, p) == 0;
	close_file(&probe);
	reset_media(&probe);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return valid ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_SetInput(JNIEnv *env, jobject self, jstring path, jlong input)
{
	(void)input;
	SELF(0);
	if(!path)
		return s->last_error = SOURCE_INVALID_FILE;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	snprintf(s->path, sizeof s->path, "%s", p);
	(*env)->ReleaseStringUTFChars(env, path, p);
	s->last_error = load(s, s->path);
	close_file(s);
	return s->last_error;
}

/* 1 audio, 2 video, 3 audio and video. */
JNIEXPORT jlong JNICALL Java_com_altarel_medsrc_MediaSource_GetMediaType__(JNIEnv *env, jobject self)
{
	SELF(0);
	if(!s->avi)
		return 1;
	return s->has_audio ? 3 : 2;
}

JNIEXPORT jlong JNICALL Java_com_altarel_medsrc_MediaSource_GetMediaSource(JNIEnv *env, jobject self)
{
	SELF(0);
	return 1;
}

JNIEXPORT jlong JNICALL Java_com_altarel_medsrc_MediaSource_GetVersion(JNIEnv *env, jobject self)
{
	SELF(0);
	return 6;
}

static jstring file_string(JNIEnv *env, jobject self, const char *wav, const char *avi)
{
	SELF(NULL);
	return (*env)->NewStringUTF(env, s->avi ? avi : wav);
}

JNIEXPORT jstring JNICALL Java_com_altarel_medsrc_MediaSource_GetDescription(JNIEnv *env, jobject self)
{
	return file_string(env, self, "WAV Audio", "AVI Video");
}

JNIEXPORT jstring JNICALL Java_com_altarel_medsrc_MediaSource_GetDriverName(JNIEnv *env, jobject self)
{
	return file_string(env, self, "wav", "avi");
}

JNIEXPORT jstring JNICALL Java_com_altarel_medsrc_MediaSource_GetDeviceName(JNIEnv *env, jobject self)
{
	return file_string(env, self, "file", "file");
}

JNIEXPORT jstring JNICALL Java_com_altarel_medsrc_MediaSource_GetVendor(JNIEnv *env, jobject self)
{
	return file_string(env, self, "medsrc", "medsrc");
}

JNIEXPORT jstring JNICALL Java_com_altarel_medsrc_MediaSource_GetFileExtensions(JNIEnv *env, jobject self)
{
	return file_string(env, self, ".wav", ".avi");
}

JNIEXPORT jboolean JNICALL Java_com_altarel_medsrc_MediaSource_GetDefaultHandler(JNIEnv *env, jobject self)
{
	SELF(JNI_FALSE);
	return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_altarel_medsrc_MediaSource_GetNumberOfInputs(JNIEnv *env, jobject self)
{
	(void)env;
	(void)self;
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_altarel_medsrc_MediaSource_InputDescription(JNIEnv *env, jobject self, jint input)
{
	(void)env;
	(void)self;
	(void)input;
	return NULL;
}

JNIEXPORT void JNICALL Java_com_altarel_medsrc_MediaSource_SetPluginName(JNIEnv *env, jobject self, jstring name)
{
	(void)env;
	(void)self;
	(void)name;
}

JNIEXPORT jstring JNICALL Java_com_altarel_medsrc_MediaSource_GetPluginName(JNIEnv *env, jobject self)
{
	return file_string(env, self, "wav", "avi");
}

/* Each channel's peak absolute 16-bit sample in the packet, clipped at full scale. */
JNIEXPORT jobject JNICALL Java_com_altarel_medsrc_MediaSource_GetPeakInfo(JNIEnv *env, jobject self, jobject packet,
	jint samples, jint frames_to_end)
{
	(void)samples;
	(void)frames_to_end;
	SELF(NULL);
	Packet *p = packet ? packet_of(env, packet) : NULL;
	if(!p || s->channels < 1)
		return NULL;
	int peak[2] = {0, 0};
	for(int i = 0; i + 1 < p->len; i += 2)
	{
		int v = (short)(p->data[i] | p->data[i + 1] << 8);
		int ch = s->channels == 2 ? (i / 2) % 2 : 0;
		if(v < 0)
			v = -v;
		if(v > peak[ch])
			peak[ch] = v;
	}
	if(s->channels == 1)
		peak[1] = peak[0];
	jclass cls = (*env)->FindClass(env, "com/altarel/medsrc/PeakInfo");
	jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "peakL", "I"), peak[0]);
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "peakR", "I"), peak[1]);
	(*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, cls, "isClippedL", "Z"), peak[0] >= 32767);
	(*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, cls, "isClippedR", "Z"), peak[1] >= 32767);
	return info;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetNumChannels(JNIEnv *env, jobject self)
{
	SELF(0);
	return s->has_audio ? s->channels : 0;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetBitsPerSample(JNIEnv *env, jobject self)
{
	SELF(0);
	return s->has_audio ? s->bits : 0;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetSampleRate(JNIEnv *env, jobject self)
{
	SELF(0);
	return s->has_audio ? s->rate : 0;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetVideoWidth(JNIEnv *env, jobject self)
{
	SELF(0);
	return s->width;
}

JNIEXPORT jint JNICALL Java_com_altarel_medsrc_MediaSource_GetVideoHeight(JNIEnv *env, jobject self)
{
	SELF(0);
	return s->height;
}
