/*
 * Contract exposing two integer properties, index and len, for implementers.
 */
package io.alverel.hap.protocol.v2.packet.parameter

interface IByteArrayConfig {
    val index: Int
    val len: Int
}
