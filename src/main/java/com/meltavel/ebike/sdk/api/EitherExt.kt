/*
 * Extension helpers that unwrap an Either to its success value or failure, or run a side effect on
 * one branch and then return the same Either for chaining.
 */
package com.meltavel.ebike.sdk.api

import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * A Failure is thrown as is; anything else is read as a Success.
 */
val <F : Throwable, S> Either<out F, out S>.successOrThrow: S
    @Throws(Throwable::class)
    get() = when (this) {
        is Failure -> throw failure
        else -> (this as Success).success
    }

val <S> Either<*, out S>.successOrNull: S?
    get() = (this as? Success)?.let { it.success }

val <F> Either<out F, *>.failureOrNull: F?
    get() = (this as? Failure)?.let { it.failure }

fun <F, S> Either<out F, out S>.onFailure(block: (F) -> Unit): Either<F, S> {
    if (this is Failure) block(failure)
    // The cast only changes the type parameters and returns this same instance.
    @Suppress("UNCHECKED_CAST")
    return this as Either<F, S>
}

fun <F, S> Either<out F, out S>.onSuccess(block: (S) -> Unit): Either<F, S> {
    if (this is Success) block(success)
    @Suppress("UNCHECKED_CAST")
    return this as Either<F, S>
}
