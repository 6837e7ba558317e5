package link

import ixvoVan.HapProtocol

/**
 * The link that carries a part's requests and answers.
 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
internal typealias Peripheral<T> = HapProtocol
