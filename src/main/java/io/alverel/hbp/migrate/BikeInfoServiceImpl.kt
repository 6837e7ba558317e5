/*
 * Loads default part parameters in a fixed chain: the bike ID from the supplied lambda, then the
 * bike record for frame number and spec, then that spec's defaults from the cloud. The full list
 * is cached in memory and reused until a refresh is requested or the list is empty, and each call
 * then filters it by part type. A failure at any step throws an exception tagged with an error
 * code through setHbpExceptionInfo. The bike ID and frame number are recorded in the monitor's
 * result listener.
 */
package io.alverel.hbp.migrate

import oyster.ServiceContext
import errors.ServiceErrorCode as ErrorType
import errors.HbpException as HbpExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo
import models.Parameter as DefaultParameter
import models.PartParameter as PartDefaults
import salmon.PartType

/**
 * If getBikeId returns null, the fetch stops before any cloud call. The context supplies both the
 * cloud APIs and the monitor.
 */
class BikeInfoServiceImpl(
    val context: ServiceContext,
    private val getBikeId: suspend () -> String?,
) : BikeInfoService {
    /**
     * Defaults for every part type from the last successful fetch, replaced as a whole and never
     * merged.
     */
    private val cachedParameters = mutableListOf<PartDefaults>()
    /**
     * Monitor result listener that each fetch tags with the bike ID and frame number.
     */
    private val attributes = context.monitorManager().resultListener

    /**
     * Returns the parameters of the first cached entry whose part type matches. If no entry
     * matches, or its parameters are null, it throws a plain Exception without error code info.
     */
    override suspend fun getDefaultParametersForPart(partType: PartType, refresh: Boolean): List<DefaultParameter> {
        // An empty cache also forces a fetch, so a cloud list that came back empty is fetched
        // again on every call.
        if (refresh || cachedParameters.isEmpty()) {

            //1、获取bikeId
            val bikeId = getBikeId()
            // A missing bike ID counts as a communication error.
            if (bikeId == null) {
                val e = IllegalArgumentException(NO_NECESSARY_PARAMETER_PROVIDED_FROM_BIKE)
                val info = HbpExceptionInfo().apply {
                    errorCodeInfo = ErrorCodeInfo(ErrorType.COMMUNICATION_ERROR)
                }
                e.setHbpExceptionInfo(info)
                throw e
            }
            attributes.put("hy_bikeId", bikeId)

            //2、通过bikeId，获取frameNumber和specName
            val frameData = context.cloudApiFactory().bikeApi.getBike(bikeId).info
            // A bike record without info counts as an API request error.
            if (frameData == null) {
                val e = IllegalArgumentException(NO_NECESSARY_PARAMETER_PROVIDED_FROM_CLOUD)
                val info = HbpExceptionInfo().apply {
                    errorCodeInfo = ErrorCodeInfo(ErrorType.API_REQUEST_ERROR)
                }
                e.setHbpExceptionInfo(info)
                throw e
            }
            attributes.put("hy_frameNumber", frameData.frameNumber)

            //3、通过specName调默认参数查询相关接口
            val specName: Int = frameData.specName.toInt()
            val body = context.cloudApiFactory().bikeSpecApi.getDefaultParameters(specName)

            //4、获取返回的默认参数
            val parameters = body.result
            if (parameters == null) {
                val e = Exception(NO_DEFAULT_PARAMETER_IN_CLOUD)
                val info = HbpExceptionInfo().apply {
                    errorCodeInfo = ErrorCodeInfo(ErrorType.API_REQUEST_ERROR)
                }
                e.setHbpExceptionInfo(info)
                throw e
            }
            // The cache is replaced only after every step succeeds, so a failed refresh keeps the
            // previous list.
            cachedParameters.apply {
                clear()
                addAll(parameters)
            }
        }

        //5、到默认参数列表中获取对应部件的数据
        return cachedParameters
            .find { it.partType == partType } //找到对应部件类型数据
            ?.parameters ?: throw Exception(NO_DEFAULT_PARAMETER_IN_CLOUD) //找到后检查参数是否存在
    }

    /**
     * Exception messages. The last one also covers a part type missing from the cache.
     */
    companion object {
        const val NO_NECESSARY_PARAMETER_PROVIDED_FROM_BIKE =
            "There's necessary data not provided from bike."
        const val NO_NECESSARY_PARAMETER_PROVIDED_FROM_CLOUD =
            "There's necessary data not provided from cloud."
        const val NO_DEFAULT_PARAMETER_IN_CLOUD =
            "No default parameters."
    }
}
