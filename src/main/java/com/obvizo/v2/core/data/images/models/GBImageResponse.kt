package com.obvizo.v2.core.data.images.models

/**
 * What a load ended with: the image data shown (the default one, mIsDefaultData, after a failure).
 */
class GBImageResponse(val imageData: GBImageData?)
