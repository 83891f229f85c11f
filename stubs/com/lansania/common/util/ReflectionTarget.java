// Stand-in for the LansaNia ad mediation core: marks a member that is reached by reflection (by name).
package com.lansania.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ReflectionTarget {
}
