package com.lanvedex.mapviewer.androidbase.bluetooth.model;

/**
 * Holds one error record. The setters are private, so the values are fixed once constructed and
 * the getters return exactly what the constructor received.
 */
public class TrekProductInfoError {
    /**
     * Error code.
     */
    private String mErrorCode;
    /**
     * Error target.
     */
    private String mErrorTarget;
    /**
     * Error message.
     */
    private String mErrorMessage;
    /**
     * Created date.
     */
    private String mCreatedDate;

    /**
     * Constructor. Creates an empty TrekProductInfoError
     * instance.
     */
    public TrekProductInfoError() {
        // Empty strings rather than null, so an empty instance can be read through the getters
        // without null checks.
        mErrorCode = "";
        mErrorTarget = "";
        mErrorMessage = "";
        mCreatedDate = "";
    }

    /**
     * Constructor. Creates a TrekProductInfoError instance
     * with the values contained as parameters.
     *
     * @param errorCode    The error code.
     * @param errorTarget  The error target.
     * @param errorMessage The error message.
     * @param createdDate  The created date.
     */
    public TrekProductInfoError(String errorCode, String errorTarget, String errorMessage, String createdDate) {
        // Values are stored as passed, with no null check, so a null given here comes back as null
        // from the getter.
        mErrorCode = errorCode;
        mErrorTarget = errorTarget;
        mErrorMessage = errorMessage;
        mCreatedDate = createdDate;
    }

    /**
     * Gets the error code.
     *
     * @return the error code.
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * Sets the error code.
     *
     * @param errorCode The error code.
     */
    private void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Gets the error target.
     *
     * @return the error target.
     */
    public String getErrorTarget() {
        return mErrorTarget;
    }

    /**
     * Sets the error target.
     *
     * @param errorTarget The error target.
     */
    private void setErrorTarget(String errorTarget) {
        mErrorTarget = errorTarget;
    }

    /**
     * Gets the error message.
     *
     * @return the error message.
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Sets the error message.
     *
     * @param errorMessage The error message.
     */
    private void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    /**
     * Gets the created date.
     *
     * @return the created date.
     */
    public String getCreatedDate() {
        return mCreatedDate;
    }

    /**
     * Sets the created date.
     *
     * @param createdDate The created date.
     */
    private void setCreatedDate(String createdDate) {
        mCreatedDate = createdDate;
    }
}
