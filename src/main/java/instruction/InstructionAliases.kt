/*
 * Makes seal.HapInstruction available under the same name in this package.
 */
package instruction

typealias HapInstruction<T> = seal.HapInstruction<T>
