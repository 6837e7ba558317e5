package errors

//SDK Error Code
interface ErrorCode{
    /**
     * Implemented by the error enums so ErrorCodeInfo can take either kind of code.
     */
    val code: Int
}
