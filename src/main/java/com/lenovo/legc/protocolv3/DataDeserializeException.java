/*
 * Checked exception that DataHelper throws whenever a Gson parse fails; the constructors just pass
 * the message and cause to Exception.
 */
package com.lenovo.legc.protocolv3;

public class DataDeserializeException extends Exception {
    public DataDeserializeException() {
        super();
    }

    public DataDeserializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataDeserializeException(String message) {
        super(message);
    }

    public DataDeserializeException(Throwable cause) {
        super(cause);
    }
}
