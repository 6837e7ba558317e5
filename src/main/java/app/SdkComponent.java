/*
 * Exposes shared SDK dependencies: logging and gzip interceptors, a base URL, a Jackson
 * ObjectMapper, a storage directory, an Android Context and a coroutine scope. It also builds the
 * Bluetooth side. Because createCommandApi needs a BleGattSession, createBleSession must run first
 * for the chosen BleDevice.
 */
package app;

import android.content.Context;

import app.ble.model.BleDevice;

import app.bike.sdk.ble.BleGattSession;
import app.bike.sdk.ble.transport.BikeCommandApi;
import app.bike.sdk.status.ConnectedBike;

import com.meltavel.ebike.sdk.interceptor.gzip.GzipInterceptor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.HttpUrl;
import okhttp3.logging.HttpLoggingInterceptor;

public interface SdkComponent {
    BleGattSession createBleSession(BleDevice bleDevice);

    /**
     * Suspends until the command API exists, building it over the given session and running within
     * the given scope.
     */
    Object createCommandApi(BleGattSession bleGattSession, CoroutineScope coroutineScope, Continuation<? super BikeCommandApi> continuation);

    ConnectedBike getCurrentConnectedBike();

    /**
     * Reads and writes of the connected bike go through this setter and getCurrentConnectedBike.
     */
    void setCurrentConnectedBike(ConnectedBike connectedBike);

    HttpLoggingInterceptor getLoggingInterceptor();

    GzipInterceptor getGzipInterceptor();

    HttpUrl getBaseUrl();

    CoroutineScope getScope();

    ObjectMapper getObjectMapper();

    File getStorageDirectory();

    Context getContext();
}
