package app.telemetry.model;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Set;

/**
 * A type reference capturing {@code Set<String>} generics.
 */
public final class SetOfStringsTypeReference extends TypeReference<Set<? extends String>> {
}
