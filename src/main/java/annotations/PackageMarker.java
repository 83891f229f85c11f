package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type that only tags its package.
 */
@Target(ElementType.TYPE)
public @interface PackageMarker {
}
