/*
 * Immutable pair of a change counter and an active flag with value equality, so a StateFlow
 * holding it treats equal pairs as unchanged.
 */
package ixvoVan

internal class InstructionState(val sequence: Int, val isActive: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstructionState) return false

        if (isActive != other.isActive) return false
        if (sequence != other.sequence) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeds with the flag as 0 or 1, then folds in the sequence; for example, sequence 2 and
        // active give 31*1+2 = 33.
        var result = if (isActive) 1 else 0
        result = 31 * result + sequence.hashCode()
        return result
    }

    override fun toString(): String {
        return "InstructionState(isActive=$isActive, sequence=$sequence)"
    }
}
