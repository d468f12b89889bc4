/*
 * Extension form of ImageUrls.fullUrl, callable on a null receiver.
 */
package com.ixnelin.moment.url

import app.image.ImageUrls

fun String?.fullUrl(): String = ImageUrls.fullUrl(this)
