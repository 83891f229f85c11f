/*
 * A public result type for linking that holds no data of its own.
 */
package com.branelin.authcore.info;

import com.base.IPublic;

public class LinkResult implements IPublic {
}
