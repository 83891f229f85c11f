/*
 * Declares an empty package-private interface carrying the PackageMarker annotation.
 */
package retrofit2.converter.gson;

@annotations.PackageMarker
interface d_2 {
}
