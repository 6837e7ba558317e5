// Stand-in for the grandcentrix "either" library (net.grandcentrix.either), which no registry
// here serves: the Either / Success / Failure result type that the Meltavel SDK code uses.
package net.grandcentrix.either

sealed class Either<out F, out S> {
    inline fun <R> fold(onFailure: (F) -> R, onSuccess: (S) -> R): R = when (this) {
        is Failure -> onFailure(failure)
        is Success -> onSuccess(success)
    }
}

data class Success<out S>(val success: S) : Either<Nothing, S>()

data class Failure<out F>(val failure: F) : Either<F, Nothing>()
