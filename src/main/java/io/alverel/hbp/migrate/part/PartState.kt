/*
 * Lists the two states a part can report: Application or Bootloader.
 */
package io.alverel.hbp.migrate.part

enum class PartState { Application, Bootloader }
