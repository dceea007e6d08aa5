package com.lorlator.api.rest.core.util;

import com.lorlator.api.rest.core.url.UrlUtils;

/** URLs of stored images. */
public final class ImageUrls {

    private ImageUrls() {
    }

    /** The image path made absolute against the scheme and authority; null where there is no image. */
    public static String toAbsoluteUrl(final String schemeAndAuthority, final String imagePath) {
        return imagePath == null ? null : UrlUtils.toAbsoluteUrl(schemeAndAuthority, imagePath);
    }
}
