/*
 * Stand-in for the vivo union SDK's pay result callback: the vivo order number, whether it was
 * paid, and a status text. The method keeps the name the project's code implements.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void c(String orderNumber, boolean payStatus, String statusMsg);
}
