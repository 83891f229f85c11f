// Stand-in for the LansaNia ad mediation core: per-network settings handed to a rewarded-video load.
package com.lansania.common;

public interface MediationSettings {
}
