package app.ble.model

/**
 * The connected device offers no characteristic with the requested UUID.
 */
class CharacteristicNotFoundException : Exception("Characteristic not found")
