/*
 * Each request call builds its own Ktor CIO client, sends one call to basePath plus path, decodes
 * a 200 body with the caller's serializer and closes the client in finally. The licence check runs
 * before any client exists. The private TokenFeature writes the Authorization header on every
 * outgoing request from the wrapped token provider. Client errors and non-OK statuses both surface
 * as exceptions whose hbpExceptionInfo carries API_REQUEST_ERROR.
 */
package velvotec

import errors.ServiceErrorCode as ApiErrorCode
import errors.HbpException as ExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.hbpExceptionInfo
import fenreLin.SdkRegistryHolder
import io.alverel.hbp.migrate.ApiTokenProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.engine.cio.CIO
import io.ktor.client.features.HttpClientFeature
import io.ktor.client.features.HttpResponseValidator
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.features.logging.Logging
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.util.AttributeKey
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

abstract class BaseSession(private val basePath: String, tokenProvider: ApiTokenProvider) {

  /**
   * This property shadows the constructor parameter, so the TokenFeature install below receives
   * the wrapper, not the raw provider.
   */
  private val tokenProvider = ProvidedTokenProvider(tokenProvider)

  suspend fun <T> request(
    path: String,
    method: String,
    responseSerializer: KSerializer<T>
  ): T {
    // No call reaches the cloud while the SDK's licence check refuses it.
    SdkRegistryHolder.getInstance().checkLicense()

    val httpClient = HttpClient(CIO) {
      install(Logging, LoggingConfigurator)
      install(JsonFeature) {
        serializer = KotlinxSerializer(Json {
          ignoreUnknownKeys = true
          isLenient = true
        })
      }
      install(TokenFeature) {
        authorizationHeader()
        tokenProvider(tokenProvider)
      }
      HttpResponseValidator {
        handleResponseException { exception ->
          val clientException = when {
            // Checks run in order, so a message containing both "400" and "404" becomes
            // Exception("400").
            exception.message.toString().contains("400") -> Exception("400")
            exception.message.toString().contains("404") -> Exception("404")
            else -> Exception("Http request error occur: $exception")
          }
          clientException.run { hbpExceptionInfo = ExceptionInfo()
            .apply {
              errorCodeInfo = ErrorCodeInfo(ApiErrorCode.API_REQUEST_ERROR)
            }
          }
          throw clientException
        }
      }
    }

    try {
      val response = httpClient.request<HttpResponse> {
        url("$basePath$path")
        // Locale.ROOT keeps uppercasing locale-independent; under a Turkish default locale,
        // "options" would otherwise become "OPTİONS".
        this.method = HttpMethod(method.uppercase(Locale.ROOT))
        headers {
        }
      }

      val deferred = CompletableDeferred<T>()
      // Only exactly 200 counts as success, so 201 or 204 take this branch and fail with the
      // status description as the message.
      if (response.status != HttpStatusCode.OK) {
        Exception(response.status.description).apply {
          hbpExceptionInfo = ExceptionInfo().apply {
            errorCodeInfo = ErrorCodeInfo(ApiErrorCode.API_REQUEST_ERROR)
          }
        }.apply { deferred.completeExceptionally(this) }
      } else {
        deferred.complete(
          Json {
            ignoreUnknownKeys = true
            isLenient = true
          }
            .decodeFromString(
              responseSerializer,
              response.call.receive<String>()
            )
        )
      }

      // await returns the decoded value or rethrows the exception completed above.
      return deferred.await()
    } finally {
      // Runs whether decoding succeeded or threw, so each client is closed after its single
      // request.
      httpClient.close()
    }
  }

  private class TokenFeature private constructor(
    private val headerName: String,
    private val provider: ApiTokenProvider
  ) {
    class Config {
      private var headerName: String? = null
      private var provider: ApiTokenProvider? = null

      fun tokenProvider(provider: ApiTokenProvider) {
        this.provider = provider
      }

      fun authorizationHeader() {
        headerName = "Authorization"
      }

      fun build(): TokenFeature {
        // prepare calls build while the HttpClient is being constructed, so a missing
        // authorizationHeader() or tokenProvider() call throws IllegalArgumentException there.
        require(headerName != null) { "HeaderName should be contain" }
        require(provider != null) { "TokenProvider should be contain" }

        return TokenFeature(headerName!!, provider!!)
      }

    }

    companion object Feature : HttpClientFeature<Config, TokenFeature> {
      override val key = AttributeKey<TokenFeature>("TokenFeature")
      override fun prepare(block: Config.() -> Unit) = Config().apply(block).build()

      override fun install(feature: TokenFeature, scope: HttpClient) {
        // The interceptor runs for every request at the State phase and suspends on getIdToken
        // each time, so the token is fetched per call rather than cached.
        scope.requestPipeline.intercept(HttpRequestPipeline.State) {
          val token = feature.provider.getIdToken()

          val builder = context
          // replace any header value already set on this request
          builder.headers.remove(feature.headerName)
          builder.header(feature.headerName, token)
        }
      }

    }

  }
}
