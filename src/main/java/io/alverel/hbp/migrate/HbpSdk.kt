/*
 * Provides one process-wide SDK instance and sets up Datadog the first time it is built. On every
 * call, getInstance registers an application setting, executor and context provider with the
 * shared registry. Only while INSTANCE is unset does it run the caller's builder block, attach
 * that application setting, initialize Datadog if needed, and construct HbpSdk, which builds its
 * cloud API factory from the configured base URL and token provider.
 */
package io.alverel.hbp.migrate

import android.content.Context
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent
import solratix.ApplicationSetting
import solratix.ContextProvider
import solratix.DefaultExecutor
import solratix.MonitorInitializer
import expose.hbp.IHbpSdkBase
import io.alverel.hbp.migrate.configuration.Configuration
import io.alverel.hbp.migrate.configuration.ConfigurationBuilder
import fenreLin.SdkRegistryHolder
import velvotec.ApiFactory as CloudApiFactory

/**
 * Top-level lateinit holder; getInstance checks isInitialized before reading it, so that path
 * never reads it unset.
 */
private lateinit var INSTANCE: IHbpSdkBase

class HbpSdk private constructor(configuration: Configuration) : HbpSdkBase(configuration) {
    private val apiFactory = CloudApiFactory(
        configuration.cloudApiBaseUrl,
        configuration.apiTokenProvider,
    )

    override fun getCloudApiFactory(): CloudApiFactory {
        return apiFactory
    }

    companion object {
        private val monitorInitializer = MonitorInitializer()

        @Throws(IllegalStateException::class)
        fun getInstance(context: Context, init: (ConfigurationBuilder.() -> Unit)? = null): IHbpSdkBase {
            val applicationSetting = ApplicationSetting(context)
            val registry = SdkRegistryHolder.getInstance()
            val contextProvider = ContextProvider(context)
            // Runs on every call, even when the instance already exists, so each call registers a
            // newly built ApplicationSetting, executor and context provider.
            registry.register(applicationSetting, DefaultExecutor(), contextProvider)

            // The init block only takes effect on the first call; later calls return the existing
            // instance and ignore it.
            if (!::INSTANCE.isInitialized) {
                val builder = ConfigurationBuilder(context)
                init?.invoke(builder)
                val configuration = builder.build()
                // The configuration gets the same ApplicationSetting that was registered in this
                // call.
                configuration.applicationSetting = applicationSetting

                val wrapperSetting = configuration.wrapperSetting
                val disableSession = configuration.monitorDisableSession()

                // Datadog monitoring is set up only once per process
                if (!Datadog.isInitialized()) {
                    val packageName: String = context.packageName
                    // The package name and environment name become the Datadog variant and env.
                    val envName: String = wrapperSetting.env().envName

                    val configDD = com.datadog.android.core.configuration.Configuration.Builder(
                        logsEnabled = true,
                        tracesEnabled = true,
                        crashReportsEnabled = true,
                        rumEnabled = true
                    )
                        .trackInteractions()
                        .setUseDeveloperModeWhenDebuggable(false)
                        .useSite(DatadogSite.US1)
                        .trackLongTasks()
                        .run {
                            // A disabled session sets RUM session sampling to 0, so no sessions
                            // are sampled; otherwise the builder's default sampling stays.
                            if (disableSession) {
                                this.sampleRumSessions(0.0f)
                            } else {
                                this
                            }
                        }
                        .build()

                    Datadog.initialize(
                        context,
                        Credentials(
                            clientToken = "<DATADOG_CLIENT_TOKEN>",
                            envName = envName,
                            variant = packageName,
                            rumApplicationId = "<DATADOG_RUM_APPLICATION_ID>"
                        ),
                        configDD,
                        TrackingConsent.GRANTED
                    )
                }

                INSTANCE = HbpSdk(configuration)
            }
            return INSTANCE
        }
    }
}
