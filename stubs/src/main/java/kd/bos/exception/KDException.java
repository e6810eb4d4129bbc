// Stand-in for the platform's KDException: a failure with its error code.
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(errorCode.toString(), cause);
    }
}
