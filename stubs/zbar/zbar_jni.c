/*
 * Stand-in for the native "zbar" library that ZbarManager loads: a small JNI
 * binding over Debian's libzbar. decode() scans a grey frame (the Y plane of a
 * camera preview frame), optionally cropped, and answers the first symbol's
 * text, or null when the frame holds no code.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <zbar.h>

JNIEXPORT jstring JNICALL Java_com_example_taojiuhui_ZbarManager_decode(
		JNIEnv *env, jobject thiz, jbyteArray data, jint width, jint height,
		jboolean isCrop, jint x, jint y, jint cwidth, jint cheight)
{
	int w = isCrop ? cwidth : width;
	int h = isCrop ? cheight : height;
	int ox = isCrop ? x : 0;
	int oy = isCrop ? y : 0;
	jstring result = NULL;
	unsigned char *grey = malloc((size_t) w * h);
	jbyte *pixels = (*env)->GetByteArrayElements(env, data, NULL);
	int row;

	for (row = 0; row < h; row++)
		memcpy(grey + (size_t) row * w, pixels + (size_t) (row + oy) * width + ox, w);
	(*env)->ReleaseByteArrayElements(env, data, pixels, JNI_ABORT);

	zbar_image_scanner_t *scanner = zbar_image_scanner_create();
	zbar_image_scanner_set_config(scanner, 0, ZBAR_CFG_ENABLE, 1);
	zbar_image_t *image = zbar_image_create();
	zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
	zbar_image_set_size(image, w, h);
	zbar_image_set_data(image, grey, (unsigned long) w * h, zbar_image_free_data);

	if (zbar_scan_image(scanner, image) > 0) {
		const zbar_symbol_t *symbol = zbar_image_first_symbol(image);
		result = (*env)->NewStringUTF(env, zbar_symbol_get_data(symbol));
	}
	zbar_image_destroy(image);
	zbar_image_scanner_destroy(scanner);
	return result;
}
