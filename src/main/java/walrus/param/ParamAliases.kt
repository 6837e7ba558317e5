package param

/**
 * A parameter of a part, and the raw bytes a read of parameters returns.
 */
typealias HapParam<T> = walrus.HapParam<T>
typealias ParamData = walrus.RawParamData
