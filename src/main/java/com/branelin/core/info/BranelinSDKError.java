/*
 * Immutable error value assembled through the nested Builder: newBuilder fixes the client code,
 * the setters fill the other five fields, and build copies them into the private constructor. Many
 * setters are aliases that write the same field, so the last one called wins; for example
 * setErrorName("A") then setMessage("B") leaves clientMessage "B". Fields never set stay null, or
 * 0 for the domain code.
 */
package com.branelin.core.info;

/**
 * An SDK failure: the client code and message, the domain it came from with that domain's own
 * code and message (server state, HTTP status, store response), and the exception behind it.
 */
public class BranelinSDKError {
    private final int clientCode;
    private final String clientMessage;
    private final String errorDomain;
    private final int domainCode;
    private final String domainMessage;
    private final String exception;

    /**
     * Copies the builder's values, so later builder calls do not change an error that is already
     * built.
     */
    private BranelinSDKError(Builder builder) {
        clientCode = builder.clientCode;
        clientMessage = builder.clientMessage;
        errorDomain = builder.errorDomain;
        domainCode = builder.domainCode;
        domainMessage = builder.domainMessage;
        exception = builder.exception;
    }

    public static Builder newBuilder(int clientCode) {
        return new Builder(clientCode);
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public String getException() {
        return exception;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; for example newBuilder(2).setMessage("loginCancel").build()
        // gives clientMessage=loginCancel, errorDomain=null, domainCode=0, domainMessage=null,
        // exception=null.
        return "BranelinSDKError{clientCode=" + clientCode + ", clientMessage=" + clientMessage
                + ", errorDomain=" + errorDomain + ", domainCode=" + domainCode
                + ", domainMessage=" + domainMessage + ", exception=" + exception + "}";
    }

    /**
     * Mutable and reusable: each build() takes a snapshot of the values current at that moment.
     */
    public static class Builder {
        private final int clientCode;
        private String clientMessage;
        private String errorDomain;
        private int domainCode;
        private String domainMessage;
        private String exception;

        public Builder(int clientCode) {
            this.clientCode = clientCode;
        }

        public Builder setMessage(String message) {
            clientMessage = message;
            return this;
        }

        /**
         * setErrorName, setErrorType, setName and setAtFlag all write clientMessage through
         * setMessage.
         */
        public Builder setErrorName(String name) {
            return setMessage(name);
        }

        public Builder setErrorType(String type) {
            return setMessage(type);
        }

        public Builder setName(String name) {
            return setMessage(name);
        }

        public Builder setAtFlag(String flag) {
            return setMessage(flag);
        }

        public Builder setDomain(String domain) {
            errorDomain = domain;
            return this;
        }

        /**
         * setNetworkCode, setResponseStatus and setUnderlyingCode all write this same domainCode.
         */
        public Builder setServerCode(int code) {
            domainCode = code;
            return this;
        }

        public Builder setNetworkCode(int code) {
            return setServerCode(code);
        }

        public Builder setResponseStatus(int code) {
            return setServerCode(code);
        }

        public Builder setUnderlyingCode(int code) {
            return setServerCode(code);
        }

        public Builder setServerMessage(String message) {
            domainMessage = message;
            return this;
        }

        /**
         * Alias of setServerMessage; both write domainMessage.
         */
        public Builder setUnderlyingMessage(String message) {
            return setServerMessage(message);
        }

        public Builder setDetail(String detail) {
            exception = detail;
            return this;
        }

        /**
         * Keeps only text: String.valueOf gives the throwable's toString, or "null" for a null
         * throwable, so the stack trace is not kept.
         */
        public Builder setException(Throwable throwable) {
            return setDetail(String.valueOf(throwable));
        }

        /**
         * Same as setException.
         */
        public Builder setCause(Throwable throwable) {
            return setException(throwable);
        }

        public BranelinSDKError build() {
            return new BranelinSDKError(this);
        }
    }
}
