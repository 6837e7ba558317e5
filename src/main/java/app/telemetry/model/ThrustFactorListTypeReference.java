package app.telemetry.model;

import com.meltavel.ebike.sdk.implementation.network.model.TelemetryThrustFactor;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * A Jackson type reference capturing the {@code List<TelemetryThrustFactor>} generic.
 */
public final class ThrustFactorListTypeReference extends TypeReference<List<? extends TelemetryThrustFactor>> {
}
