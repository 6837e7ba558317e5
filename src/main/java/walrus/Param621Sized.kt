/*
 * SizedParam built with 621, the same number Param621 uses.
 */
package walrus

class Param621Sized : SizedParam(621)
