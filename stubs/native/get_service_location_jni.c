/*
 * Stand-in for the native library get_service_location_jni that
 * com.evmeren.cloud.dbaccess.location.NRServiceLocationJni loads to find the data-access service
 * in direct mode. The host comes from the environment: NR_SERVICE_IP names the service machine,
 * NR_MASTER_SERVICE_IP the master one (falling back to NR_SERVICE_IP). Each function sets the
 * object's service_ip and returns 0, or returns -1 when no host is set.
 */
#include <jni.h>
#include <stdlib.h>

static jint set_service_ip(JNIEnv *env, jobject self, const char *ip)
{
	jfieldID field;
	jstring value;

	if (ip == NULL || ip[0] == '\0')
		return -1;
	field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "service_ip", "Ljava/lang/String;");
	if (field == NULL)
		return -1;
	value = (*env)->NewStringUTF(env, ip);
	if (value == NULL)
		return -1;
	(*env)->SetObjectField(env, self, field, value);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_evmeren_cloud_dbaccess_location_NRServiceLocationJni_GetServiceLocationIp(JNIEnv *env, jobject self)
{
	return set_service_ip(env, self, getenv("NR_SERVICE_IP"));
}

JNIEXPORT jint JNICALL Java_com_evmeren_cloud_dbaccess_location_NRServiceLocationJni_GetMasterServiceLocationIp(JNIEnv *env, jobject self)
{
	const char *ip = getenv("NR_MASTER_SERVICE_IP");

	return set_service_ip(env, self, ip != NULL && ip[0] != '\0' ? ip : getenv("NR_SERVICE_IP"));
}
