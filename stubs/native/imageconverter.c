/*
 * 替身：libimageconverter（原应用随附的本地库，本仓库没有）。
 * 不是原库，是按 jp.co.velbemex.android.smartprint.image.ImageConverter 的两个 native 方法
 * 和其调用者 ActivityCanvasEditor 写的小实现，用 Debian 的 libjpeg（libjpeg62-turbo）：
 * 读入 JPEG 文件，逐像素转换，再写成 JPEG（输出路径可以与输入相同）。
 *
 * 转换：先取亮度 Y = 0.299R + 0.587G + 0.114B，
 *   convertToMono(in, out, intensity)：R = G = B = Y * intensity
 *     （调用者传 MONO_SCALE_MAP 的 1.0 / 0.8 / 0.6）；
 *   convertToSepia(in, out, a, b, c)：R = Y * a，G = Y * b，B = Y * c
 *     （Java 声明中的参数名是 intensity / noOffsetThreshold / maxOffset，
 *      调用者传的是 SEPIA_SCALE_MAP 的 "red" / "green" / "blue" 三个系数，
 *      如 0.9 / 0.7 / 0.4，这里按调用者的意思作为三个通道的系数做褐色调）。
 * 出错时（文件打不开、不是 JPEG）抛出 java.lang.RuntimeException，不写输出。
 *
 * 构建：stubs/native/build.sh
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

struct err_mgr {
	struct jpeg_error_mgr pub;
	jmp_buf jump;
	char msg[JMSG_LENGTH_MAX];
};

/* libjpeg 默认出错会 exit()，这里改为跳回调用处 */
static void error_exit(j_common_ptr cinfo)
{
	struct err_mgr *err = (struct err_mgr *) cinfo->err;
	(*cinfo->err->format_message)(cinfo, err->msg);
	longjmp(err->jump, 1);
}

static void throw_error(JNIEnv *env, const char *what, const char *path)
{
	char buf[JMSG_LENGTH_MAX + 1024];
	jclass cls = (*env)->FindClass(env, "java/lang/RuntimeException");
	snprintf(buf, sizeof buf, "%s: %s", what, path);
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, buf);
}

/* 读入整张图为 RGB（每像素 3 字节）；失败返回 NULL 并抛异常 */
static unsigned char *read_jpeg(JNIEnv *env, const char *path, int *width, int *height)
{
	struct jpeg_decompress_struct cinfo;
	struct err_mgr jerr;
	unsigned char *volatile pixels = NULL;
	FILE *in = fopen(path, "rb");

	if (in == NULL) {
		throw_error(env, "cannot open", path);
		return NULL;
	}
	cinfo.err = jpeg_std_error(&jerr.pub);
	jerr.pub.error_exit = error_exit;
	if (setjmp(jerr.jump)) {
		jpeg_destroy_decompress(&cinfo);
		fclose(in);
		free(pixels);
		throw_error(env, jerr.msg, path);
		return NULL;
	}
	jpeg_create_decompress(&cinfo);
	jpeg_stdio_src(&cinfo, in);
	jpeg_read_header(&cinfo, TRUE);
	cinfo.out_color_space = JCS_RGB;
	jpeg_start_decompress(&cinfo);
	*width = cinfo.output_width;
	*height = cinfo.output_height;
	pixels = malloc((size_t) cinfo.output_width * cinfo.output_height * 3);
	while (cinfo.output_scanline < cinfo.output_height) {
		JSAMPROW row = pixels + (size_t) cinfo.output_scanline * cinfo.output_width * 3;
		jpeg_read_scanlines(&cinfo, &row, 1);
	}
	jpeg_finish_decompress(&cinfo);
	jpeg_destroy_decompress(&cinfo);
	fclose(in);
	return pixels;
}

/* 把 RGB 像素写成 JPEG（质量 100，与调用者压缩时相同） */
static void write_jpeg(JNIEnv *env, const char *path, unsigned char *pixels, int width, int height)
{
	struct jpeg_compress_struct cinfo;
	struct err_mgr jerr;
	FILE *out = fopen(path, "wb");

	if (out == NULL) {
		throw_error(env, "cannot write", path);
		return;
	}
	cinfo.err = jpeg_std_error(&jerr.pub);
	jerr.pub.error_exit = error_exit;
	if (setjmp(jerr.jump)) {
		jpeg_destroy_compress(&cinfo);
		fclose(out);
		throw_error(env, jerr.msg, path);
		return;
	}
	jpeg_create_compress(&cinfo);
	jpeg_stdio_dest(&cinfo, out);
	cinfo.image_width = width;
	cinfo.image_height = height;
	cinfo.input_components = 3;
	cinfo.in_color_space = JCS_RGB;
	jpeg_set_defaults(&cinfo);
	jpeg_set_quality(&cinfo, 100, TRUE);
	jpeg_start_compress(&cinfo, TRUE);
	while (cinfo.next_scanline < cinfo.image_height) {
		JSAMPROW row = pixels + (size_t) cinfo.next_scanline * width * 3;
		jpeg_write_scanlines(&cinfo, &row, 1);
	}
	jpeg_finish_compress(&cinfo);
	jpeg_destroy_compress(&cinfo);
	fclose(out);
}

static unsigned char clamp(double v)
{
	if (v <= 0)
		return 0;
	if (v >= 255)
		return 255;
	return (unsigned char) (v + 0.5);
}

/* 亮度乘以每个通道的系数 */
static void convert(JNIEnv *env, jstring inPath, jstring outPath, double kr, double kg, double kb)
{
	const char *in = (*env)->GetStringUTFChars(env, inPath, NULL);
	const char *out = (*env)->GetStringUTFChars(env, outPath, NULL);
	int width = 0, height = 0;
	unsigned char *pixels = read_jpeg(env, in, &width, &height);

	if (pixels != NULL) {
		size_t n = (size_t) width * height;
		unsigned char *p = pixels;
		size_t i;
		for (i = 0; i < n; i++, p += 3) {
			double y = 0.299 * p[0] + 0.587 * p[1] + 0.114 * p[2];
			p[0] = clamp(y * kr);
			p[1] = clamp(y * kg);
			p[2] = clamp(y * kb);
		}
		write_jpeg(env, out, pixels, width, height);
		free(pixels);
	}
	(*env)->ReleaseStringUTFChars(env, inPath, in);
	(*env)->ReleaseStringUTFChars(env, outPath, out);
}

JNIEXPORT void JNICALL
Java_jp_co_velbemex_android_smartprint_image_ImageConverter_convertToMono(JNIEnv *env, jclass cls,
		jstring inPath, jstring outPath, jdouble intensity)
{
	convert(env, inPath, outPath, intensity, intensity, intensity);
}

JNIEXPORT void JNICALL
Java_jp_co_velbemex_android_smartprint_image_ImageConverter_convertToSepia(JNIEnv *env, jclass cls,
		jstring inPath, jstring outPath, jdouble intensity, jdouble noOffsetThreshold, jdouble maxOffset)
{
	convert(env, inPath, outPath, intensity, noOffsetThreshold, maxOffset);
}
