package param

/**
 * A parameter of a part, and the raw bytes a read of parameters returns.
 */
typealias HapParam<T> = walrus.HapParam<T>
typealias ParamData = walrus.RawParamData

/**
 * The parameter type of the controller part's reads and writes (the session's [walrus.HapParam]).
 */
typealias ParamBase<T> = walrus.HapParam<T>

/**
 * One byte of the table at the index given.
 */
typealias IndexedParam = walrus.ConfigurableUnsignedIntParam

/**
 * The pedal response of the first count levels.
 */
typealias PedalValues = walrus.ByteListParam
