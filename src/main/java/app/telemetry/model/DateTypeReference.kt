/*
 * Jackson type token for reading stored timestamps back as Date.
 */
package app.telemetry.model

import com.fasterxml.jackson.core.type.TypeReference
import java.util.Date

internal class DateTypeReference : TypeReference<Date>()
