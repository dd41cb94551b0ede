/*
 * Carries the outcome of parsing a lock reply: a numeric code, a message and, when a key was
 * resolved, a key bean; the parser fills it through the setters and callers read it back.
 */
package com.renrivo.labs.vianslock.VendorProtocol.Models;

public class NELReceiveBean {
    private int errorCode;
    private String errorMessage;

    private NELKeyBean keyBean;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public NELKeyBean getKeyBean() {
        return keyBean;
    }

    public void setKeyBean(NELKeyBean keyBean) {
        this.keyBean = keyBean;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        String divider = "\n";
        // Prints one labelled field per line; a null key bean prints as nothing after the
        // receiveBean label rather than the text null.
        builder
                .append("errorCode: ").append(errorCode).append(divider)
                .append("errorMessage: ").append(errorMessage).append(divider)
                .append("receiveBean: ").append(divider)
                .append(keyBean != null ? keyBean.toString() : "");

        return builder.toString();
    }
}
