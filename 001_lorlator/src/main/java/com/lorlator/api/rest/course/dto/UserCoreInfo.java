package com.lorlator.api.rest.course.dto;

import com.lorlator.api.rest.core.util.ImageUrls;

import java.util.Map;

import lombok.Builder;
import lombok.Data;

/** A user as the REST API names one: id, names and the URL of the user's picture. */
@Data
@Builder
public class UserCoreInfo {
    private String userId;
    private String firstName;
    private String lastName;
    private String userName;
    private String imageUrl;

    /** The absolute URL of the user's picture among the pictures (user id to image path); null if none. */
    public static String getImageUrl(final String schemeAndAuthority, final Map<String, String> images, final String userId) {
        return ImageUrls.toAbsoluteUrl(schemeAndAuthority, images.get(userId));
    }
}
