/*
 * Lists every CloudApi, or looks one up by id with a nullable result.
 */
package dolphin

interface CloudApiProvider {
    fun getCloudApis(): List<CloudApi>
    fun getCloudApi(id: String): CloudApi?
}
