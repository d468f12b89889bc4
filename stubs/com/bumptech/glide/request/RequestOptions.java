// Stand-in for Glide's RequestOptions: placeholder, error image, transformation and size of a load.
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class RequestOptions {
    public Integer placeholderId;
    public Integer errorId;
    public BitmapTransformation transformation;
    public Integer overrideSize;

    public static RequestOptions placeholderOf(int resourceId) {
        return new RequestOptions().placeholder(resourceId);
    }

    public static RequestOptions bitmapTransform(BitmapTransformation transformation) {
        return new RequestOptions().transform(transformation);
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions transform(BitmapTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestOptions circleCrop() {
        return transform(new CircleCrop());
    }

    /**
     * Glide's override(size) sets an exact width and height; here it only caps the longer side and
     * keeps the aspect ratio.
     */
    public RequestOptions override(int size) {
        overrideSize = size;
        return this;
    }

    /** Options set in other override the ones here. */
    public RequestOptions apply(RequestOptions other) {
        if (other.placeholderId != null) placeholderId = other.placeholderId;
        if (other.errorId != null) errorId = other.errorId;
        if (other.transformation != null) transformation = other.transformation;
        if (other.overrideSize != null) overrideSize = other.overrideSize;
        return this;
    }
}
