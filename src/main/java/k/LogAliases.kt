package k

typealias Log = logging.Logger

typealias Frog = logging.Logger
