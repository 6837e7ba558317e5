package expose.base

// The info is stored as a suppressed exception of the receiver
var Throwable.hbpExceptionInfo: IHbpExceptionInfo?
    get() = suppressedExceptions
        .filterIsInstance<IHbpExceptionInfo>()
        .firstOrNull()
    set(value) {
        // Only Throwable values are stored, so a null or any other type throws.
        if (value is Throwable) {
            // Adding the same instance again is a no-op.
            if (suppressedExceptions.contains(value)) return
            val existing = this.suppressedExceptions
                .filterIsInstance<IHbpExceptionInfo>()
                .firstOrNull()
            // Copies the codes into the info already stored, so the receiver never holds a second
            // info from this setter.
            if (existing != null) {
                existing.errorCodeInfo = value.errorCodeInfo
            } else {
                addSuppressed(value)
            }
        } else throw Exception("Cannot add not Throwable type.")
    }

/** The setter of [hbpExceptionInfo] in the call form that the SDK's files use. */
@JvmName("attachHbpExceptionInfo")
fun Throwable.setHbpExceptionInfo(value: IHbpExceptionInfo?) {
    hbpExceptionInfo = value
}

/** The getter of [hbpExceptionInfo] in the call form that the SDK's files use. */
@JvmName("readHbpExceptionInfo")
fun Throwable.getHbpExceptionInfo(): IHbpExceptionInfo? = hbpExceptionInfo
