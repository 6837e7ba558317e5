package ixvoVan

/**
 * The protocol under the name its log messages and loops use.
 */
internal typealias ProtocolConnection = HapProtocol
