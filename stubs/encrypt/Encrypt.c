/*
 * Stand-in for the vendor's native "Encrypt" library (Encrypt.dll, libEncrypt.so), which cannot be
 * had: the two members of com.obterel.utility.EncryptUtility that the project calls, encrypting
 * with AES-128-CBC from OpenSSL's libcrypto. A file it writes holds MAGIC, a random IV and the
 * ciphertext. pc, when given, is the key; null means the library's own key. kb and dkb are not
 * used: the key is always 128 bits.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

#define KEY_SIZE 16
#define IV_SIZE 16

static const unsigned char MAGIC[4] = { 'V', 'K', 'E', '1' };
static const unsigned char OWN_KEY[KEY_SIZE] = {
	0x3b, 0x91, 0x0e, 0xc4, 0x57, 0xa2, 0x6d, 0x18, 0xf0, 0x29, 0x84, 0x5e, 0xb3, 0x07, 0xda, 0x62
};

static void get_key(JNIEnv *env, jbyteArray pc, unsigned char key[KEY_SIZE])
{
	memcpy(key, OWN_KEY, KEY_SIZE);
	if (pc != NULL)
	{
		jsize length = (*env)->GetArrayLength(env, pc);
		memset(key, 0, KEY_SIZE);
		(*env)->GetByteArrayRegion(env, pc, 0, length < KEY_SIZE ? length : KEY_SIZE, (jbyte *) key);
	}
}

/* Returns the length of out, or -1. */
static int aes_128_cbc(int encrypt, const unsigned char key[KEY_SIZE], const unsigned char iv[IV_SIZE],
		const unsigned char *in, int inLength, unsigned char *out)
{
	int length = 0, last = 0, ok;
	EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
	ok = ctx != NULL
			&& EVP_CipherInit_ex(ctx, EVP_aes_128_cbc(), NULL, key, iv, encrypt)
			&& EVP_CipherUpdate(ctx, out, &length, in, inLength)
			&& EVP_CipherFinal_ex(ctx, out + length, &last);
	EVP_CIPHER_CTX_free(ctx);
	return ok ? length + last : -1;
}

/*
 * Writes data (as UTF-8) encrypted to path. Returns the bytes written, -1 when it cannot encrypt
 * or write, -2 when path exists and isOverwrite is false.
 */
JNIEXPORT jint JNICALL Java_com_obterel_utility_EncryptUtility_EncryptBufToFile(JNIEnv *env,
		jobject self, jstring data, jstring path, jbyteArray pc, jint kb, jint dkb, jboolean isOverwrite)
{
	unsigned char key[KEY_SIZE], iv[IV_SIZE];
	const char *file, *plain;
	unsigned char *cipher;
	int plainLength, cipherLength;
	jint result = -1;
	FILE *out;

	if (data == NULL || path == NULL)
		return -1;
	file = (*env)->GetStringUTFChars(env, path, NULL);
	if (!isOverwrite && access(file, F_OK) == 0)
	{
		(*env)->ReleaseStringUTFChars(env, path, file);
		return -2;
	}
	get_key(env, pc, key);
	plain = (*env)->GetStringUTFChars(env, data, NULL);
	plainLength = (int) strlen(plain);
	cipher = malloc(plainLength + IV_SIZE);
	cipherLength = RAND_bytes(iv, IV_SIZE) == 1
			? aes_128_cbc(1, key, iv, (const unsigned char *) plain, plainLength, cipher) : -1;
	if (cipherLength >= 0 && (out = fopen(file, "wb")) != NULL)
	{
		if (fwrite(MAGIC, 1, sizeof MAGIC, out) == sizeof MAGIC
				&& fwrite(iv, 1, IV_SIZE, out) == IV_SIZE
				&& fwrite(cipher, 1, cipherLength, out) == (size_t) cipherLength)
			result = (jint) (sizeof MAGIC + IV_SIZE + cipherLength);
		if (fclose(out) != 0)
			result = -1;
	}
	free(cipher);
	(*env)->ReleaseStringUTFChars(env, data, plain);
	(*env)->ReleaseStringUTFChars(env, path, file);
	return result;
}

/*
 * Returns the bytes that EncryptBufToFile encrypted into path, or null for a missing or unreadable
 * file, one it did not write, or a wrong key.
 */
JNIEXPORT jbyteArray JNICALL Java_com_obterel_utility_EncryptUtility_DecryptFileToBuf(JNIEnv *env,
		jobject self, jstring path, jbyteArray pc, jint kb, jint dkb)
{
	unsigned char key[KEY_SIZE];
	unsigned char *buffer = NULL, *plain = NULL;
	long size = -1;
	int plainLength = -1;
	jbyteArray result = NULL;
	const char *file;
	FILE *in;

	if (path == NULL)
		return NULL;
	file = (*env)->GetStringUTFChars(env, path, NULL);
	in = fopen(file, "rb");
	(*env)->ReleaseStringUTFChars(env, path, file);
	if (in == NULL)
		return NULL;
	if (fseek(in, 0, SEEK_END) == 0 && (size = ftell(in)) >= (long) (sizeof MAGIC + 2 * IV_SIZE)
			&& fseek(in, 0, SEEK_SET) == 0)
	{
		buffer = malloc(size);
		if (fread(buffer, 1, size, in) != (size_t) size || memcmp(buffer, MAGIC, sizeof MAGIC) != 0)
			size = -1;
	}
	fclose(in);
	if (buffer != NULL && size > 0)
	{
		get_key(env, pc, key);
		plain = malloc(size);
		plainLength = aes_128_cbc(0, key, buffer + sizeof MAGIC, buffer + sizeof MAGIC + IV_SIZE,
				(int) (size - sizeof MAGIC - IV_SIZE), plain);
	}
	if (plainLength >= 0 && (result = (*env)->NewByteArray(env, plainLength)) != NULL)
		(*env)->SetByteArrayRegion(env, result, 0, plainLength, (const jbyte *) plain);
	free(plain);
	free(buffer);
	return result;
}
