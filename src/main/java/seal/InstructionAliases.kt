package seal

/**
 * The names under which the SDK's files refer to [HapInstruction].
 */
typealias Request<T> = HapInstruction<T>
typealias Step<T> = HapInstruction<T>
typealias Task<T> = HapInstruction<T>
typealias FollowUpSession<T> = HapInstruction<T>
typealias ReplyInstruction<T> = HapInstruction<T>
typealias HapCommand<T> = HapInstruction<T>
typealias DeviceRequest<T> = HapInstruction<T>

/**
 * Where an instruction's result is delivered.
 */
typealias ResponseSink = DeferredProvider<*>
