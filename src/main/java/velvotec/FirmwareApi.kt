/*
 * Looks up firmware info by mid and lists the files of a firmware by its numeric id; each reply is
 * decoded through an aliased serializer.
 */
package velvotec

import io.alverel.hbp.migrate.ApiTokenProvider
import salmon.CreateFirmwareFileResponse as FirmwareFilesResponse
import salmon.CreateFirmwareInfoResponse as FirmwareResponse

class FirmwareApi(basePath: String, apiTokenProvider: ApiTokenProvider) :
    BaseSession(basePath, apiTokenProvider) {

    suspend fun getFirmware(mid: String) =
        request("/firmware?mid=$mid", "get", FirmwareResponse.serializer())

    suspend fun getFirmwareFiles(id: Int) =
        request("/firmware/$id/files", "get", FirmwareFilesResponse.serializer())
}
