// Stand-in for the LansaNia ad mediation core: told when a network's adapter configuration has initialized.
package com.lansania.common;

import com.lansania.mobileads.LansaNiaErrorCode;

public interface OnNetworkInitializationFinishedListener {
    void onNetworkInitializationFinished(Class<?> adapterConfiguration, LansaNiaErrorCode code);
}
