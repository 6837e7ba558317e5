/*
 * Marker interface that lets several enums fill a report's stage field.
 */
package io.alverel.hbp.migrate.firmwareupdate

interface IFirmwareUpdateStage
