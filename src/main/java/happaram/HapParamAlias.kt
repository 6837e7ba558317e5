/*
 * Makes walrus.HapParam available under the same name in this package.
 */
package happaram

typealias HapParam<T> = walrus.HapParam<T>
