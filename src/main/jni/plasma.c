/*
 * libplasma: the editor's image processing (JNI of com.elvalia.hdrlib.Plasma and
 * com.elvalia.hdr.Plasma.renderPlasma2). Pixels are ARGB ints reached through Bitmap
 * getPixels/setPixels; render decodes and writes files through BitmapFactory and Bitmap.compress.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef uint32_t px;
#define R_(c) (((c) >> 16) & 255)
#define G_(c) (((c) >> 8) & 255)
#define B_(c) ((c) & 255)
#define A_(c) ((c) >> 24)
#define LUMA(r, g, b) (0.299f * (r) + 0.587f * (g) + 0.114f * (b))

static int clampi(float v) { return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f); }
static px argb(px a, float r, float g, float b) { return (a << 24) | (clampi(r) << 16) | (clampi(g) << 8) | clampi(b); }
static int clamp_idx(int i, int n) { return i < 0 ? 0 : i >= n ? n - 1 : i; }

/* ---- Bitmap access through JNI ---- */
static void bmp_size(JNIEnv *env, jobject bmp, int *w, int *h) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    *w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
}

/* Copies all pixels out of (set == 0) or into (set == 1) bmp, in bands of rows. */
static void bmp_pixels(JNIEnv *env, jobject bmp, px *buf, int w, int h, int set) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    jmethodID m = (*env)->GetMethodID(env, c, set ? "setPixels" : "getPixels", "([IIIIIII)V");
    int band = h < 64 ? h : 64;
    jintArray a = (*env)->NewIntArray(env, w * band);
    for (int y = 0; y < h && !(*env)->ExceptionCheck(env); y += band) {
        int n = h - y < band ? h - y : band;
        if (set) (*env)->SetIntArrayRegion(env, a, 0, w * n, (jint *) buf + (size_t) y * w);
        (*env)->CallVoidMethod(env, bmp, m, a, 0, w, 0, y, w, n);
        if (!set) (*env)->GetIntArrayRegion(env, a, 0, w * n, (jint *) buf + (size_t) y * w);
    }
    (*env)->DeleteLocalRef(env, a);
}

static px *bmp_read(JNIEnv *env, jobject bmp, int *w, int *h) {
    bmp_size(env, bmp, w, h);
    px *p = malloc((size_t) *w * *h * sizeof(px));
    if (p) bmp_pixels(env, bmp, p, *w, *h, 0);
    return p;
}

/* ---- blur: two passes of a separable box blur, edges clamped ---- */
static void box_line(const float *s, float *d, int n, int r) {
    double sum = 0, inv = 1.0 / (2 * r + 1);
    for (int i = -r; i <= r; i++) sum += s[clamp_idx(i, n)];
    for (int i = 0; i < n; i++) {
        d[i] = (float) (sum * inv);
        sum += s[clamp_idx(i + r + 1, n)] - s[clamp_idx(i - r, n)];
    }
}

static void blur_plane(float *a, float *tmp, int w, int h, int r) {
    double *sum = r < 1 ? NULL : malloc(w * sizeof(double)), inv = 1.0 / (2 * r + 1);
    if (!sum) return;
    for (int k = 0; k < 2; k++) {
        for (int y = 0; y < h; y++) box_line(a + (size_t) y * w, tmp + (size_t) y * w, w, r);
        /* columns, a row at a time */
        memset(sum, 0, w * sizeof(double));
        for (int i = -r; i <= r; i++)
            for (int x = 0; x < w; x++) sum[x] += tmp[(size_t) clamp_idx(i, h) * w + x];
        for (int y = 0; y < h; y++) {
            const float *in = tmp + (size_t) clamp_idx(y + r + 1, h) * w, *out = tmp + (size_t) clamp_idx(y - r, h) * w;
            for (int x = 0; x < w; x++) {
                a[(size_t) y * w + x] = (float) (sum[x] * inv);
                sum[x] += in[x] - out[x];
            }
        }
    }
    free(sum);
}

/* ---- stages ---- */

/* HDR look: local contrast from a blur of radius blur; power 0..100 pulls the blurred base towards
 * mid grey and amplifies the detail (pixel - base). Saturation goes from lowSat (dark tones) to
 * highSat (light tones), 100 = unchanged. Then an optional unsharp mask: radius umBlur, amount
 * umPower/50, only where a channel differs from its blur by more than umThreshold. */
static void hdr(px *p, int w, int h, int lowSat, int highSat, float power, float blur,
                int umEnabled, float umPower, float umBlur, int umThreshold) {
    size_t n = (size_t) w * h;
    float *L = malloc(n * sizeof(float)), *B = malloc(n * sizeof(float)), *T = malloc(n * sizeof(float));
    if (!L || !B || !T) goto done;
    for (size_t i = 0; i < n; i++) L[i] = B[i] = LUMA(R_(p[i]), G_(p[i]), B_(p[i]));
    blur_plane(B, T, w, h, (int) (blur + 0.5f));
    float base = 1 - power / 160.0f, detail = 1 + power / 50.0f, ls = lowSat / 100.0f, hs = highSat / 100.0f;
    for (size_t i = 0; i < n; i++) {
        float l = L[i], nl = 128 + (B[i] - 128) * base + (l - B[i]) * detail, s = ls + (hs - ls) * (l / 255.0f);
        p[i] = argb(A_(p[i]), nl + (R_(p[i]) - l) * s, nl + (G_(p[i]) - l) * s, nl + (B_(p[i]) - l) * s);
    }
    if (umEnabled) {
        float amount = umPower / 50.0f;
        for (int sh = 0; sh <= 16; sh += 8) {
            for (size_t i = 0; i < n; i++) L[i] = B[i] = (p[i] >> sh) & 255;
            blur_plane(B, T, w, h, (int) (umBlur + 0.5f));
            for (size_t i = 0; i < n; i++) {
                float d = L[i] - B[i];
                if (fabsf(d) > umThreshold)
                    p[i] = (p[i] & ~((px) 255 << sh)) | ((px) clampi(L[i] + d * amount) << sh);
            }
        }
    }
done:
    free(L); free(B); free(T);
}

/* Curves (RGB then each channel), contrast/brightness/temperature (-50..50, 0 = unchanged),
 * levels (0..1 ratios, gamma 1 = unchanged), vignette and saturation (1 = unchanged) inside the
 * rectangle [l,r) x [t,b). Curve tables may be NULL (identity). */
static void adjust(px *p, int w, int h, const jint *crgb, const jint *cr, const jint *cg, const jint *cb,
                   int contrast, int brightness, int temperature, float minIn, float gamma, float maxIn,
                   float minOut, float maxOut, int vignette, float range, float slope, float shade,
                   int l, int t, int r, int b, float sat) {
    uint8_t lut[3][256];
    const jint *cc[3] = {cr, cg, cb};
    float cf = contrast >= 0 ? 1 + contrast / 50.0f : 1 + contrast / 100.0f;
    float ig = 1.0f / (gamma > 0.01f ? gamma : 0.01f), span = maxIn - minIn > 0.001f ? maxIn - minIn : 0.001f;
    for (int c = 0; c < 3; c++)
        for (int v = 0; v < 256; v++) {
            int x = crgb ? clamp_idx(crgb[v], 256) : v;
            x = cc[c] ? clamp_idx(cc[c][x], 256) : x;
            float f = (x - 128) * cf + 128 + brightness * 1.5f + (c == 0 ? temperature : c == 2 ? -temperature : 0);
            f = (clampi(f) / 255.0f - minIn) / span;
            f = f < 0 ? 0 : f > 1 ? 1 : f;
            lut[c][v] = clampi((minOut + powf(f, ig) * (maxOut - minOut)) * 255.0f);
        }
    if (l < 0) l = 0;
    if (t < 0) t = 0;
    if (r > w) r = w;
    if (b > h) b = h;
    float cx = (l + r) / 2.0f, cy = (t + b) / 2.0f, hw = (r - l) / 2.0f + 0.5f, hh = (b - t) / 2.0f + 0.5f;
    for (int y = t; y < b; y++)
        for (int x = l; x < r; x++) {
            px c = p[(size_t) y * w + x];
            float rr = lut[0][R_(c)], gg = lut[1][G_(c)], bb = lut[2][B_(c)], f = 1;
            if (vignette) {
                float dx = (x + 0.5f - cx) / hw, dy = (y + 0.5f - cy) / hh;
                float d = sqrtf((dx * dx + dy * dy) / 2), v = (d - range) * (1 + slope / 10.0f);
                if (v > 0) { v = v > 1 ? 1 : v; f = 1 - shade * v * v * (3 - 2 * v); }
            }
            float g = LUMA(rr, gg, bb);
            p[(size_t) y * w + x] = argb(A_(c), (g + (rr - g) * sat) * f, (g + (gg - g) * sat) * f, (g + (bb - g) * sat) * f);
        }
}

/* Blends the overlay layer o (resampled to w x h) onto p: type 1 screen, otherwise overlay. */
static void blend(px *p, int w, int h, const px *o, int ow, int oh, int type) {
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            px d = p[(size_t) y * w + x], s = o[(size_t) (y * oh / h) * ow + x * ow / w];
            float a = A_(s) / 255.0f, out[3];
            for (int k = 0; k < 3; k++) {
                float sv = (s >> (16 - 8 * k)) & 255, dv = (d >> (16 - 8 * k)) & 255, bv;
                if (type == 1) bv = 255 - (255 - sv) * (255 - dv) / 255;
                else bv = dv < 128 ? 2 * sv * dv / 255 : 255 - 2 * (255 - sv) * (255 - dv) / 255;
                out[k] = dv + (bv - dv) * a;
            }
            p[(size_t) y * w + x] = argb(A_(d), out[0], out[1], out[2]);
        }
}

/* Area-average resize (nearest when enlarging). */
static px *resize(const px *s, int w, int h, int nw, int nh) {
    px *d = malloc((size_t) nw * nh * sizeof(px));
    if (!d) return NULL;
    for (int y = 0; y < nh; y++) {
        int y0 = (int) ((long) y * h / nh), y1 = (int) ((long) (y + 1) * h / nh);
        if (y1 <= y0) y1 = y0 + 1;
        for (int x = 0; x < nw; x++) {
            int x0 = (int) ((long) x * w / nw), x1 = (int) ((long) (x + 1) * w / nw);
            if (x1 <= x0) x1 = x0 + 1;
            double sum[4] = {0, 0, 0, 0};
            for (int yy = y0; yy < y1; yy++)
                for (int xx = x0; xx < x1; xx++)
                    for (int k = 0; k < 4; k++) sum[k] += (s[(size_t) yy * w + xx] >> (24 - 8 * k)) & 255;
            double cnt = (double) (y1 - y0) * (x1 - x0);
            d[(size_t) y * nw + x] = argb((px) (sum[0] / cnt + 0.5), sum[1] / cnt, sum[2] / cnt, sum[3] / cnt);
        }
    }
    return d;
}

/* Cuts the rectangle [l,r) x [t,b) out of *p (frees the old buffer). */
static void crop(px **p, int *w, int *h, int l, int t, int r, int b) {
    l = clamp_idx(l, *w); t = clamp_idx(t, *h);
    if (r > *w) r = *w;
    if (b > *h) b = *h;
    if (r <= l || b <= t || (l == 0 && t == 0 && r == *w && b == *h)) return;
    px *d = malloc((size_t) (r - l) * (b - t) * sizeof(px));
    if (!d) return;
    for (int y = t; y < b; y++) memcpy(d + (size_t) (y - t) * (r - l), *p + (size_t) y * *w + l, (size_t) (r - l) * sizeof(px));
    free(*p);
    *p = d; *w = r - l; *h = b - t;
}

/* Quarter turns (clockwise), flips, then a tilt of theta degrees about the centre, cropped to the
 * largest centred rectangle of the same shape (as StraightenFragment.calculateCropValues). */
static void straighten(px **p, int *w, int *h, int theta, int flipX, int flipY, int rotation) {
    int q = ((rotation % 360 + 360) % 360) / 90, W = (q & 1) ? *h : *w, H = (q & 1) ? *w : *h;
    double rad = theta * M_PI / 180, mx = W > H ? W : H, mn = W > H ? H : W, al = atan(mx / mn);
    double sf = (mn / 2 / cos(al - fabs(rad))) / sqrt(W * W / 4.0 + H * H / 4.0);
    if (sf > 1) sf = 1;
    int nw = (int) lround(W * sf), nh = (int) lround(H * sf);
    if (nw < 1) nw = 1;
    if (nh < 1) nh = 1;
    px *d = malloc((size_t) nw * nh * sizeof(px));
    if (!d) return;
    double cs = cos(rad), sn = sin(rad);
    for (int y = 0; y < nh; y++)
        for (int x = 0; x < nw; x++) {
            double dx = x + 0.5 - nw / 2.0, dy = y + 0.5 - nh / 2.0;
            int u = (int) floor(dx * cs + dy * sn + W / 2.0), v = (int) floor(-dx * sn + dy * cs + H / 2.0);
            u = clamp_idx(u, W); v = clamp_idx(v, H);
            if (flipX) u = W - 1 - u;
            if (flipY) v = H - 1 - v;
            int sx = u, sy = v; /* (u,v) in the turned image -> (sx,sy) in the source */
            if (q == 1) { sx = v; sy = *h - 1 - u; }
            else if (q == 2) { sx = *w - 1 - u; sy = *h - 1 - v; }
            else if (q == 3) { sx = *w - 1 - v; sy = u; }
            d[(size_t) y * nw + x] = (*p)[(size_t) sy * *w + sx];
        }
    free(*p);
    *p = d; *w = nw; *h = nh;
}

static void color_mode(px *p, size_t n, int mode) {
    for (size_t i = 0; i < n && mode; i++) {
        float r = R_(p[i]), g = G_(p[i]), b = B_(p[i]);
        if (mode == 1) { float y = 0.213f * r + 0.715f * g + 0.072f * b; p[i] = argb(A_(p[i]), y, y, y); }
        else p[i] = argb(A_(p[i]), 0.393f * r + 0.769f * g + 0.189f * b, 0.349f * r + 0.686f * g + 0.168f * b,
                         0.272f * r + 0.534f * g + 0.131f * b);
    }
}

/* ---- JNI ---- */
static void render_plasma2(JNIEnv *env, jobject bmp, jint lowSat, jint highSat, jfloat power, jfloat blur,
                           jint umEnabled, jfloat umPower, jfloat umBlur, jint umThreshold) {
    int w, h;
    px *p = bmp_read(env, bmp, &w, &h);
    if (!p) return;
    hdr(p, w, h, lowSat, highSat, power, blur, umEnabled, umPower, umBlur, umThreshold);
    bmp_pixels(env, bmp, p, w, h, 1);
    free(p);
}

JNIEXPORT void JNICALL Java_com_elvalia_hdrlib_Plasma_renderPlasma2(JNIEnv *env, jclass cls, jobject bmp,
        jint lowSat, jint highSat, jfloat power, jfloat blur, jint umEnabled, jfloat umPower, jfloat umBlur, jint umThreshold) {
    render_plasma2(env, bmp, lowSat, highSat, power, blur, umEnabled, umPower, umBlur, umThreshold);
}

JNIEXPORT void JNICALL Java_com_elvalia_hdr_Plasma_renderPlasma2(JNIEnv *env, jclass cls, jobject bmp,
        jint lowSat, jint highSat, jfloat power, jfloat blur, jint umEnabled, jfloat umPower, jfloat umBlur, jint umThreshold) {
    render_plasma2(env, bmp, lowSat, highSat, power, blur, umEnabled, umPower, umBlur, umThreshold);
}

static jint *arr(JNIEnv *env, jintArray a) { return a ? (*env)->GetIntArrayElements(env, a, NULL) : NULL; }
static void unarr(JNIEnv *env, jintArray a, jint *p) { if (a) (*env)->ReleaseIntArrayElements(env, a, p, JNI_ABORT); }

JNIEXPORT void JNICALL Java_com_elvalia_hdrlib_Plasma_applyAdjustment(JNIEnv *env, jclass cls, jobject bmp,
        jintArray rgb, jintArray red, jintArray green, jintArray blue, jint contrast, jint brightness, jint temperature,
        jfloat minIn, jfloat gamma, jfloat maxIn, jfloat minOut, jfloat maxOut, jint vignette, jfloat range,
        jfloat slope, jfloat shade, jint l, jint t, jint r, jint b, jfloat sat) {
    int w, h;
    px *p = bmp_read(env, bmp, &w, &h);
    if (!p) return;
    jint *c0 = arr(env, rgb), *c1 = arr(env, red), *c2 = arr(env, green), *c3 = arr(env, blue);
    adjust(p, w, h, c0, c1, c2, c3, contrast, brightness, temperature, minIn, gamma, maxIn, minOut, maxOut,
           vignette, range, slope, shade, l, t, r, b, sat);
    unarr(env, rgb, c0); unarr(env, red, c1); unarr(env, green, c2); unarr(env, blue, c3);
    bmp_pixels(env, bmp, p, w, h, 1);
    free(p);
}

JNIEXPORT void JNICALL Java_com_elvalia_hdrlib_Plasma_calCulateHistogram(JNIEnv *env, jclass cls, jobject bmp, jintArray hist) {
    int w, h;
    jint bins[256] = {0};
    px *p = bmp_read(env, bmp, &w, &h);
    if (!p) return;
    for (size_t i = 0; i < (size_t) w * h; i++) bins[clampi(LUMA(R_(p[i]), G_(p[i]), B_(p[i])))]++;
    (*env)->SetIntArrayRegion(env, hist, 0, 256, bins);
    free(p);
}

/* Blends the first bitmap (the overlay) onto the second in place and returns the second. */
JNIEXPORT jobject JNICALL Java_com_elvalia_hdrlib_Plasma_applyOverlay(JNIEnv *env, jclass cls, jobject over, jobject target, jint type) {
    int w, h, ow, oh;
    px *p = bmp_read(env, target, &w, &h), *o = bmp_read(env, over, &ow, &oh);
    if (p && o) {
        blend(p, w, h, o, ow, oh, type);
        bmp_pixels(env, target, p, w, h, 1);
    }
    free(p); free(o);
    return target;
}

JNIEXPORT jfloat JNICALL Java_com_elvalia_hdrlib_Plasma_render(JNIEnv *env, jclass cls,
        jint lowSat, jint highSat, jfloat power, jfloat blur, jint umEnabled, jfloat umPower, jfloat umBlur, jint umThreshold,
        jstring inPath, jstring outPath, jint sepiaMode, jintArray rgb, jintArray red, jintArray green, jintArray blue,
        jint contrast, jint brightness, jint temperature, jfloat minIn, jfloat gamma, jfloat maxIn, jfloat minOut, jfloat maxOut,
        jint borderState, jint bl, jint bt, jint br, jint bb, jint borderColor, jint vignette, jfloat range, jfloat slope, jfloat shade,
        jint opacity, jint ol, jint ot, jint orr, jint ob, jint scale, jint overlayUsed, jobject overlay, jint overlayType,
        jint unused, jint outW, jint outH, jobject borderBitmap, jfloat sat, jobjectArray transforms) {
    struct timespec t0, t1;
    clock_gettime(CLOCK_MONOTONIC, &t0);
    if (scale < 1) scale = 1;
    /* decode */
    jclass bf = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject src = (*env)->CallStaticObjectMethod(env, bf, (*env)->GetStaticMethodID(env, bf, "decodeFile",
            "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), inPath);
    if ((*env)->ExceptionCheck(env) || !src) return -1;
    int w, h;
    px *p = bmp_read(env, src, &w, &h);
    (*env)->CallVoidMethod(env, src, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, src), "recycle", "()V"));
    if (!p) return -1;
    /* EXIF orientation, as the preview shows the photo upright */
    jclass ex = (*env)->FindClass(env, "android/media/ExifInterface");
    if (ex) {
        jobject e = (*env)->NewObject(env, ex, (*env)->GetMethodID(env, ex, "<init>", "(Ljava/lang/String;)V"), inPath);
        int o = e ? (*env)->CallIntMethod(env, e, (*env)->GetMethodID(env, ex, "getAttributeInt", "(Ljava/lang/String;I)I"),
                                          (*env)->NewStringUTF(env, "Orientation"), 1) : 1;
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); o = 1; }
        if (o == 6 || o == 3 || o == 8) straighten(&p, &w, &h, 0, 0, 0, o == 6 ? 90 : o == 3 ? 180 : 270);
    } else (*env)->ExceptionClear(env);
    /* transforms in order: {0,l,t,r,b} crop in preview pixels, {1,theta,flipX,flipY,rotation} */
    int nt = transforms ? (*env)->GetArrayLength(env, transforms) : 0;
    for (int i = 0; i < nt; i++) {
        jintArray row = (*env)->GetObjectArrayElement(env, transforms, i);
        jint v[5] = {-1, 0, 0, 0, 0};
        if (row && (*env)->GetArrayLength(env, row) >= 5) (*env)->GetIntArrayRegion(env, row, 0, 5, v);
        if (v[0] == 0) crop(&p, &w, &h, v[1] * scale, v[2] * scale, v[3] * scale, v[4] * scale);
        else if (v[0] == 1) straighten(&p, &w, &h, v[1], v[2], v[3], v[4]);
        (*env)->DeleteLocalRef(env, row);
    }
    crop(&p, &w, &h, ol * scale, ot * scale, w - orr * scale, h - ob * scale);
    size_t n = (size_t) w * h;
    px *orig = malloc(n * sizeof(px));
    if (!orig) { free(p); return -1; }
    memcpy(orig, p, n * sizeof(px));
    /* HDR, overlay, adjustment, sepia: the preview's order */
    if (power != 0 || umEnabled == 1)
        hdr(p, w, h, lowSat, highSat, power, blur, umEnabled, umPower, umBlur, umThreshold);
    int ow, oh;
    px *o;
    if (overlayUsed && overlay && (o = bmp_read(env, overlay, &ow, &oh))) { blend(p, w, h, o, ow, oh, overlayType); free(o); }
    jint *c0 = arr(env, rgb), *c1 = arr(env, red), *c2 = arr(env, green), *c3 = arr(env, blue);
    adjust(p, w, h, c0, c1, c2, c3, contrast, brightness, temperature, minIn, gamma, maxIn, minOut, maxOut,
           vignette, range, slope, shade, 0, 0, w, h, sat);
    unarr(env, rgb, c0); unarr(env, red, c1); unarr(env, green, c2); unarr(env, blue, c3);
    color_mode(p, n, sepiaMode);
    /* frame bitmap stretched over the image: state 3 multiplied under the opacity layer, state 2 on top */
    px *fr = NULL;
    int fw, fh;
    if ((borderState == 2 || borderState == 3) && borderBitmap) {
        px *f = bmp_read(env, borderBitmap, &fw, &fh);
        if (f) { fr = resize(f, fw, fh, w, h); free(f); }
    }
    float op = opacity / 255.0f;
    for (size_t i = 0; i < n; i++) {
        px c = p[i], s = orig[i];
        float rgbv[3];
        for (int k = 0; k < 3; k++) {
            int sh = 16 - 8 * k;
            float v = (c >> sh) & 255;
            if (fr && borderState == 3) { float a = A_(fr[i]) / 255.0f; v = v * (1 - a) + v * ((fr[i] >> sh) & 255) / 255.0f * a; }
            v = v * op + ((s >> sh) & 255) * (1 - op);
            if (fr && borderState == 2) { float a = A_(fr[i]) / 255.0f; v = v * (1 - a) + ((fr[i] >> sh) & 255) * a; }
            rgbv[k] = v;
        }
        p[i] = argb(255, rgbv[0], rgbv[1], rgbv[2]);
    }
    free(fr); free(orig);
    /* solid insets in the border colour (state 1, as the preview draws them) */
    float ca = ((px) borderColor >> 24) / 255.0f;
    for (int y = 0; y < h && ca > 0 && borderState == 1; y++)
        for (int x = 0; x < w; x++)
            if (x < bl || y < bt || x >= w - br || y >= h - bb) {
                px c = p[(size_t) y * w + x];
                p[(size_t) y * w + x] = argb(255, R_(c) * (1 - ca) + R_((px) borderColor) * ca,
                        G_(c) * (1 - ca) + G_((px) borderColor) * ca, B_(c) * (1 - ca) + B_((px) borderColor) * ca);
            }
    /* output size */
    if (outW > 0 && outH > 0 && (outW != w || outH != h)) {
        px *d = resize(p, w, h, outW, outH);
        if (d) { free(p); p = d; w = outW; h = outH; }
    }
    /* Bitmap.createBitmap + setPixels, then compress to a FileOutputStream */
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cfg = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb8888 = (*env)->GetStaticObjectField(env, cfg, (*env)->GetStaticFieldID(env, cfg, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject out = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
            "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), w, h, argb8888);
    if ((*env)->ExceptionCheck(env) || !out) { free(p); return -1; }
    bmp_pixels(env, out, p, w, h, 1);
    free(p);
    jclass fos = (*env)->FindClass(env, "java/io/FileOutputStream");
    jobject stream = (*env)->NewObject(env, fos, (*env)->GetMethodID(env, fos, "<init>", "(Ljava/lang/String;)V"), outPath);
    if ((*env)->ExceptionCheck(env)) return -1;
    jclass cf = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject jpeg = (*env)->GetStaticObjectField(env, cf, (*env)->GetStaticFieldID(env, cf, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    (*env)->CallBooleanMethod(env, out, (*env)->GetMethodID(env, bc, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), jpeg, 95, stream);
    (*env)->CallVoidMethod(env, stream, (*env)->GetMethodID(env, fos, "close", "()V"));
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, bc, "recycle", "()V"));
    if ((*env)->ExceptionCheck(env)) return -1;
    clock_gettime(CLOCK_MONOTONIC, &t1);
    return (jfloat) ((t1.tv_sec - t0.tv_sec) + (t1.tv_nsec - t0.tv_nsec) / 1e9);
}
